/*
 * Immutable snapshot of the common config, with one component per value that Config defines and in
 * the same order.
 */
package cn.jaltatro.fatepath;

public record FatepathConfig(
        int talentCount,
        double txpMultiplier,
        boolean showTxpGainMessage,
        int txpFarmingCropHarvest,
        int txpFarmingBerryPick,
        int txpFarmingTill,
        double txpMiningHardnessMultiplier,
        double txpCombatMaxHealthFraction,
        int txpFishingCatch,
        int txpExplorationBiomeDiscover,
        int txpExplorationRareBiomeDiscover,
        int txpExplorationDimensionFirst,
        int txpExplorationBiomeSleep,
        int txpCraftingAnvilBase,
        double txpCraftingAnvilCostFraction,
        int insightRange,
        int manaMax,
        double manaRegenPerSecond,
        double cobbleChurchChance) {

    /**
     * Mirrors each default in Config positionally, for example 2 talents, a 1.0 multiplier and 100
     * max mana. Config.get() returns this until SPEC first loads.
     */
    public static FatepathConfig defaults() {
        return new FatepathConfig(2, 1.0, false, 8, 5, 1, 2.0, 0.5, 10, 8, 15, 25, 5, 3, 0.5, 16, 100, 2.0, 0.4);
    }
}
