/*
 * Changes a player's skill levels on the server and keeps derived state in step. The upgrade,
 * grant and clear paths write the skill map in PlayerFateData and then go through
 * afterSkillChange, which invalidates the passive-effect cache, syncs to the client and reapplies
 * passive effects, in that order. tryUpgrade enforces hidden status, max level, prerequisites and
 * TXP cost, waiving the last two in creative, while forceUpgrade only checks max level.
 * applyDeathPenalties rewrites levels on the new player's data from each skill's on_death rule.
 */
package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side skill progression operations.
 */
public final class SkillService {
    public enum UpgradeResult {
        SUCCESS,
        NOT_FOUND,
        MAX_LEVEL,
        PREREQUISITE,
        NOT_ENOUGH_TXP
    }

    private SkillService() {
    }

    /**
     * Grants skills configured with {@code grant_on_join} for a joining player.
     */
    public static void grantJoinSkills(ServerPlayer player, PlayerFateData data) {
        // put replaces any stored level with the configured one, even a higher one; this method
        // does no sync or effect reapplication itself.
        for (SkillDefinition definition : SkillRegistry.all()) {
            if (definition.grantOnJoinLevel() <= 0) {
                continue;
            }
            data.getSkills().put(definition.id(), definition.grantOnJoinLevel());
        }
    }

    public static UpgradeResult tryUpgrade(ServerPlayer player, ResourceLocation skillId) {
        Optional<SkillDefinition> optional = SkillRegistry.get(skillId);
        if (optional.isEmpty()) {
            return UpgradeResult.NOT_FOUND;
        }

        SkillDefinition definition = optional.get();
        PlayerFateData data = FateService.getData(player);
        int currentLevel = data.getSkillLevel(skillId);
        // A hidden skill cannot be started through this path, only raised once granted, and
        // reports NOT_FOUND, the same result as an unknown id.
        if (definition.hidden() && currentLevel <= 0) {
            return UpgradeResult.NOT_FOUND;
        }

        // Target is one above the stored level; e.g. at level 2 of max 3 it targets 3, while at
        // level 3 it returns MAX_LEVEL.
        int targetLevel = currentLevel + 1;
        if (targetLevel > definition.maxLevel()) {
            return UpgradeResult.MAX_LEVEL;
        }
        if (!player.isCreative() && !meetsPrerequisites(data, definition)) {
            return UpgradeResult.PREREQUISITE;
        }

        // Prerequisites are checked before spending, so a failed prerequisite leaves TXP
        // untouched; a missing cost entry yields Integer.MAX_VALUE.
        int cost = definition.getUpgradeCost(targetLevel);
        if (!player.isCreative() && !data.spendTxp(definition.category(), cost)) {
            return UpgradeResult.NOT_ENOUGH_TXP;
        }

        // The level is written before afterSkillChange so the sync and effect application see the
        // new value.
        data.getSkills().put(skillId, targetLevel);
        // The callback gets the old level, so auto-equip can tell a first unlock such as 0 to 1;
        // the chat message is skipped when the player has no connection.
        afterSkillChange(player, data, () -> {
            SkillBarService.tryAutoEquipOnFirstUnlock(player, definition, currentLevel);
            if (player.connection != null) {
                player.sendSystemMessage(Component.translatable(
                        "message.fatepath.skill_upgraded",
                        definition.displayName(),
                        targetLevel));
            }
        });
        return UpgradeResult.SUCCESS;
    }

    /**
     * Force-upgrades a skill without TXP cost or prerequisites.
     */
    public static UpgradeResult forceUpgrade(ServerPlayer player, ResourceLocation skillId) {
        Optional<SkillDefinition> optional = SkillRegistry.get(skillId);
        if (optional.isEmpty()) {
            return UpgradeResult.NOT_FOUND;
        }

        SkillDefinition definition = optional.get();
        PlayerFateData data = FateService.getData(player);
        int currentLevel = data.getSkillLevel(skillId);
        // No hidden check here, so this path can take a hidden skill from 0 to 1.
        int targetLevel = currentLevel + 1;
        if (targetLevel > definition.maxLevel()) {
            return UpgradeResult.MAX_LEVEL;
        }

        data.getSkills().put(skillId, targetLevel);
        afterSkillChange(player, data, () -> SkillBarService.tryAutoEquipOnFirstUnlock(player, definition, currentLevel));
        return UpgradeResult.SUCCESS;
    }

    /**
     * Result of a direct skill level grant.
     */
    public enum GrantResult {
        SUCCESS,
        NOT_FOUND,
        INVALID_LEVEL
    }

    /**
     * Sets a skill to an exact level (0 removes the skill).
     *
     * @return result describing the outcome
     */
    public static GrantResult grantSkill(ServerPlayer player, ResourceLocation skillId, int level) {
        Optional<SkillDefinition> optional = SkillRegistry.get(skillId);
        if (optional.isEmpty()) {
            return GrantResult.NOT_FOUND;
        }

        SkillDefinition definition = optional.get();
        // Both ends are inclusive: 0 means removal and maxLevel is allowed.
        if (level < 0 || level > definition.maxLevel()) {
            return GrantResult.INVALID_LEVEL;
        }

        PlayerFateData data = FateService.getData(player);
        // Removal also drops the skill's growth progress and disabled-talent entry, so a later
        // re-grant starts from nothing.
        if (level == 0) {
            data.getSkills().remove(skillId);
            data.getGrowthProgress().remove(skillId);
            data.getDisabledTalents().remove(skillId);
        } else {
            data.getSkills().put(skillId, level);
        }
        afterSkillChange(player, data, null);
        return GrantResult.SUCCESS;
    }

    /**
     * Removes a directly granted skill.
     */
    public static GrantResult removeSkill(ServerPlayer player, ResourceLocation skillId) {
        return grantSkill(player, skillId, 0);
    }

    /**
     * Clears all acquired skills.
     */
    public static void clearSkills(ServerPlayer player) {
        PlayerFateData data = FateService.getData(player);
        // Only the level map is cleared here.
        data.getSkills().clear();
        afterSkillChange(player, data, null);
    }

    private static void afterSkillChange(ServerPlayer player, PlayerFateData data, @Nullable Runnable postSync) {
        // Invalidated first so effect application recomputes from the new levels; an
        // UnsupportedOperationException from sync, apply or the callback is swallowed after
        // invalidating again, leaving the level change in place and skipping the remaining steps.
        PassiveEffectCache.invalidate(data);
        try {
            FateService.sync(player);
            PassiveEffectApplier.apply(player);
            if (postSync != null) {
                postSync.run();
            }
        } catch (UnsupportedOperationException ignored) {
            PassiveEffectCache.invalidate(data);
        }
    }

    public static boolean meetsPrerequisites(PlayerFateData data, SkillDefinition definition) {
        // Every prerequisite must be met; a skill with no prerequisites always passes.
        for (Prerequisite prerequisite : definition.prerequisites()) {
            if (data.getProgressionLevel(prerequisite.id()) < prerequisite.level()) {
                return false;
            }
        }
        return true;
    }

    public static void applyDeathPenalties(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        PlayerFateData newData = newPlayer.getData(FateAttachments.FATE_DATA);
        boolean changed = false;
        // Iterates over a copy of the entries so the map can be changed inside the loop without a
        // ConcurrentModificationException.
        for (Map.Entry<ResourceLocation, Integer> entry : new HashSet<>(newData.getSkills().entrySet())) {
            Optional<SkillDefinition> optional = SkillRegistry.get(entry.getKey());
            if (optional.isEmpty() || optional.get().onDeath() == null) {
                continue;
            }
            DeathPenalty penalty = optional.get().onDeath();
            int current = entry.getValue();
            // e.g. level 5, lose_levels 2, min_level 1: max(1, 3) = 3, then min(5, 3) = 3; at
            // level 1 with min_level 3, min(1, 3) = 1, so min_level never raises a level; lose_all
            // always gives 0.
            int updated = penalty.loseAll() ? 0 : Math.min(current, Math.max(penalty.minLevel(), current - penalty.loseLevels()));
            if (updated <= 0) {
                newData.getSkills().remove(entry.getKey());
            } else {
                newData.getSkills().put(entry.getKey(), updated);
            }
            // Set for any skill with a rule, even when its level did not change, which still
            // triggers the sync.
            changed = true;
        }
        if (changed) {
            FateService.sync(newPlayer);
            PassiveEffectApplier.apply(newPlayer);
        }
    }
}
