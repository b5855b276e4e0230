// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's chest, this one defines no facing, type or waterlogged properties.
 */
public class ChestBlock extends BaseEntityBlock {
    public static final MapCodec<ChestBlock> CODEC = simpleCodec(ChestBlock::new);

    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends ChestBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
