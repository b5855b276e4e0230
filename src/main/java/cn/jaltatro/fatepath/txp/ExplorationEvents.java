/*
 * Passes dimension changes and completed sleeps to ExplorationService for TXP. On logout it clears
 * the per-player state held by that service and by two spell services.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.spell.EncourageService;
import cn.jaltatro.fatepath.spell.SwiftSurgeService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

/** 探索 TXP：维度/睡眠/下线事件。 */
@EventBusSubscriber(modid = "fatepath")
public class ExplorationEvents {

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ExplorationService.onDimensionChange(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Spell state is cleared only for server players, but the exploration chunk entry is
        // cleared by UUID for any player who logs out.
        if (event.getEntity() instanceof ServerPlayer player) {
            SwiftSurgeService.clearPlayer(player);
            EncourageService.clearPlayer(player);
        }
        ExplorationService.clearTransientState(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (event.getEntity().level().isClientSide()
                || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.wakeImmediately()) {
            return; // 非正常起床不发 TXP
        }
        // 仅在起床会更新时间时发探索 TXP。
        if (event.updateLevel()) {
            // Each biome still pays only once, because ExplorationService records the biomes the
            // player has slept in.
            ExplorationService.onSleep(player);
        }
    }
}
