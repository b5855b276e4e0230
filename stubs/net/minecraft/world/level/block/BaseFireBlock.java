// Stand-in for Minecraft's net.minecraft.world.level.block.BaseFireBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return Blocks.FIRE.defaultBlockState();
    }

    /** Fire goes into air with a sturdy block under it. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }
}
