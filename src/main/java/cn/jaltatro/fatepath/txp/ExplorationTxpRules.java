/*
 * Maps exploration events to TXP amounts read from TxpRewards. Biome discovery pays the rare rate
 * for ids in a fixed vanilla set and the normal rate otherwise, first visits pay only for the
 * Nether and the End, and sleeping pays one flat amount. All checks use exact ResourceLocation
 * equality, so biomes from any other namespace always take the normal rate.
 */
package cn.jaltatro.fatepath.txp;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** 探索来源 TXP 规则。 */
public final class ExplorationTxpRules {

    /** 稀有生物群系列表。 */
    private static final Set<ResourceLocation> RARE_BIOMES = Set.of(
            ResourceLocation.withDefaultNamespace("mushroom_fields"),
            ResourceLocation.withDefaultNamespace("deep_dark"),
            ResourceLocation.withDefaultNamespace("badlands"),
            ResourceLocation.withDefaultNamespace("wooded_badlands"),
            ResourceLocation.withDefaultNamespace("eroded_badlands"),
            ResourceLocation.withDefaultNamespace("ice_spikes"),
            ResourceLocation.withDefaultNamespace("flower_forest"),
            ResourceLocation.withDefaultNamespace("sunflower_plains"),
            ResourceLocation.withDefaultNamespace("cherry_grove"),
            ResourceLocation.withDefaultNamespace("pale_garden"),
            ResourceLocation.withDefaultNamespace("jagged_peaks"),
            ResourceLocation.withDefaultNamespace("frozen_peaks"),
            ResourceLocation.withDefaultNamespace("stony_peaks"),
            ResourceLocation.withDefaultNamespace("bamboo_jungle"),
            ResourceLocation.withDefaultNamespace("sparse_jungle"),
            ResourceLocation.withDefaultNamespace("mangrove_swamp"));

    private ExplorationTxpRules() {
    }

    /**
     * For example, minecraft:cherry_grove gets the rare amount and minecraft:plains gets the
     * normal one.
     */
    public static int forBiomeDiscovery(ResourceLocation biomeId) {
        return isRareBiome(biomeId)
                ? TxpRewards.explorationRareBiomeDiscover()
                : TxpRewards.explorationBiomeDiscover();
    }

    public static boolean isRareBiome(ResourceLocation biomeId) {
        return RARE_BIOMES.contains(biomeId);
    }

    /** 仅地狱/末地维度首访发 TXP（overworld 不发)。 */
    public static int forDimensionFirstVisit(ResourceLocation dimensionId) {
        // Returns 0 for the overworld and any modded dimension; ExplorationService treats 0 or
        // less as no reward and does not mark the visit.
        if (!grantsDimensionTxp(dimensionId)) {
            return 0;
        }
        return TxpRewards.explorationDimensionFirst();
    }

    /**
     * Compares the full id, so only minecraft:the_nether and minecraft:the_end match.
     */
    public static boolean grantsDimensionTxp(ResourceLocation dimensionId) {
        return ResourceLocation.withDefaultNamespace("the_nether").equals(dimensionId)
                || ResourceLocation.withDefaultNamespace("the_end").equals(dimensionId);
    }

    /**
     * Takes no biome argument, so every biome pays the same; the once-per-biome rule is kept in
     * ExplorationService.
     */
    public static int forBiomeSleep() {
        return TxpRewards.explorationBiomeSleep();
    }
}
