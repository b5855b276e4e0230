/*
 * Turns farming actions into TXP amounts from TxpRewards and splits ripe blocks into two groups.
 * Crops and cocoa pay when broken, while sweet berry bushes and magic fruit trees pay only through
 * the bare-hand pick check. Ripeness for both groups comes from
 * FarmingHarvestRules.grantsHarvestFortune.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.block.MagicFruitTreeBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/** 农耕来源 TXP 规则。 */
public final class FarmingTxpRules {

    private FarmingTxpRules() {
    }

    /** 成熟作物/可可收获 TXP。 */
    public static int forBlockBreakHarvest(BlockState state) {
        Block block = state.getBlock();
        // Berry bushes and magic fruit trees are excluded even when ripe, so breaking them pays no
        // harvest TXP, and the mining handler's farming skip does not apply to them.
        if (!(block instanceof CropBlock)
                && !(block instanceof CocoaBlock)) {
            return 0;
        }
        return FarmingHarvestRules.grantsHarvestFortune(state)
                ? TxpRewards.farmingCropHarvest()
                : 0;
    }

    /** 空手采摘 TXP 判定：仅成熟的甜浆果丛(年龄≥2) / 魔法果树(年龄>1)。 */
    public static boolean grantsEmptyHandPickTxp(BlockState state) {
        Block block = state.getBlock();
        if (!(block instanceof SweetBerryBushBlock) && !(block instanceof MagicFruitTreeBlock)) {
            return false;
        }
        return FarmingHarvestRules.grantsHarvestFortune(state);
    }

    /**
     * Pays the same flat amount whichever of the two blocks was picked.
     */
    public static int emptyHandPickAmount() {
        return TxpRewards.farmingBerryPick();
    }
}
