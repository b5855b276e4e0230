// Stand-in for Minecraft's net.minecraft.world.level.block.CampfireBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final MapCodec<CampfireBlock> CODEC = simpleCodec(CampfireBlock::new);
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(Properties properties) {
        super(properties);
        // Only LIT exists here and it starts unlit; Minecraft's campfire starts lit and also has
        // facing, signal and waterlogged properties.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends CampfireBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    public static boolean canLight(BlockState state) {
        return state.getBlock() instanceof CampfireBlock && !state.getValue(LIT);
    }
}
