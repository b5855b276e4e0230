package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Skill-owned passive effect value lookup.
 *
 * <p>Skill definitions are datapack-driven; the player's current skill level is stored in
 * {@link PlayerFateData}. This helper lets each skill read its own effect values.
 */
public final class SkillEffectValues {
    private SkillEffectValues() {
    }

    /**
     * @return effect value for the given skill at the given level, or 0.0 if absent
     */
    public static double valueAt(ResourceLocation skillId, ResourceLocation effectType, int skillLevel) {
        // A level of 0 or less means the skill is not held, so the result is 0.0 even if the
        // effect is defined.
        if (skillLevel <= 0 || effectType == null) {
            return 0.0;
        }
        // Only the first effect of a matching type counts, and later ones of the same type in a
        // skill are ignored. An unknown skill id also gives 0.0.
        return SkillRegistry.get(skillId)
                .stream()
                .flatMap(definition -> definition.effects().stream())
                .filter(effect -> effectType.equals(effect.type()))
                .findFirst()
                .map(effect -> effect.valueAt(skillLevel))
                .orElse(0.0);
    }

    public static double valueAt(ResourceLocation skillId, PassiveEffectType effectType, int skillLevel) {
        if (effectType == null) {
            return 0.0;
        }
        return valueAt(skillId, effectType.id(), skillLevel);
    }

    /**
     * @return effect value using the player's current level for the skill
     */
    public static double valueFor(Player player, ResourceLocation skillId, PassiveEffectType effectType) {
        int level = player.getData(FateAttachments.FATE_DATA).getSkillLevel(skillId);
        return valueAt(skillId, effectType, level);
    }

    /**
     * Returns null rather than an Optional when the skill or effect is absent. Unlike valueAt,
     * effectType must not be null here.
     */
    public static PassiveEffect effect(ResourceLocation skillId, ResourceLocation effectType) {
        return SkillRegistry.get(skillId)
                .stream()
                .flatMap(definition -> definition.effects().stream())
                .filter(effect -> effectType.equals(effect.type()))
                .findFirst()
                .orElse(null);
    }
}
