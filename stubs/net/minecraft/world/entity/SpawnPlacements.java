// Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacements: only what Fatepath calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Where and when each type may spawn naturally (filled by RegisterSpawnPlacementsEvent). */
public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {
    }

    /**
     * A repeat registration silently replaces the earlier entry here, where Minecraft throws
     * IllegalStateException.
     */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(placement, heightmap, predicate));
    }

    public static boolean hasPlacement(EntityType<?> type) {
        return DATA.containsKey(type);
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data data = DATA.get(type);
        return data == null ? SpawnPlacementTypes.NO_RESTRICTIONS : data.placement();
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        return getPlacementType(type).isSpawnPositionOk(level, pos, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data data = DATA.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate()).test(type, level, spawnType, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }
}
