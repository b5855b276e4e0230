package cn.jaltatro.fatepath.effect.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Applies 魅力者's trade discount on the server thread after a player interacts with a villager.
 */
public final class CharmerEvents {
    private CharmerEvents() {
    }

    public static void tryApplyTradeDiscount(ServerPlayer player, PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Villager villager)) {
            return;
        }
        // A rate of zero or less skips scheduling altogether.
        if (CharmerService.getDiscountRate(player) <= 0.0) {
            return;
        }
        // Runs as a later server task. applyTradeDiscount rechecks the rate and that this player
        // is trading with this villager.
        player.getServer().execute(() -> CharmerService.applyTradeDiscount(player, villager));
    }
}
