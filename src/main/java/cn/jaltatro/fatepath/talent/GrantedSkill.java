/*
 * Pairs a skill id with a requested level and works out the level actually granted.
 */
package cn.jaltatro.fatepath.talent;

import net.minecraft.resources.ResourceLocation;

public record GrantedSkill(ResourceLocation id, int level) {
    public int resolveLevel(int talentLevel, int skillMaxLevelCap) {
        // A level of 0 or less falls back to talentLevel, and the result is clamped to [1, cap];
        // for example, level 0, talentLevel 3 and cap 2 gives 2.
        int requested = level > 0 ? level : talentLevel;
        return Math.max(1, Math.min(requested, skillMaxLevelCap));
    }
}
