/*
 * Registers a HUD layer above the hotbar that draws the seven-slot skill bar and, beside it, the
 * passive row. Each frame it stops early when there is no player, the GUI is hidden, the mode is
 * Never, or there is nothing to show. In Contextual mode it updates static fade state at most once
 * per player tick and hides the bar when the countdown reaches zero. It then works out an anchored
 * origin that leaves room for the passive row on the grid's outer side, draws the passive row, and
 * draws the slots at the positions SkillBarLayout gives.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.ClientConfig;
import cn.jaltatro.fatepath.client.spell.SpellCooldownClient;
import cn.jaltatro.fatepath.skill.PlayerSkillBarData;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Skill bar HUD layer registered above the vanilla hotbar, placed at a configurable screen corner.
 * Renders the 7 skill bar slots plus the passive effect slots beside them.
 * Display modes: Always, Never, and Contextual (visible while a cooldown runs, then fades out).
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class SkillBarHudOverlay {

    /**
     * Also passed to the passive row, so spacing inside and between the two groups matches.
     */
    private static final int SLOT_GAP = 3;
    private static final int ROW_GAP = 3;
    private static final int MARGIN = 8;

    /**
     * How long (ticks) the bar stays visible after activity in Contextual mode.
     */
    private static final int CONTEXTUAL_FADE_DELAY = 80;

    /**
     * Tick counter for contextual fading. Reset to CONTEXTUAL_FADE_DELAY on activity.
     */
    public static int fadeoutDelay = 0;
    /**
     * Tracks last player tick to avoid double-counting within same tick.
     */
    static int lastTick = 0;
    /**
     * Current alpha computed from fadeoutDelay.
     */
    static float alpha = 1.0f;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        // The layer id is fatepath:skill_bar, drawn on top of the vanilla hotbar layer.
        event.registerAbove(VanillaGuiLayers.HOTBAR, ResourceLocation.fromNamespaceAndPath("fatepath", "skill_bar"), SkillBarHudOverlay::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null || minecraft.options.hideGui) {
            return;
        }

        // Display mode, anchor and offsets are read every frame, so config changes apply without
        // re-registering the layer.
        ClientConfig.Display displayMode = ClientConfig.SKILL_BAR_DISPLAY.get();
        if (displayMode == ClientConfig.Display.Never) {
            return;
        }

        PlayerSkillBarData bar = player.getData(SkillBarAttachments.SKILL_BAR_DATA);
        boolean hasSpells = hasAnyEquipped(bar);
        boolean hasPassiveSkills = PassiveSkillBarHud.hasAnyVisible(player);
        if (!hasSpells && !hasPassiveSkills) {
            return;
        }

        // fadeoutDelay starts at 0, so in Contextual mode the bar stays hidden until a cooldown is
        // first seen.
        if (displayMode == ClientConfig.Display.Contextual) {
            handleContextualFading(player, bar);
            if (fadeoutDelay <= 0) {
                return;
            }
        } else {
            alpha = 1.0f;
        }

        int gridWidth = SkillBarLayout.gridWidth(SLOT_GAP);
        int gridHeight = SkillBarLayout.gridHeight(ROW_GAP);
        // Room for the passive row plus one gap, e.g. one entry with gap 3 gives 20 + 3 = 23.
        int passiveOffset = hasPassiveSkills ? PassiveSkillBarHud.rowWidth(SLOT_GAP) + SLOT_GAP : 0;

        ClientConfig.Anchor anchor = ClientConfig.SKILL_BAR_ANCHOR.get();
        int configOffsetX = ClientConfig.SKILL_BAR_X_OFFSET.get();
        int configOffsetY = ClientConfig.SKILL_BAR_Y_OFFSET.get();

        int baseX = anchorX(anchor, graphics.guiWidth(), gridWidth, passiveOffset);
        int baseY = anchorY(anchor, graphics.guiHeight(), gridHeight);
        int originX = baseX + configOffsetX;
        // X offset is added but Y offset is subtracted, so positive values move the bar right and
        // up.
        int originY = baseY - configOffsetY;

        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);

        // The passive row is drawn even when no spell is equipped, which is why the spell check
        // comes after it.
        if (hasPassiveSkills) {
            PassiveSkillBarHud.render(graphics, minecraft.font, player, partialTick, originX, originY, gridHeight, SLOT_GAP);
        }

        if (!hasSpells) {
            return;
        }

        float fadeAlpha = alpha;
        int[] pos = new int[2];
        // The bar always has seven slots, the same count scanned by hasAnyEquipped and
        // hasActiveCooldown; pos is reused as the output pair for every slot.
        for (int i = 0; i < 7; i++) {
            SkillBarLayout.slotPosition(originX, originY, i, SLOT_GAP, ROW_GAP, pos);
            renderSlot(graphics, minecraft, deltaTracker, pos[0], pos[1], i, bar.getSlot(i), fadeAlpha);
        }
    }

    /**
     * Keeps the bar visible while any equipped entry is on cooldown, then counts down
     * CONTEXTUAL_FADE_DELAY ticks; alpha fades out over the last 20 ticks.
     */
    private static void handleContextualFading(Player player, PlayerSkillBarData bar) {
        // Compares against player.tickCount so the countdown moves once per game tick instead of
        // once per frame. When a cooldown is active the delay resets to 80 and is then
        // decremented, holding at 79. Without activity it reaches 0 after 79 more ticks. Alpha
        // stays at 1 until the delay drops below 20, e.g. 10 gives 0.5.
        if (lastTick != player.tickCount) {
            lastTick = player.tickCount;
            if (hasActiveCooldown(player, bar)) {
                fadeoutDelay = CONTEXTUAL_FADE_DELAY;
            }
            if (fadeoutDelay > 0) {
                fadeoutDelay--;
            }
        }
        alpha = Mth.clamp(fadeoutDelay / 20.0f, 0.0f, 1.0f);
    }

    private static boolean hasActiveCooldown(Player player, PlayerSkillBarData bar) {
        for (int i = 0; i < 7; i++) {
            ResourceLocation entryId = bar.getSlot(i);
            if (entryId == null) continue;
            // Partial tick is 0 because only whether a view exists matters here.
            if (SpellCooldownClient.get(player, entryId, 0).isPresent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Right anchors subtract the passive offset and left anchors add it, so the passive row sits
     * between the margin and the grid. For example, TopLeft with an offset of 23 gives baseX 31,
     * and the passive row starts at 31 - 3 - 20 = 8, exactly on the margin.
     */
    private static int anchorX(ClientConfig.Anchor anchor, int screenWidth, int gridWidth, int passiveOffset) {
        return switch (anchor) {
            case BottomRight, TopRight -> screenWidth - gridWidth - MARGIN - passiveOffset;
            case BottomLeft, TopLeft -> MARGIN + passiveOffset;
        };
    }

    /**
     * Bottom anchors keep the grid's lower edge MARGIN pixels above the screen bottom.
     */
    private static int anchorY(ClientConfig.Anchor anchor, int screenHeight, int gridHeight) {
        return switch (anchor) {
            case BottomRight, BottomLeft -> screenHeight - gridHeight - MARGIN;
            case TopRight, TopLeft -> MARGIN;
        };
    }

    private static void renderSlot(GuiGraphics graphics, Minecraft minecraft, DeltaTracker deltaTracker,
                                   int x, int y, int index, ResourceLocation entryId, float fadeAlpha) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        // Push and pop keep any pose changes made while drawing a slot from leaking into the next
        // slot or later layers.
        graphics.pose().pushPose();
        SkillBarEntryClient.renderEquippedSlot(graphics, minecraft.font, minecraft.player, x, y, index, entryId, partialTick);
        graphics.pose().popPose();
    }

    /**
     * True at the first non-null slot, letting render skip the whole grid when nothing is
     * equipped.
     */
    private static boolean hasAnyEquipped(PlayerSkillBarData bar) {
        for (int i = 0; i < 7; i++) {
            if (bar.getSlot(i) != null) {
                return true;
            }
        }
        return false;
    }

    private SkillBarHudOverlay() {
    }
}
