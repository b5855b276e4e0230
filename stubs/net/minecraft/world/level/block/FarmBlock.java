// Stand-in for Minecraft's net.minecraft.world.level.block.FarmBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.FarmlandWaterManager;

/** Farmland: wet (moisture 7) while water or a water ticket is near, else it dries a step per random tick. */
public class FarmBlock extends Block {
    public static final MapCodec<FarmBlock> CODEC = simpleCodec(FarmBlock::new);
    public static final IntegerProperty MOISTURE = BlockStateProperties.MOISTURE;

    public FarmBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends FarmBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MOISTURE);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        // Only a water ticket counts here; Minecraft also checks for water within four blocks and
        // for rain.
        if (FarmlandWaterManager.hasBlockWaterTicket(level, pos)) {
            if (moisture < 7) {
                level.setBlock(pos, state.setValue(MOISTURE, 7), UPDATE_CLIENTS);
            }
        } else if (moisture > 0) {
            // At moisture 0 nothing happens here; Minecraft turns it to dirt when no crop is
            // above.
            level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), UPDATE_CLIENTS);
        }
    }
}
