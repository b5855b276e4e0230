/*
 * Supplies the icon, colour and disabled state for resolved skill bar entries, and draws one
 * equipped slot from them. renderEquippedSlot resolves the slot's id through SkillBarEntry, builds
 * the icon with iconFor and checks isToggleDisabled. It fetches a cooldown view only for spell
 * entries, then passes everything to SkillBarSlotUi.renderSlot. A null or unresolvable id still
 * draws an empty slot with its key label.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.client.input.SkillBarKeyBindings;
import cn.jaltatro.fatepath.client.spell.SpellCooldownClient;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillBarEntry;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 技能栏槽位的图标、颜色与渲染辅助方法。
 *
 * <p>条目由 {@link cn.jaltatro.fatepath.skill.SkillBarEntry} 解析。
 */
public final class SkillBarEntryClient {

    private SkillBarEntryClient() {
    }

    /**
     * slotIndex also indexes SkillBarKeyBindings.CAST_SLOT, so it must lie within that array's
     * bounds.
     */
    public static void renderEquippedSlot(GuiGraphics graphics,
                                          Font font,
                                          Player player,
                                          int x,
                                          int y,
                                          int slotIndex,
                                          @Nullable ResourceLocation entryId,
                                          float partialTick) {
        // The key label is built before the null check so that empty slots still show which key
        // casts them.
        String keyLabel = SkillBarSlotUi.formatKeyLabel(SkillBarKeyBindings.CAST_SLOT[slotIndex]);
        if (entryId == null) {
            SkillBarSlotUi.renderSlot(graphics, font, x, y, slotIndex, ItemStack.EMPTY, keyLabel, null, false);
            return;
        }
        SkillBarEntry.resolve(entryId).ifPresentOrElse(entry -> {
            ItemStack icon = iconFor(entry);
            boolean disabled = isToggleDisabled(player, entry);
            // Only spells are looked up in the cooldown client; toggle entries always get a null
            // view.
            SpellCooldownClient.View cooldown = entry.kind() == SkillBarEntry.Kind.SPELL
                    ? SpellCooldownClient.get(player, entry.id(), partialTick).orElse(null)
                    : null;
            SkillBarSlotUi.renderSlot(graphics, font, x, y, slotIndex, icon, keyLabel, cooldown, disabled);
        }, () -> SkillBarSlotUi.renderSlot(graphics, font, x, y, slotIndex, ItemStack.EMPTY, keyLabel, null, false));
    }

    /**
     * Spells use their own icon stack. Toggle entries try the talent registry first, then the
     * skill registry, and fall back to a compass when no spell requires them. An id found in
     * neither registry gives ItemStack.EMPTY.
     */
    public static ItemStack iconFor(SkillBarEntry.Resolved entry) {
        return switch (entry.kind()) {
            case SPELL -> SpellRegistry.get(entry.id()).map(SpellDefinition::createIconStack).orElse(ItemStack.EMPTY);
            case TOGGLE_TALENT -> TalentRegistry.get(entry.id())
                    .map(SkillBarEntryClient::iconForToggleTalent)
                    .or(() -> SkillRegistry.get(entry.id())
                            .map(SkillBarEntryClient::iconForToggleSkill))
                    .orElse(ItemStack.EMPTY);
        };
    }

    /**
     * Spells use their defined colour. Any talent gets one fixed colour, checked before skills, so
     * an id present in both takes the talent colour. Skills are coloured by category, and anything
     * unresolved gets 0xFFAAAAAA.
     */
    public static int colorArgbFor(SkillBarEntry.Resolved entry) {
        return switch (entry.kind()) {
            case SPELL -> SpellRegistry.get(entry.id()).map(SpellDefinition::colorArgb).orElse(0xFFAAAAAA);
            case TOGGLE_TALENT -> TalentRegistry.get(entry.id()).map(t -> 0xFFC39BFF)
                    .or(() -> SkillRegistry.get(entry.id()).map(skill -> switch (skill.category()) {
                        case COMBAT -> 0xFFFFAA00;
                        case FISHING -> 0xFF4AA3FF;
                        case MINING -> 0xFFCCAA66;
                        case FARMING -> 0xFF8FD46A;
                        case CRAFTING -> 0xFFBBBBBB;
                        case EXPLORATION -> 0xFF9B7BFF;
                    }))
                    .orElse(0xFFAAAAAA);
        };
    }

    /**
     * Only toggle entries can be disabled, and only when their id is in the disabled-talent set of
     * the player's FATE_DATA attachment.
     */
    public static boolean isToggleDisabled(Player player, SkillBarEntry.Resolved entry) {
        if (entry.kind() != SkillBarEntry.Kind.TOGGLE_TALENT) {
            return false;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        return data.getDisabledTalents().contains(entry.id());
    }

    /**
     * Borrows the icon of the spell whose required skill is this talent's id, e.g. a talent
     * unlocking a spell shows that spell's icon.
     */
    private static ItemStack iconForToggleTalent(TalentDefinition talent) {
        return SpellRegistry.byRequiredSkill(talent.id())
                .map(SpellDefinition::createIconStack)
                .orElse(new ItemStack(Items.COMPASS));
    }

    /**
     * Same lookup as for talents, keyed by the skill's id, with the same compass fallback.
     */
    private static ItemStack iconForToggleSkill(SkillDefinition skill) {
        return SpellRegistry.byRequiredSkill(skill.id())
                .map(SpellDefinition::createIconStack)
                .orElse(new ItemStack(Items.COMPASS));
    }
}
