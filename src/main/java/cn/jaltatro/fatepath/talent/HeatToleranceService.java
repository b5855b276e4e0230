/*
 * Gives the heat tolerance talent a static interface over a GrowthTalentHandler, which grows by
 * ON_FIRE damage taken using each level's growthDamagePerLevel cost. Reduction and immunity chance
 * come from the definition's passive effects at the player's level. HeatToleranceEvents drives it,
 * calling isFullyImmune, the immunity chance, onBurnDamage and then the reduction.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;

public final class HeatToleranceService {
    /**
     * Requirements are damage amounts per level, read from growthDamagePerLevel.
     */
    public static final GrowthTalentHandler HANDLER = new GrowthTalentHandler(
            "talent/heat_tolerance", TalentDefinition::growthDamagePerLevel);

    private HeatToleranceService() {
    }

    /** 仅 ON_FIRE 算作“火焰伤害”；岩浆、熔岩、火焰附加伤害等其它来源一律不计。 */
    public static boolean isBurnDamage(DamageSource source) {
        return source.is(DamageTypes.ON_FIRE);
    }

    public static int getLevel(Player player) {
        return HANDLER.getLevel(player);
    }

    public static int getBurnProgress(Player player) {
        return HANDLER.getProgress(player);
    }

    public static int damageRequiredForNextLevel(int currentLevel) {
        return HANDLER.requiredForNextLevel(currentLevel);
    }

    public static int growthMaxLevel() {
        return HANDLER.getMaxLevel();
    }

    public static double getReductionAtLevel(int level) {
        // Levels of 0 or below return 0.0 without reading the definition; the same applies to the
        // immunity chance.
        return level <= 0 ? 0.0D : HANDLER.effectValue(PassiveEffectType.HEAT_TOLERANCE_REDUCTION, level);
    }

    public static double getImmunityChanceAtLevel(int level) {
        return level <= 0 ? 0.0D : HANDLER.effectValue(PassiveEffectType.HEAT_TOLERANCE_IMMUNITY, level);
    }

    public static double getReduction(Player player) {
        return getReductionAtLevel(getLevel(player));
    }

    public static double getImmunityChance(Player player) {
        return getImmunityChanceAtLevel(getLevel(player));
    }

    /**
     * Either value reaching 1.0 counts as full immunity, so the event cancels the hit without
     * counting growth.
     */
    public static boolean isFullyImmune(Player player) {
        int level = getLevel(player);
        return getImmunityChanceAtLevel(level) >= 1.0 || getReductionAtLevel(level) >= 1.0;
    }

    /**
     * 只用于玩家受到的 ON_FIRE 伤害（通过 LivingIncomingDamageEvent 路径）。
     */
    public static void onBurnDamage(ServerPlayer player, float damage) {
        if (damage <= 0.0F) {
            return;
        }
        // Damage is rounded and each hit counts at least 1; for example, 0.4 counts as 1 and 2.6
        // as 3.
        HANDLER.tryGrow(player, HANDLER.getLevel(player), Math.max(1, Math.round(damage)),
                "message.fatepath.heat_tolerance.progress",
                "message.fatepath.heat_tolerance.level_up",
                "message.fatepath.heat_tolerance.maxed");
    }
}
