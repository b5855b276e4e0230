/*
 * This heals a living player who is neither creative nor spectator by their health-regen passive
 * effect value on every tick count divisible by 80. tick must be called on each server tick for
 * that interval to hold.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;

public final class HealthRegenService {
    private static final int TICK_INTERVAL = 80;

    private HealthRegenService() {
    }

    public static void tick(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator() || !player.isAlive()) {
            return;
        }
        if (player.tickCount % TICK_INTERVAL != 0) {
            return;
        }

        float amount = (float) PassiveEffectQueries.getEffectValue(player, PassiveEffectType.HEALTH_REGEN);
        if (amount <= 0.0F || player.getHealth() >= player.getMaxHealth()) {
            return;
        }

        player.heal(amount);
    }

    /**
     * At 20 ticks per second, 80 ticks is 4 seconds; integer division would drop any remainder.
     */
    public static int intervalSeconds() {
        return TICK_INTERVAL / 20;
    }
}
