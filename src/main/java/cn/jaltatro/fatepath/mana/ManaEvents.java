/*
 * Runs once after each player tick on the server and passes it to the player's per-tick services
 * in a fixed order. Mana regen runs first, then channelled beams, cast timers, the exploration
 * chunk check, swift surge, magma armor, world malice and health regen. Client-side ticks and
 * players that aren't ServerPlayer are skipped.
 */
package cn.jaltatro.fatepath.mana;

import cn.jaltatro.fatepath.effect.handler.HealthRegenService;
import cn.jaltatro.fatepath.effect.handler.MagmaArmorService;
import cn.jaltatro.fatepath.effect.handler.WorldMaliceService;
import cn.jaltatro.fatepath.spell.CastTimeService;
import cn.jaltatro.fatepath.spell.ChannelBeamService;
import cn.jaltatro.fatepath.spell.SwiftSurgeService;
import cn.jaltatro.fatepath.txp.ExplorationService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 玩家服务端 tick：自动回复魔力、各类持续法术的 tick、探索检测、被动效果的 tick。
 */
@EventBusSubscriber(modid = "fatepath")
public class ManaEvents {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Post fires on both logical sides. The client check plus the ServerPlayer pattern means
        // every service below receives a server player.
        if (event.getEntity().level().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // The calls run in sequence on one tick, so changes from earlier services are visible to
        // later ones within that same tick.
        ManaService.tickRegen(player);
        ChannelBeamService.tick(player);
        CastTimeService.tick(player);
        ExplorationService.tickChunkCheck(player);
        SwiftSurgeService.tick(player);
        MagmaArmorService.tick(player);
        WorldMaliceService.tick(player);
        HealthRegenService.tick(player);
    }

    private ManaEvents() {
    }
}
