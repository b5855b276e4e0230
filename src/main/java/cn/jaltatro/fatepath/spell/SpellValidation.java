/*
 * Shared checks that casters can call when validating a definition. Each failure throws
 * IllegalArgumentException naming the type and the source file, and SpellReloadListener catches it
 * and skips that file.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.resources.ResourceLocation;

/** 法术定义的验证辅助方法。 */
final class SpellValidation {
    private SpellValidation() {
    }

    static void requireSkill(SpellDefinition d, ResourceLocation fileId, String typeName) {
        if (d.requiredSkill() == null) {
            throw new IllegalArgumentException(typeName + " requires required_skill (" + fileId + ")");
        }
    }

    static void requireLevels(SpellDefinition d, ResourceLocation fileId, String typeName) {
        // The list is empty whenever the JSON had no "levels" array, because parseLevels returns
        // an empty list in that case.
        if (d.levels().isEmpty()) {
            throw new IllegalArgumentException(typeName + " requires levels (" + fileId + ")");
        }
    }
}
