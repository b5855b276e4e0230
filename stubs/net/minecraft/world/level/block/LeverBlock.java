// Stand-in for Minecraft's net.minecraft.world.level.block.LeverBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/**
 * No powered or facing properties, unlike Minecraft's lever.
 */
public class LeverBlock extends Block {
    public static final MapCodec<LeverBlock> CODEC = simpleCodec(LeverBlock::new);

    public LeverBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends LeverBlock> codec() {
        return CODEC;
    }
}
