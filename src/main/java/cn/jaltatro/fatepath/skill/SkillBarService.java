/*
 * Runs server-side operations on a player's skill bar: equipping or clearing a slot after
 * validation, removing entries the player can no longer use, auto-equipping a newly unlocked
 * skill, and pushing the bar to the client. Each change is made on the bar attachment and then
 * synced. Failed checks return an EquipResult without touching the bar. Lookup and availability
 * rules come from SkillBarEntry, so equipping and the available list agree on what is usable.
 */
package cn.jaltatro.fatepath.skill;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentSync;

public final class SkillBarService {
    public enum EquipResult {
        SUCCESS,
        INVALID_SLOT,
        NOT_FOUND,
        NOT_AVAILABLE
    }

    private SkillBarService() {
    }

    public static PlayerSkillBarData getData(ServerPlayer player) {
        return player.getData(SkillBarAttachments.SKILL_BAR_DATA);
    }

    public static List<SpellDefinition> availableSpells(ServerPlayer player) {
        return availableSpells(player.getData(FateAttachments.FATE_DATA));
    }

    /**
     * Keeps only spell entries from the full available list and maps each id back to its
     * definition, dropping any that no longer resolve.
     */
    public static List<SpellDefinition> availableSpells(PlayerFateData data) {
        return SkillBarEntry.available(data).stream()
            .filter(entry -> entry.kind() == SkillBarEntry.Kind.SPELL)
            .flatMap(entry -> SpellRegistry.get(entry.id()).stream())
            .toList();
    }

    /**
     * Checks run in this order: slot range, then clearing on null, then resolution (NOT_FOUND),
     * then availability (NOT_AVAILABLE). A null id with a valid slot always succeeds and clears
     * it. On success the bar is synced and the player gets an action-bar message with the
     * one-based slot number, so slot 0 shows as 1.
     */
    public static EquipResult trySetSlot(ServerPlayer player, int slot, @Nullable ResourceLocation entryId) {
        if (slot < 0 || slot >= PlayerSkillBarData.SLOT_COUNT) {
            return EquipResult.INVALID_SLOT;
        }

        PlayerSkillBarData bar = getData(player);
        if (entryId == null) {
            bar.clearSlot(slot);
            sync(player);
            return EquipResult.SUCCESS;
        }

        Optional<SkillBarEntry.Resolved> resolved = SkillBarEntry.resolve(entryId);
        if (resolved.isEmpty()) {
            return EquipResult.NOT_FOUND;
        }

        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        if (!SkillBarEntry.isAvailable(data, resolved.get())) {
            return EquipResult.NOT_AVAILABLE;
        }

        // Stores the id as given and does not check for duplicates, so the same id may also sit in
        // another slot.
        bar.setSlot(slot, entryId);
        sync(player);
        SkillBarEntry.displayName(resolved.get()).ifPresent(name ->
            player.displayClientMessage(
                Component.translatable("message.fatepath.skill_bar.equipped", name, slot + 1)
                    .withStyle(ChatFormatting.GREEN),
                true
            )
        );
        return EquipResult.SUCCESS;
    }

    /**
     * Clears each slot whose id no longer resolves or whose entry the player no longer qualifies
     * for. It syncs only if at least one slot was cleared.
     */
    public static void sanitize(ServerPlayer player) {
        PlayerSkillBarData bar = getData(player);
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        boolean changed = false;
        for (int i = 0; i < PlayerSkillBarData.SLOT_COUNT; i++) {
            ResourceLocation entryId = bar.getSlot(i);
            if (entryId == null) {
                continue;
            }
            Optional<SkillBarEntry.Resolved> resolved = SkillBarEntry.resolve(entryId);
            if (resolved.isEmpty() || !SkillBarEntry.isAvailable(data, resolved.get())) {
                bar.clearSlot(i);
                changed = true;
            }
        }
        if (changed) {
            sync(player);
        }
    }

    public static void sync(ServerPlayer player) {
        try {
            AttachmentSync.syncEntityUpdate(player, SkillBarAttachments.SKILL_BAR_DATA.get());
        } catch (UnsupportedOperationException ignored) {
            // Syncing is skipped where it is not supported.
        }
    }

    /**
     * Acts only when the previous level was zero, so levelling an owned skill never changes the
     * bar. It takes the level-1 entry, requires it to resolve, and uses the lowest empty slot,
     * unless the bar is full or the id is already equipped. trySetSlot still checks availability
     * against current fate data, and its result is ignored here.
     */
    public static void tryAutoEquipOnFirstUnlock(ServerPlayer player, SkillDefinition skill, int previousLevel) {
        if (previousLevel > 0) {
            return;
        }
        Optional<ResourceLocation> entryId = equipEntryId(skill, 1);
        if (entryId.isEmpty() || SkillBarEntry.resolve(entryId.get()).isEmpty()) {
            return;
        }
        PlayerSkillBarData bar = getData(player);
        int slot = findFirstEmptySlot(bar);
        if (slot < 0 || isAlreadyEquipped(bar, entryId.get())) {
            return;
        }
        trySetSlot(player, slot, entryId.get());
    }

    /**
     * A toggleable skill equips itself. Otherwise the entry is the spell that requires this skill,
     * if that spell is visible and bar-castable. A level of zero or below yields nothing; any
     * positive level gives the same result.
     */
    public static Optional<ResourceLocation> equipEntryId(SkillDefinition skill, int level) {
        if (level <= 0) {
            return Optional.empty();
        }
        if (skill.toggleable()) {
            return Optional.of(skill.id());
        }
        return SpellRegistry.byRequiredSkill(skill.id())
            .filter(spell -> !spell.hidden() && spell.barCastable())
            .map(SpellDefinition::id);
    }

    /**
     * Talents only yield an entry when toggleable. Unlike skills, there is no spell fallback.
     */
    public static Optional<ResourceLocation> equipEntryId(TalentDefinition talent, int level) {
        if (level <= 0) {
            return Optional.empty();
        }
        if (talent.toggleable()) {
            return Optional.of(talent.id());
        }
        return Optional.empty();
    }

    /**
     * Returns -1 when all seven slots are filled, which tryAutoEquipOnFirstUnlock reads as a full
     * bar.
     */
    private static int findFirstEmptySlot(PlayerSkillBarData bar) {
        for (int i = 0; i < PlayerSkillBarData.SLOT_COUNT; i++) {
            if (bar.getSlot(i) == null) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isAlreadyEquipped(PlayerSkillBarData bar, ResourceLocation entryId) {
        for (int i = 0; i < PlayerSkillBarData.SLOT_COUNT; i++) {
            if (entryId.equals(bar.getSlot(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps trySetSlot and, on any other result than SUCCESS, shows a red action-bar message. The
     * key ends in the lowercased result name; for example, NOT_AVAILABLE becomes
     * equip_failed.not_available. Success gets its message inside trySetSlot, except when clearing
     * a slot or when the entry has no display name.
     */
    public static EquipResult trySetSlotWithFeedback(ServerPlayer player, int slot, @Nullable ResourceLocation spellId) {
        EquipResult result = trySetSlot(player, slot, spellId);
        if (result != EquipResult.SUCCESS) {
            player.displayClientMessage(
                Component.translatable(
                    "message.fatepath.skill_bar.equip_failed." + result.name().toLowerCase(Locale.ROOT)
                ).withStyle(ChatFormatting.RED),
                true
            );
        }
        return result;
    }
}
