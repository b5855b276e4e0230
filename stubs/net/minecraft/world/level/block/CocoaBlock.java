// Stand-in for Minecraft's net.minecraft.world.level.block.CocoaBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CocoaBlock extends Block {
    public static final MapCodec<CocoaBlock> CODEC = simpleCodec(CocoaBlock::new);
    public static final IntegerProperty AGE = BlockStateProperties.AGE_2;

    public CocoaBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends CocoaBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only AGE exists here; Minecraft's cocoa also has a facing property.
        builder.add(AGE);
    }
}
