/*
 * Moves a player beside the nearest structure of the kind a destiny line asks for, only in the
 * overworld. It finds the structure with findNearestMapStructure, then asks PlayerRespawnLogic for
 * a spawn spot in the chunks around it. If no chunk gives one, it falls back to the surface at the
 * structure's x and z. When no structure is found, it logs and leaves the player where they are.
 */
package cn.jaltatro.fatepath.destiny;

import cn.jaltatro.fatepath.Fatepath;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class DestinySpawnService {
	/**
	 * Counted in chunks, so about 2048 blocks.
	 */
	private static final int SEARCH_RADIUS_CHUNKS = 128;

	private DestinySpawnService() {
	}

	public static void trySpawn(ServerPlayer player, ResourceLocation lineId, DestinySpawnAt spawnAt) {
		if (spawnAt == DestinySpawnAt.NONE) {
			return;
		}
		ServerLevel level = player.serverLevel();
		if (!level.dimension().equals(Level.OVERWORLD)) {
			return;
		}

		TagKey<Structure> structureTag = switch (spawnAt) {
			case VILLAGE -> StructureTags.VILLAGE;
			// Ocean monuments are found through the structure tag used for ocean explorer maps.
			case OCEAN_MONUMENT -> StructureTags.ON_OCEAN_EXPLORER_MAPS;
			// Cannot be reached after the early return, but the switch must cover every constant.
			case NONE -> null;
		};
		if (structureTag == null) {
			return;
		}

		BlockPos structurePos = level.findNearestMapStructure(
				structureTag, player.blockPosition(), SEARCH_RADIUS_CHUNKS, false);
		if (structurePos == null) {
			Fatepath.LOGGER.warn("Destiny line {}: no {} found within {} chunks of {}",
					lineId, spawnAt, SEARCH_RADIUS_CHUNKS, player.blockPosition());
			return;
		}

		BlockPos spawnPos = findSafeSpawn(level, structurePos);
		if (spawnPos == null) {
			Fatepath.LOGGER.warn("Destiny line {}: no safe spawn near {} at {}", lineId, spawnAt, structurePos);
			return;
		}

		// Adding 0.5 centres the player on the block; their facing is kept.
		player.teleportTo(level, spawnPos.getX() + 0.5D, spawnPos.getY(), spawnPos.getZ() + 0.5D,
				player.getYRot(), player.getXRot());
	}

	private static @Nullable BlockPos findSafeSpawn(ServerLevel level, BlockPos center) {
		ChunkPos origin = new ChunkPos(center);
		// Check chunks in growing square rings around the structure, falling back to the surface above it
		for (int chunkRadius = 0; chunkRadius <= 2; chunkRadius++) {
			for (int chunkX = -chunkRadius; chunkX <= chunkRadius; chunkX++) {
				for (int chunkZ = -chunkRadius; chunkZ <= chunkRadius; chunkZ++) {
					// Skips inner cells already checked, e.g. at radius 2 cell (1,1) is skipped
					// and (2,1) is checked.
					if (chunkRadius > 0
							&& Math.abs(chunkX) != chunkRadius
							&& Math.abs(chunkZ) != chunkRadius) {
						continue;
					}
					BlockPos spawnPos = PlayerRespawnLogic.getSpawnPosInChunk(level,
							new ChunkPos(origin.x + chunkX, origin.z + chunkZ));
					if (spawnPos != null) {
						return spawnPos;
					}
				}
			}
		}
		int x = center.getX();
		int z = center.getZ();
		// The heightmap gives the first free y above the surface at that column, ignoring leaves.
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		return new BlockPos(x, y, z);
	}
}
