/*
 * Gives exploration TXP for three one-time events: entering a biome not yet discovered, first
 * arriving in a dimension that pays, and finishing a sleep in a new biome. Each path marks the
 * player's ExplorationProgress, whose mark methods return false on repeats, and pays only on the
 * first mark. tickChunkCheck also keeps each player's last chunk in a concurrent map keyed by
 * UUID, so the biome lookup runs only when the chunk changes; clearTransientState removes that
 * entry.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.skill.TxpCategory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/** 生物群系发现、维度首访与睡眠来源的探索 TXP。 */
public final class ExplorationService {

    /**
     * Stores packed chunk coordinates per player; an entry is absent before the first check and
     * after logout.
     */
    private static final Map<UUID, Long> LAST_CHUNK = new ConcurrentHashMap<>();

    private ExplorationService() {
    }

    /** 区块变更时检查所在生物群系是否首次发现。 */
    public static void tickChunkCheck(ServerPlayer player) {
        var chunkPos = player.chunkPosition();
        long key = ChunkPos.asLong(chunkPos.x, chunkPos.z);
        // put stores the new chunk and returns the previous one, so the first call (null) and
        // every chunk change go on to the biome check.
        Long last = LAST_CHUNK.put(player.getUUID(), key);
        // last == key unboxes the Long, so the values are compared, not the references.
        if (last != null && last == key) {
            return;
        }
        ResourceLocation biomeId = biomeIdAt(player);
        if (biomeId == null) {
            return;
        }
        ExplorationProgress progress = player.getData(ExplorationAttachments.EXPLORATION_PROGRESS);
        // The biome is marked before any payment; for example, coming back into plains after a
        // chunk change finds it already in the set and returns.
        if (!progress.markBiomeDiscovered(biomeId)) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.EXPLORATION, ExplorationTxpRules.forBiomeDiscovery(biomeId));
    }

    public static void onDimensionChange(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        ResourceLocation dimensionId = level.dimension().location();
        // The reward is checked before marking, so a dimension that pays nothing, such as the
        // overworld, is never added to visitedDimensions.
        if (ExplorationTxpRules.forDimensionFirstVisit(dimensionId) <= 0) {
            return;
        }
        ExplorationProgress progress = player.getData(ExplorationAttachments.EXPLORATION_PROGRESS);
        if (!progress.markDimensionVisited(dimensionId)) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.EXPLORATION,
                ExplorationTxpRules.forDimensionFirstVisit(dimensionId));
    }

    public static void onSleep(ServerPlayer player) {
        ResourceLocation biomeId = biomeIdAt(player);
        if (biomeId == null) {
            return;
        }
        // The amount is checked before marking, so while the sleep reward is zero or less, no
        // biome is recorded as slept.
        int amount = ExplorationTxpRules.forBiomeSleep();
        if (amount <= 0) {
            return;
        }
        ExplorationProgress progress = player.getData(ExplorationAttachments.EXPLORATION_PROGRESS);
        if (!progress.markBiomeSlept(biomeId)) {
            return;
        }
        TxpService.addTxp(player, TxpCategory.EXPLORATION, amount);
    }

    public static void clearTransientState(UUID playerId) {
        LAST_CHUNK.remove(playerId);
    }

    private static ResourceLocation biomeIdAt(ServerPlayer player) {
        // Returns null when the player's level is not a server level or the biome has no registry
        // key; callers then skip the award.
        if (!(player.level() instanceof ServerLevel level)) {
            return null;
        }
        return level.getBiome(player.blockPosition())
                .unwrapKey()
                .map(ResourceKey::location)
                .orElse(null);
    }
}
