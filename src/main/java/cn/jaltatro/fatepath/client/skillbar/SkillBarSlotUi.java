package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.client.spell.SpellCooldownClient;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Shared 20×22 slot rendering for the skill bar, using cells of vanilla’s
 * {@code hud/hotbar} sprite.
 *
 * <p>The full 182×22 sheet is a hotbar strip of 20px-wide slots; a cell is picked
 * via texture column offset and {@link GuiGraphics#blitSprite}.
 * Items are drawn 3px from the cell top-left (slot area inset 3px from the border).
 */
public final class SkillBarSlotUi {

    public static final int SLOT_WIDTH = 20;
    public static final int SLOT_HEIGHT = 22;

    /** Source PNG size in pixels. */
    private static final int HOTBAR_TEXTURE_WIDTH = 182;
    private static final int HOTBAR_TEXTURE_HEIGHT = 22;
    /** Horizontal step between hotbar slot cells in the strip. */
    private static final int HOTBAR_SLOT_STEP = 20;
    /** Item slot is inset 3px from the cell edge. */
    private static final int ITEM_OFFSET = 3;
    private static final int ITEM_SIZE = 16;

    private static final ResourceLocation HOTBAR_SPRITE =
            ResourceLocation.withDefaultNamespace("hud/hotbar");

    private SkillBarSlotUi() {
    }

    /**
     * Renders one slot: hotbar-style chrome picked by {@code slotIndex}, the 16px item icon,
     * then either the cooldown overlay or the disabled overlay and the key label.
     */
    public static void renderSlot(GuiGraphics graphics, Font font, int x, int y,
                                  int slotIndex, ItemStack icon, @Nullable String keyLabel,
                                  @Nullable SpellCooldownClient.View cooldown,
                                  boolean featureDisabled) {
        // The cell wraps every nine slots, so u stays at most 160 and the 20px cell ends inside
        // the 182px strip; slot 4 reads from u = 80.
        int u = Math.min(slotIndex % 9, 8) * HOTBAR_SLOT_STEP;
        graphics.blitSprite(HOTBAR_SPRITE, HOTBAR_TEXTURE_WIDTH, HOTBAR_TEXTURE_HEIGHT,
                u, 0, x, y, SLOT_WIDTH, SLOT_HEIGHT);

        int itemX = x + ITEM_OFFSET;
        int itemY = y + ITEM_OFFSET;
        if (!icon.isEmpty()) {
            graphics.renderItem(icon, itemX, itemY);
        }
        // While a cooldown is running it replaces both the disabled overlay and the key label.
        if (cooldown != null && cooldown.progress() > 0.0F) {
            renderCooldownOverlay(graphics, font, itemX, itemY, cooldown);
        } else {
            if (featureDisabled && !icon.isEmpty()) {
                renderDisabledOverlay(graphics, itemX, itemY);
            }
            if (keyLabel != null && !keyLabel.isEmpty()) {
                renderKeyLabel(graphics, font, itemX, itemY, icon, keyLabel);
            }
        }
    }

    private static void renderDisabledOverlay(GuiGraphics graphics, int itemX, int itemY) {
        graphics.pose().pushPose();
        // Pushed forward in depth so the grey fill sits over the icon drawn just before.
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        graphics.fill(RenderType.guiOverlay(), itemX, itemY,
                itemX + ITEM_SIZE, itemY + ITEM_SIZE, 0xAA808080);
        graphics.pose().popPose();
    }

    /**
     * Cooldown: a translucent bar over the icon sized by the remaining progress,
     * with the remaining time text centered on top.
     */
    private static void renderCooldownOverlay(GuiGraphics graphics, Font font, int itemX, int itemY,
                                              SpellCooldownClient.View cooldown) {
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 250.0F);
        // The bar grows up from the icon's bottom edge; at progress 0.25 the top is 12px down and
        // the bar is 4px tall.
        int overlayTop = itemY + Mth.floor(ITEM_SIZE * (1.0F - cooldown.progress()));
        int overlayBottom = overlayTop + Mth.ceil((float) ITEM_SIZE * cooldown.progress());
        graphics.fill(RenderType.guiOverlay(), itemX, overlayTop,
                itemX + ITEM_SIZE, overlayBottom, Integer.MAX_VALUE);
        String timeLabel = cooldown.timeLabel();
        // x centered, y vertically centered
        int textX = itemX + 8 - font.width(timeLabel) / 2;
        int textY = itemY + 8 - font.lineHeight / 2;
        graphics.drawString(font, timeLabel, textX, textY, 0xFFFFFFFF, true);
        graphics.pose().popPose();
    }

    /**
     * Keybind label: uses vanilla stack-count rendering for item
     * stacks; empty slots draw the text manually.
     */
    private static void renderKeyLabel(GuiGraphics graphics, Font font, int itemX, int itemY,
                                       ItemStack icon, String keyLabel) {
        if (!icon.isEmpty()) {
            // The label goes where vanilla draws the stack count, so it matches hotbar numbers.
            graphics.renderItemDecorations(font, icon, itemX, itemY, keyLabel);
            return;
        }
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 300.0F);
        // Right-aligns the text against the cell, the way the count text is placed when an item is
        // present.
        int textX = itemX + 19 - 2 - font.width(keyLabel);
        int textY = itemY + 6 + 3;
        graphics.drawString(font, keyLabel, textX, textY, 0xFFFFFFFF, true);
        graphics.pose().popPose();
    }

    /** The bound key's translated label, truncated so it fits the slot's label. */
    public static String formatKeyLabel(KeyMapping mapping) {
        String name = mapping.getTranslatedKeyMessage().getString();
        // Labels of five characters or fewer are kept; longer ones become four characters plus an
        // ellipsis, so a seven-character name still shows five characters.
        if (name.length() <= 5) {
            return name;
        }
        return name.substring(0, 4) + "…";
    }
}
