/*
 * Decides whether a block state is ripe enough to harvest and what a bare-hand pick gives.
 * grantsHarvestFortune checks the age property for each block family, and both TXP checks in
 * FarmingTxpRules are built on it. harvestPickTemplate returns a one-item stack only for ripe
 * berry bushes and magic fruit trees.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.block.MagicFruitTreeBlock;
import cn.jaltatro.fatepath.block.ModBlocks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 收获判定 + 空手采摘物模板，{@link FarmingTxpRules} 依赖本类的成熟判定。
 */
public final class FarmingHarvestRules {

    private FarmingHarvestRules() {
    }

    /** 方块处于可收获态（农作物满龄/可可 age≥2/甜浆果 age≥2/魔法果树 age>1)。 */
    public static boolean grantsHarvestFortune(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        } else if (block instanceof CocoaBlock) {
            return state.getValue(CocoaBlock.AGE) >= 2;
        } else if (block instanceof SweetBerryBushBlock) {
            return state.getValue(SweetBerryBushBlock.AGE) >= 2;
        } else if (block instanceof MagicFruitTreeBlock) {
            // Strictly greater than 1 is the same threshold as >= 2 on integer ages: age 2
            // qualifies and age 1 does not.
            return state.getValue(MagicFruitTreeBlock.AGE) > 1;
        }
        return false;
    }

    /**
     * 空手采摘的物品模板：魔法果树产魔法果、甜浆果丛产甜浆果；
     * 不适用（未成熟或非上述两种）返回 {@link ItemStack#EMPTY}。count 固定为 1。
     */
    public static ItemStack harvestPickTemplate(BlockState state) {
        // Ripeness is checked first, so an unripe bush returns EMPTY before its type is looked at;
        // ripe crops and cocoa fall through to EMPTY.
        if (!grantsHarvestFortune(state)) {
            return ItemStack.EMPTY;
        }
        Block block = state.getBlock();
        if (block instanceof SweetBerryBushBlock) {
            return new ItemStack(Items.SWEET_BERRIES);
        } else if (block instanceof MagicFruitTreeBlock) {
            // The magic fruit item is looked up through get() on each call.
            return new ItemStack(ModBlocks.MAGIC_FRUIT.get());
        }
        return ItemStack.EMPTY;
    }
}
