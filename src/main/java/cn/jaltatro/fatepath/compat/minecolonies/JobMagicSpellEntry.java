/*
 * Names one spell a job may cast, its level, and its weight in the random pick; level and weight
 * must both be at least 1.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import net.minecraft.resources.ResourceLocation;

public record JobMagicSpellEntry(ResourceLocation spellId, int level, int weight) {

    public JobMagicSpellEntry {
        if (level < 1) {
            throw new IllegalArgumentException("spell level must be >= 1: " + spellId);
        }
        if (weight < 1) {
            throw new IllegalArgumentException("spell weight must be >= 1: " + spellId);
        }
    }
}
