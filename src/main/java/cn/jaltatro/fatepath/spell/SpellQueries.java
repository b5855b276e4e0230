/*
 * Answers whether a player can use spells, based on the skill levels stored in their fate data. A
 * spell with no required skill is always available but resolves to skill level 0.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class SpellQueries {
    private SpellQueries() {
    }

    public static boolean hasAnyAvailableSpell(Player player) {
        // A null player has no spells rather than causing an error.
        if (player == null) {
            return false;
        }
        return hasAnyAvailableSpell(player.getData(FateAttachments.FATE_DATA));
    }

    public static boolean hasAnyAvailableSpell(PlayerFateData data) {
        // Only visible spells count, so hidden spells never make this true.
        for (SpellDefinition spell : SpellRegistry.visible()) {
            if (isAvailable(data, spell)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAvailable(PlayerFateData data, SpellDefinition spell) {
        if (spell.requiredSkill() == null) {
            return true;
        }
        return resolveSkillLevel(data, spell) > 0;
    }

    public static int resolveSkillLevel(Player player, SpellDefinition spell) {
        return resolveSkillLevel(player.getData(FateAttachments.FATE_DATA), spell);
    }

    public static int resolveSkillLevel(PlayerFateData data, SpellDefinition spell) {
        if (spell.requiredSkill() == null) {
            // Level 0 here means no skill is required, not that the spell is locked; isAvailable
            // checks that case first.
            return 0;
        }
        return resolveSkillLevel(data, spell.requiredSkill());
    }

    public static int resolveSkillLevel(PlayerFateData data, ResourceLocation skillId) {
        return data.getSkillLevel(skillId);
    }
}
