/*
 * Draws a row of passive-effect slots to the left of the skill bar grid, showing only the effects
 * the player currently has, each with its own cooldown countdown. The slots come from a fixed
 * table in which each entry pairs an effect type with a cooldown id, a supplier for the full
 * cooldown length and an icon. The overlay first calls hasAnyVisible to decide whether to reserve
 * room, then rowWidth to size that room, and then render. render filters the table again and
 * right-aligns the visible slots so they end one gap before the grid's origin.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.client.spell.SpellCooldownClient;
import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.effect.handler.BuiltInPassiveEffectHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Passive effect slots drawn to the left of the skill bar grid.
 * Only effects the player currently has are shown, each with its cooldown countdown.
 */
public final class PassiveSkillBarHud {

    /**
     * The full cooldown length is a supplier, so it is read on every render call rather than fixed
     * when the table is built.
     */
    private record Entry(PassiveEffectType effectType,
                         ResourceLocation cooldownId,
                         IntSupplier totalCooldownTicks,
                         ItemStack icon) {
    }

    /**
     * List order is the left-to-right slot order; the table currently holds one entry.
     */
    private static final List<Entry> ENTRIES = List.of(
            new Entry(
                    PassiveEffectType.BLOCK_COUNTER,
                    BuiltInPassiveEffectHandlers.BLOCK_COUNTER.cooldownId(),
                    BuiltInPassiveEffectHandlers.BLOCK_COUNTER::totalCooldownTicks,
                    new ItemStack(Items.SHIELD)
            )
    );

    private PassiveSkillBarHud() {
    }

    /**
     * Measures the full table rather than only the visible entries, e.g. one entry gives 20 and
     * two entries with a gap of 3 give 2*20 + 1*3 = 43; an empty table gives 0 instead of a
     * negative gap term.
     */
    static int rowWidth(int slotGap) {
        int count = ENTRIES.size();
        if (count == 0) return 0;
        return count * 20 + (count - 1) * slotGap;
    }

    /**
     * Returns as soon as one table effect is present on the player, so it stays cheap when called
     * every frame.
     */
    static boolean hasAnyVisible(Player player) {
        for (Entry entry : ENTRIES) {
            if (PassiveEffectQueries.hasEffect(player, entry.effectType())) {
                return true;
            }
        }
        return false;
    }

    static void render(GuiGraphics graphics, Font font, Player player,
                       float partialTick, int originX, int originY, int gridHeight, int slotGap) {
        List<Entry> visible = new ArrayList<>();
        for (Entry entry : ENTRIES) {
            if (PassiveEffectQueries.hasEffect(player, entry.effectType())) {
                visible.add(entry);
            }
        }
        // Besides skipping empty work, this return keeps the width term (size - 1) * slotGap from
        // going negative below.
        if (visible.isEmpty()) return;

        int rowWidth = visible.size() * 20
                + (visible.size() - 1) * slotGap;
        // Places the row so it ends one gap left of the grid, e.g. originX 100, gap 3 and one slot
        // give x = 100 - 3 - 20 = 77, covering 77 to 97.
        int x = originX - slotGap - rowWidth;
        // Offsets the row by half of gridHeight minus 22, centring a 22-pixel height against the
        // grid.
        int y = originY + (gridHeight - 22) / 2;

        for (int i = 0; i < visible.size(); i++) {
            Entry entry = visible.get(i);
            // Each slot advances by its 20-pixel width plus one gap, the same stride rowWidth
            // assumes.
            int slotX = x + i * (20 + slotGap);
            // The cooldown is looked up by the entry's cooldown id and total length; when none is
            // found, null is passed on to the slot renderer.
            SpellCooldownClient.View cooldown = SpellCooldownClient
                    .getByCooldownId(player, entry.cooldownId(), entry.totalCooldownTicks().getAsInt(), partialTick)
                    .orElse(null);
            // Passive slots pass a null key label and are never drawn as disabled; the slot index
            // is the position within the visible row.
            SkillBarSlotUi.renderSlot(graphics, font, slotX, y, i, entry.icon(), null, cooldown, false);
        }
    }
}
