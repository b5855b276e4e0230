/*
 * A PedestalBlock whose 5-block radius gives gems an 11 × 11 horizontal area. It creates
 * QuartzPedestalBlockEntity instances and reports the QUARTZ_PEDESTAL type registered in
 * ModBlockEntities.
 */
package cn.jaltatro.fatepath.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * 石英基座：宝石范围半径为 5 格。
 */
public class QuartzPedestalBlock extends PedestalBlock {
    /**
     * The codec rebuilds the block from its properties alone.
     */
    public static final MapCodec<QuartzPedestalBlock> CODEC = simpleCodec(QuartzPedestalBlock::new);

    public QuartzPedestalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public int getEffectRangeRadius() {
        return 5;
    }

    @Override
    protected MapCodec<? extends PedestalBlock> codec() {
        return CODEC;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new QuartzPedestalBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends PedestalBlockEntity> getPedestalType() {
        // Read from the deferred holder at call time, so block entity registration must already be
        // complete.
        return ModBlockEntities.QUARTZ_PEDESTAL.get();
    }
}
