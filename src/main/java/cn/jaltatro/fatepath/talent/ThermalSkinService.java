/*
 * Manages a growth talent that levels up from fire damage taken, keeping its level and damage
 * progress in the player's fate data attachment. onFireDamage adds each hit to the progress
 * counter. When the counter reaches the configured requirement for the current level, the counter
 * resets and the level rises. Both paths sync the data through FateService and message the player.
 * A level of 0 means the talent is locked, and the configured max level stops further growth. The
 * reduction value for a level comes from the talent's registered effect.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.player.Player;

public final class ThermalSkinService {
    private ThermalSkinService() {
    }

    public static int getLevel(Player player) {
        return player.getData(FateAttachments.FATE_DATA).getTalentLevel(GrowthTalents.THERMAL_SKIN);
    }

    public static int getDamageProgress(Player player) {
        return player.getData(FateAttachments.FATE_DATA).getGrowthProgress().getOrDefault(GrowthTalents.THERMAL_SKIN, 0);
    }

    /**
     * Returns 0 for locked or maxed levels, and when the configured array is too short; level n
     * reads index n-1, so level 1 uses element 0.
     */
    public static int damageRequiredForNextLevel(int currentLevel) {
        if (currentLevel < 1 || currentLevel >= Config.get().thermalSkinMaxLevel()) {
            return 0;
        }
        int index = currentLevel - 1;
        if (index >= Config.get().thermalSkinDamagePerLevel().length) {
            return 0;
        }
        return Config.get().thermalSkinDamagePerLevel()[index];
    }

    public static boolean hasUnlocked(Player player) {
        return getLevel(player) >= 1;
    }

    public static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypes.ON_FIRE)
                || source.is(DamageTypes.IN_FIRE)
                || source.is(DamageTypes.LAVA)
                || source.is(DamageTypes.HOT_FLOOR)
                || source.is(DamageTypes.CAMPFIRE);
    }

    /**
     * Evaluates the first effect whose id path is "thermal_skin" at this level; yields 0.0 if the
     * talent or that effect is not registered.
     */
    public static double getReductionAtLevel(int level) {
        if (level <= 0) {
            return 0.0;
        }
        return TalentRegistry.get(GrowthTalents.THERMAL_SKIN)
                .flatMap(definition -> definition.effects().stream()
                        .filter(effect -> "thermal_skin".equals(effect.type().getPath()))
                        .findFirst()
                        .map(effect -> effect.valueAt(level)))
                .orElse(0.0);
    }

    public static double getReduction(Player player) {
        return getReductionAtLevel(getLevel(player));
    }

    /**
     * Exits early on non-positive damage, a locked or maxed talent, or a zero requirement, so no
     * progress accrues that could never be spent.
     */
    public static void onFireDamage(ServerPlayer player, float damage) {
        if (damage <= 0.0f) {
            return;
        }
        int level = getLevel(player);
        if (level <= 0) {
            return;
        }
        if (level >= Config.get().thermalSkinMaxLevel()) {
            return;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        int required = damageRequiredForNextLevel(level);
        if (required <= 0) {
            return;
        }
        // Each hit counts as at least 1 after rounding, so 0.3 counts as 1 and 2.6 as 3; merge
        // returns the new total, e.g. 8 + 3 = 11 against a requirement of 10 levels up.
        int progress = data.getGrowthProgress().merge(GrowthTalents.THERMAL_SKIN, Math.max(1, Math.round(damage)), Integer::sum);
        if (progress < required) {
            // Syncs on progress alone so the client sees the counter; the optional message goes to
            // the action bar.
            FateService.sync(player);
            if (Config.get().thermalSkinShowGrowthMessage()) {
                player.displayClientMessage(Component.translatable("message.fatepath.thermal_skin.progress", progress, required), true);
            }
            return;
        }
        // Damage beyond the threshold is dropped, so the next level always starts from 0.
        data.getGrowthProgress().put(GrowthTalents.THERMAL_SKIN, 0);
        data.getTalents().put(GrowthTalents.THERMAL_SKIN, level + 1);
        FateService.sync(player);
        player.sendSystemMessage(Component.translatable("message.fatepath.thermal_skin.level_up", level + 1));
        // An extra notice when the new level hits the cap, after which onFireDamage stops
        // accruing.
        if (level + 1 >= Config.get().thermalSkinMaxLevel()) {
            player.sendSystemMessage(Component.translatable("message.fatepath.thermal_skin.maxed"));
        }
    }
}
