/*
 * Holds one talent's parsed settings as a record whose list components are copied at construction,
 * and builds its display name and description from a translation key derived from the id.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.skill.Prerequisite;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Data-driven talent definition loaded from {@code data/<namespace>/talents/}, built by
 * {@link TalentRegistry#parse}.
 */
public record TalentDefinition(
        ResourceLocation id,
        int maxLevel,
        List<Prerequisite> prerequisites,
        List<PassiveEffect> effects,
        List<ResourceLocation> mutuallyExclusive,
        List<GrantedSkill> grantSkills,
        int weight,
        TalentGrade grade,
        boolean hidden,
        int grantOnJoinLevel,
        boolean toggleable,
        int[] growthEatsPerLevel,
        int[] growthDamagePerLevel,
        int growthMaxLevel,
        int alwaysEdibleFromLevel,
        boolean autoDetectDebuffFood,
        boolean showGrowthMessage) {

    /**
     * List.copyOf rejects null lists and null elements, and later changes to the caller's lists do
     * not reach this record.
     */
    public TalentDefinition {
        prerequisites = List.copyOf(prerequisites);
        effects = List.copyOf(effects);
        mutuallyExclusive = List.copyOf(mutuallyExclusive);
        grantSkills = List.copyOf(grantSkills);
    }

    public Component displayName() {
        return Component.translatable(langKey());
    }

    /**
     * Uses the name key with a .description suffix, for example
     * talent.fatepath.talent.insight.description.
     */
    public Component description() {
        return Component.translatable(langKey() + ".description");
    }

    private String langKey() {
        // For example, id fatepath:talent/insight becomes talent.fatepath.talent.insight.
        return "talent." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
