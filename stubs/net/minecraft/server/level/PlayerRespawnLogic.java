// Stand-in for Minecraft's net.minecraft.server.level.PlayerRespawnLogic: only what Fatepath calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlayerRespawnLogic {
    /** The first column of the chunk with a block to stand on, the position above it; null when the chunk has none. */
    @Nullable
    public static BlockPos getSpawnPosInChunk(ServerLevel level, ChunkPos chunk) {
        for (int x = chunk.getMinBlockX(); x < chunk.getMinBlockX() + 16; x++) {
            for (int z = chunk.getMinBlockZ(); z < chunk.getMinBlockZ() + 16; z++) {
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                if (y > level.getMinBuildHeight()) {
                    return new BlockPos(x, y, z);
                }
            }
        }
        return null;
    }
}
