/*
 * Hands out per-activity TXP amounts, reading the current config on every call so a changed value
 * applies to the next reward without any caching here. Mining and combat scale a block or entity
 * stat instead of returning a flat amount.
 */
package cn.jaltatro.fatepath.txp;

import cn.jaltatro.fatepath.Config;

public final class TxpRewards {
    private TxpRewards() {}

    public static int farmingCropHarvest() {
        return Config.get().txpFarmingCropHarvest();
    }

    public static int farmingBerryPick() {
        return Config.get().txpFarmingBerryPick();
    }

    public static int farmingTill() {
        return Config.get().txpFarmingTill();
    }

    public static int fishingCatch() {
        return Config.get().txpFishingCatch();
    }

    /**
     * 采矿 TXP：按方块硬度乘配置系数，至少 1。
     */
    public static int forMining(float hardness) {
        // Example: hardness 1.5 with multiplier 2.0 gives 3. The cast truncates, so a product of
        // 0.9 becomes 0 and is lifted to 1. Zero or negative hardness also yields 1.
        return Math.max(1, (int) (hardness * Config.get().txpMiningHardnessMultiplier()));
    }

    /**
     * 战斗 TXP：按目标最大生命的配置比例，至少 1。
     */
    public static int forCombat(float maxHealth) {
        // Example: max health 20 with fraction 0.5 gives 10. Fractional results are truncated
        // rather than rounded, with a floor of 1.
        return Math.max(1, (int) (maxHealth * Config.get().txpCombatMaxHealthFraction()));
    }

    public static int explorationBiomeDiscover() {
        return Config.get().txpExplorationBiomeDiscover();
    }

    public static int explorationRareBiomeDiscover() {
        return Config.get().txpExplorationRareBiomeDiscover();
    }

    public static int explorationDimensionFirst() {
        return Config.get().txpExplorationDimensionFirst();
    }

    public static int explorationBiomeSleep() {
        return Config.get().txpExplorationBiomeSleep();
    }

    /**
     * 锻造 TXP 的基础值（来自配置）。
     */
    public static int craftingAnvilBase() {
        return Config.get().txpCraftingAnvilBase();
    }

    /**
     * Unlike the other getters, this returns a double fraction rather than a TXP amount.
     */
    public static double craftingAnvilCostFraction() {
        return Config.get().txpCraftingAnvilCostFraction();
    }
}
