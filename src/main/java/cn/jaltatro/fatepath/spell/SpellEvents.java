/*
 * Connects game events to the spell services. On every server level tick, it advances active
 * spells and each timed spell service, then regenerates mana for every living entity. It
 * re-registers summons that load from disk and offers summons in an unloading chunk for
 * relocation. It also resyncs the new dimension's spell data when a player changes dimension.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.mana.EntityManaService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "fatepath")
public class SpellEvents {
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Only server levels are ticked, so spell state advances on the server alone.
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
        // Mana regeneration runs for every living entity in the level each tick, not just players.
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof LivingEntity living) {
                EntityManaService.tickRegen(living);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only entities loaded from disk: a fresh summon is registered by SummonService.spawn itself.
        if (!event.getLevel().isClientSide() && event.loadedFromDisk() && event.getEntity() instanceof Mob mob) {
            SummonService.reinstateIfSummon(mob);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ChunkPos pos = event.getChunk().getPos();
            // The box spans the chunk's full build height; the +1 is needed because the max block
            // coordinates are inclusive.
            AABB box = new AABB(pos.getMinBlockX(), level.getMinBuildHeight(), pos.getMinBlockZ(),
                    pos.getMaxBlockX() + 1, level.getMaxBuildHeight(), pos.getMaxBlockZ() + 1);
            level.getEntitiesOfClass(Mob.class, box).forEach(SummonService::tryTeleportPermanentBeforeChunkUnload);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the new level's spell data so the client does not keep showing spells from the
            // dimension it left.
            SpellService.syncDimensionToPlayer(player, player.serverLevel());
        }
    }
}
