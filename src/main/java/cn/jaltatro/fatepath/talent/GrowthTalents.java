/*
 * Holds the ids of the poison resistance and heat tolerance talents, plus static helpers that
 * defer to GrowthTalentService and TalentRegistry.
 */
package cn.jaltatro.fatepath.talent;

import net.minecraft.resources.ResourceLocation;

public final class GrowthTalents {
    public static final ResourceLocation POISON_RESISTANCE = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/poison_resistance");
    public static final ResourceLocation HEAT_TOLERANCE = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/heat_tolerance");

    private GrowthTalents() {
    }

    public static boolean isGrowth(ResourceLocation talentId) {
        return GrowthTalentService.isGrowth(talentId);
    }

    /**
     * 天赋属于成长类型，且当前等级不低于 1（即已解锁）。
     */
    public static boolean isGrowthUnlockOnly(ResourceLocation talentId, int currentLevel) {
        // An id with no registered handler is never growth, whatever the level.
        return isGrowth(talentId) && currentLevel >= 1;
    }

    public static int maxLevel(ResourceLocation talentId) {
        // Reads maxLevel rather than growthMaxLevel and gives 1 when the talent is not registered.
        return TalentRegistry.get(talentId).map(TalentDefinition::maxLevel).orElse(1);
    }
}
