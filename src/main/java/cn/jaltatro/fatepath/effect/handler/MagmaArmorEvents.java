/*
 * This wires Magma Armor to the event bus. Each incoming hit of positive damage on a server player
 * goes to MagmaArmorService so melee attackers can be ignited. Logging out or respawning clears
 * the player's active state and the effects it applied.
 */
package cn.jaltatro.fatepath.effect.handler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** 熔岩之甲：事件入口。行为逻辑全部下沉到 {@link MagmaArmorService}。 */
@EventBusSubscriber(modid = "fatepath")
public final class MagmaArmorEvents {
    private MagmaArmorEvents() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }

        MagmaArmorService.igniteMeleeAttacker(player, event.getSource());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logging out drops the player's UUID from the in-memory active set, so no entry
            // outlives the session.
            MagmaArmorService.clearPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // After respawn the player starts inactive until the service's tick evaluates them
            // again.
            MagmaArmorService.clearPlayer(player);
        }
    }
}
