// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffer: only what Fatepath calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One trade: cost A (its count moved by the special price difference, at least 1), optional cost B, result. */
public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    public ItemStack getCostA() {
        return baseCostA.copyWithCount(Math.max(1, Math.min(baseCostA.getCount() + specialPriceDiff, baseCostA.getMaxStackSize())));
    }

    public ItemStack getResult() {
        return result;
    }

    public void addToSpecialPriceDiff(int add) {
        this.specialPriceDiff += add;
    }
}
