/*
 * Decides what an id on the skill bar refers to and whether a player can use it. resolve checks
 * spells first, then talents, then skills, so an id found in more than one registry takes the
 * first match. Talents and skills both become TOGGLE_TALENT. available builds the full candidate
 * list from the same three registries, and displayName looks up a label by resolved kind.
 */
package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellQueries;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class SkillBarEntry {
    public enum Kind {
        SPELL,
        TOGGLE_TALENT
    }

    public record Resolved(Kind kind, ResourceLocation id) {
    }

    private SkillBarEntry() {
    }

    /**
     * Returns empty for null, or when no registry holds a visible entry of a usable form. A spell
     * must be bar-castable; a talent or skill must be toggleable.
     */
    public static Optional<Resolved> resolve(@Nullable ResourceLocation id) {
        if (id == null) {
            return Optional.empty();
        }

        Optional<SpellDefinition> spell = SpellRegistry.get(id);
        // A spell that exists but is hidden or not bar-castable still falls through to the talent
        // and skill lookups.
        if (spell.isPresent() && !spell.get().hidden() && spell.get().barCastable()) {
            return Optional.of(new Resolved(Kind.SPELL, id));
        }

        Optional<TalentDefinition> talent = TalentRegistry.get(id);
        if (talent.isPresent() && !talent.get().hidden() && talent.get().toggleable()) {
            return Optional.of(new Resolved(Kind.TOGGLE_TALENT, id));
        }

        Optional<SkillDefinition> skill = SkillRegistry.get(id);
        if (skill.isPresent() && !skill.get().hidden() && skill.get().toggleable()) {
            return Optional.of(new Resolved(Kind.TOGGLE_TALENT, id));
        }

        return Optional.empty();
    }

    public static boolean isAvailable(PlayerFateData data, Resolved entry) {
        return switch (entry.kind()) {
            case SPELL -> SpellRegistry.get(entry.id())
                .filter(spell -> SpellQueries.isAvailable(data, spell))
                .isPresent();
            // A single progression-level check covers both talents and skills. Any level above
            // zero counts as available.
            case TOGGLE_TALENT -> data.getProgressionLevel(entry.id()) > 0;
        };
    }

    /**
     * Lists all spells first, then talents, then skills, each in its registry's iteration order.
     * An id that is both a toggleable talent and a toggleable skill is added twice.
     */
    public static List<Resolved> available(PlayerFateData data) {
        List<Resolved> entries = new ArrayList<>();
        for (SpellDefinition spell : SpellRegistry.visible()) {
            if (spell.barCastable() && SpellQueries.isAvailable(data, spell)) {
                entries.add(new Resolved(Kind.SPELL, spell.id()));
            }
        }
        // Talent and skill levels are read separately here, through getTalentLevel and
        // getSkillLevel. isAvailable instead uses getProgressionLevel for both.
        for (TalentDefinition talent : TalentRegistry.all()) {
            if (talent.toggleable() && !talent.hidden() && data.getTalentLevel(talent.id()) > 0) {
                entries.add(new Resolved(Kind.TOGGLE_TALENT, talent.id()));
            }
        }
        for (SkillDefinition skill : SkillRegistry.all()) {
            if (skill.toggleable() && !skill.hidden() && data.getSkillLevel(skill.id()) > 0) {
                entries.add(new Resolved(Kind.TOGGLE_TALENT, skill.id()));
            }
        }
        return entries;
    }

    /**
     * Resolves first, so an id that is hidden or unusable on the bar yields no name.
     */
    public static Optional<Component> displayName(ResourceLocation id) {
        return resolve(id).flatMap(SkillBarEntry::displayName);
    }

    public static Optional<Component> displayName(Resolved entry) {
        return switch (entry.kind()) {
            case SPELL -> SpellRegistry.get(entry.id()).map(SpellDefinition::displayName);
            // The talent registry is tried first, and the skill registry only when no talent has
            // the id, matching resolve's order.
            case TOGGLE_TALENT -> TalentRegistry.get(entry.id())
                .map(TalentDefinition::displayName)
                .or(() -> SkillRegistry.get(entry.id()).map(SkillDefinition::displayName));
        };
    }
}
