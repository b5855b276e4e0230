// Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * No distance or persistent properties, unlike Minecraft's leaves.
 */
public class LeavesBlock extends Block {
    public static final MapCodec<LeavesBlock> CODEC = simpleCodec(LeavesBlock::new);

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends LeavesBlock> codec() {
        return CODEC;
    }
}
