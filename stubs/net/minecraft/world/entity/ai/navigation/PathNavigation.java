// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: no pathfinding; a move is a wanted position.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    protected final Mob mob;
    private boolean inProgress;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always succeeds without pathfinding; Minecraft returns false when no path is found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        mob.getMoveControl().setWantedPosition(x, y, z, speed);
        inProgress = true;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public void stop() {
        inProgress = false;
    }

    public void tick() {
    }
}
