/*
 * Holds one job's magic config: mana pool size, regeneration rate, weighted spell list, and
 * whether casts need a hostile target.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record JobMagicDefinition(
        ResourceLocation jobId,
        int manaMax,
        double manaRegenPerSecond,
        List<JobMagicSpellEntry> spells,
        boolean hostileOnly) {

    public JobMagicDefinition {
        spells = List.copyOf(spells);
    }
}
