package cn.jaltatro.fatepath.spell;

import java.util.UUID;

/**
 * A temporary fire wall segment left behind by Flame Dash.
 * Each segment sits at (x, y, z) and persists until expireTick.
 */
public record FlameWall(
        UUID casterId,
        double x,
        double y,
        double z,
        long expireTick,
        float damage,
        boolean setsFire
) {
    /**
     * A wall counts as expired on expireTick itself, not one tick later.
     */
    public boolean isExpired(long gameTime) {
        return gameTime >= expireTick;
    }
}
