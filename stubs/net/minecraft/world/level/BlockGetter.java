// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: only what Fatepath calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
}
