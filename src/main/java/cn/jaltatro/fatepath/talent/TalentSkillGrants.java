/*
 * Keeps skills granted by talents in line with the talents a player holds and has enabled. sync
 * works out a desired level for every skill that any loaded talent grants, keeps the highest level
 * when several talents grant the same skill, and then raises or removes the player's skills to
 * match. Only skills named in some talent's grant_skills are touched; all other skills are left
 * alone.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.skill.SkillRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Syncs talent-granted skills into player skill data.
 */
public final class TalentSkillGrants {

    private TalentSkillGrants() {
    }

    /**
     * Aligns granted skill levels with currently owned talents.
     */
    public static boolean sync(ServerPlayer player) {
        // Returns true only when some managed skill was raised or removed.
        PlayerFateData data = FateService.getData(player);
        Set<ResourceLocation> managed = managedSkillIds();
        // With no talent granting any skill, the player's data is left untouched.
        if (managed.isEmpty()) {
            return false;
        }

        Map<ResourceLocation, Integer> desired = new HashMap<>();
        // Disabled talents and levels of 0 or less contribute nothing, so their skills fall to 0
        // and are removed below unless another talent still grants them.
        for (Map.Entry<ResourceLocation, Integer> talentEntry : data.getTalents().entrySet()) {
            int talentLevel = talentEntry.getValue();
            if (talentLevel <= 0) {
                continue;
            }
            if (!TalentToggleService.isEnabled(data, talentEntry.getKey())) {
                continue;
            }
            ResourceLocation talentId = talentEntry.getKey();
            TalentRegistry.get(talentId).ifPresent(talent -> {
                for (GrantedSkill grant : talent.grantSkills()) {
                    // A missing skill is skipped with a warning on every sync instead of failing
                    // the sync.
                    if (SkillRegistry.get(grant.id()).isEmpty()) {
                        Fatepath.LOGGER.warn(
                                "Talent {} grants missing skill {} for player sync",
                                talent.id(), grant.id()
                        );
                        continue;
                    }
                    SkillRegistry.get(grant.id()).ifPresent(skill -> {
                        int desiredLevel = grant.resolveLevel(talentLevel, skill.maxLevel());
                        // Math::max keeps the highest level when two talents grant the same skill,
                        // so levels 1 and 3 give 3.
                        desired.merge(grant.id(), desiredLevel, Math::max);
                    });
                }
            });
        }

        boolean changed = false;
        for (ResourceLocation skillId : managed) {
            int desiredLevel = desired.getOrDefault(skillId, 0);
            int currentLevel = data.getSkillLevel(skillId);
            // A desired level of 0 removes the skill along with its growth and disabled entries.
            if (desiredLevel <= 0) {
                if (currentLevel > 0) {
                    data.getSkills().remove(skillId);
                    data.getGrowthProgress().remove(skillId);
                    data.getDisabledTalents().remove(skillId);
                    changed = true;
                }
                continue;
            }
            // Levels only go up: a skill already above its desired level keeps that higher level.
            if (currentLevel < desiredLevel) {
                int previousLevel = currentLevel;
                data.getSkills().put(skillId, desiredLevel);
                changed = true;
                // Auto-equip is tried only when the skill goes from 0 to a level, not on later
                // raises.
                if (previousLevel <= 0) {
                    SkillRegistry.get(skillId).ifPresent(skill ->
                            SkillBarService.tryAutoEquipOnFirstUnlock(player, skill, 0)
                    );
                }
            }
        }

        if (changed) {
            SkillBarService.sanitize(player);
        }
        return changed;
    }

    /**
     * Rebuilt from the registry on every sync, so the managed set always follows the latest load.
     */
    private static Set<ResourceLocation> managedSkillIds() {
        Set<ResourceLocation> managed = new HashSet<>();
        for (TalentDefinition talent : TalentRegistry.all()) {
            for (GrantedSkill grant : talent.grantSkills()) {
                managed.add(grant.id());
            }
        }
        return managed;
    }
}
