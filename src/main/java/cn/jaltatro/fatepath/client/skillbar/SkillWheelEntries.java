/*
 * Turns the local player's available skill-bar entries into wheel entries, each with the entry's
 * display name (empty if it has none), its colour, its icon and an action. A null player yields an
 * empty list, which SkillWheelOverlay.open ignores.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.client.input.FateClientRequests;
import cn.jaltatro.fatepath.client.spell.SpellClientRequests;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillBarEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/** Builds the wheel's entries from the player's available skills. */
public final class SkillWheelEntries {

    private SkillWheelEntries() {
    }

    public static List<SkillWheelEntry> forPlayer(LocalPlayer player) {
        List<SkillWheelEntry> entries = new ArrayList<>();
        if (player == null) {
            return entries;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        for (SkillBarEntry.Resolved entry : SkillBarEntry.available(data)) {
            Component name = SkillBarEntry.displayName(entry).orElse(Component.empty());
            entries.add(new SkillWheelEntry(name, SkillBarEntryClient.colorArgbFor(entry),
                    SkillBarEntryClient.iconFor(entry), actionFor(entry)));
        }
        return entries;
    }

    private static Runnable actionFor(SkillBarEntry.Resolved entry) {
        // The runnable only captures the entry id; the cast or toggle request is sent later, when
        // the wheel closes with this entry selected.
        return switch (entry.kind()) {
            case SPELL -> () -> SpellClientRequests.requestCast(entry.id());
            case TOGGLE_TALENT -> () -> FateClientRequests.requestToggle(entry.id());
        };
    }
}
