/*
 * Decides whether breaking a block state should award mining TXP. The exclusion check runs first,
 * so a block that is both in the mining tag and in any excluded group gets nothing.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.tags.ModTags;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningTxpRules {
    private MiningTxpRules() {}

    public static boolean grantsMiningTxp(BlockState state) {
        if (isAlwaysExcluded(state)) {
            return false;
        }
        return state.is(ModTags.Blocks.MINING_TXP_BLOCKS);
    }

    /**
     * Leaves are caught both by tag and by block class, so a leaf block missing from the leaves
     * tag is still excluded.
     */
    private static boolean isAlwaysExcluded(BlockState state) {
        return state.is(ModTags.Blocks.MINING_TXP_EXCLUDED)
            || state.is(BlockTags.LEAVES)
            || state.is(BlockTags.WOOL)
            || state.is(BlockTags.WOOL_CARPETS)
            || state.getBlock() instanceof LeavesBlock;
    }
}
