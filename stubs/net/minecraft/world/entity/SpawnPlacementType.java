// Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacementType: only what Fatepath calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public interface SpawnPlacementType {
    boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type);
}
