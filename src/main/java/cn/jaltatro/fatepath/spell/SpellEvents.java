package cn.jaltatro.fatepath.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "fatepath")
public class SpellEvents {
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs only for server levels, once per level after that level ticks, and the services
        // tick in this fixed order.
        if (event.getLevel().isClientSide() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        SpellService.tickLevel(level);
        ThunderStrikeCaster.tickLevel(level);
        EncourageService.tickLevel(level);
        FirestormService.tick(level);
        WitherMistService.tick(level);
        FlameWallService.tick(level);
        SummonService.tick(level);
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The player's new level may hold different active spells, so the client is resynced on
        // arrival.
        if (event.getEntity() instanceof ServerPlayer player) {
            SpellService.syncDimensionToPlayer(player, player.serverLevel());
        }
    }
}
