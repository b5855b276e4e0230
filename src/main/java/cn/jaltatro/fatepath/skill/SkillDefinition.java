package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.spell.summon.SummonMasteryUnlock;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Data-driven skill/talent definition loaded from datapacks.
 *
 * @param id skill id
 * @param category TXP category
 * @param maxLevel maximum level
 * @param costPerLevel TXP cost to upgrade to each level
 * @param prerequisites required skill levels
 * @param effects numeric effects granted while holding this skill
 * @param onDeath death penalty rule
 * @param mutuallyExclusive conflicting skill ids
 * @param hidden whether hidden from normal tree; only grantable via command or grant_on_join
 * @param grantOnJoinLevel level granted when player joins (0 = none)
 * @param toggleable whether this skill can be disabled without losing levels
 * @param summonMastery summon mastery nodes unlocked by this skill
 * @param evokerFangs Evoker Fangs cast configuration, or null if not modified by this skill
 */
public record SkillDefinition(
        ResourceLocation id,
        TxpCategory category,
        int maxLevel,
        int[] costPerLevel,
        List<Prerequisite> prerequisites,
        List<PassiveEffect> effects,
        DeathPenalty onDeath,
        List<ResourceLocation> mutuallyExclusive,
        boolean hidden,
        int grantOnJoinLevel,
        boolean toggleable,
        List<SummonMasteryUnlock> summonMastery,
        @Nullable EvokerFangsSkillConfig evokerFangs) {

    /**
     * Null lists become empty and every list is replaced by an immutable copy, so accessors never
     * return null and callers cannot change a definition's lists. The cost array is stored as
     * given.
     */
    public SkillDefinition {
        prerequisites = prerequisites == null ? List.of() : List.copyOf(prerequisites);
        effects = effects == null ? List.of() : List.copyOf(effects);
        mutuallyExclusive = mutuallyExclusive == null ? List.of() : List.copyOf(mutuallyExclusive);
        summonMastery = summonMastery == null ? List.of() : List.copyOf(summonMastery);
    }

    /**
     * @return TXP cost to upgrade to the given target level
     */
    public int getUpgradeCost(int targetLevel) {
        // A missing table or an out-of-range level returns Integer.MAX_VALUE instead of throwing.
        // Level 1 reads index 0, so with costs [10, 20, 40] level 3 costs 40.
        if (costPerLevel == null || targetLevel < 1 || targetLevel > costPerLevel.length) {
            return Integer.MAX_VALUE;
        }
        return costPerLevel[targetLevel - 1];
    }

    public Component displayName() {
        return Component.translatable(langKey());
    }

    public Component description() {
        return Component.translatable(langKey() + ".description");
    }

    /**
     * Localized description for the current skill level.
     *
     * @param level current skill level (1-based for display); falls back to base description
     */
    public Component description(int level) {
        // Levels of 0 or below use the level-1 text. When the loaded language has no per-level
        // key, the base description is used.
        int displayLevel = Math.max(1, level);
        String levelKey = langKey() + ".description." + displayLevel;
        if (Language.getInstance().has(levelKey)) {
            return Component.translatable(levelKey);
        }
        return description();
    }

    private String langKey() {
        // For example, id fatepath:combat/sword becomes skill.fatepath.combat.sword, because
        // slashes turn into dots.
        return "skill." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
