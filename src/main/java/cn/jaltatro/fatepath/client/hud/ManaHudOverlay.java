/*
 * Adds a HUD layer above the air meter that draws the mana bar from a sprite texture. It draws an
 * empty strip, then a filled strip cut to current over max mana, and optional "current/max" text.
 * The config display mode decides visibility: Never hides it, Always draws it fully opaque, and
 * Contextual uses ManaHudClientState's fading visibility as alpha. The config anchor and offsets
 * place the bar through barX and barY. The Hunger anchor also raises gui.rightHeight, so later
 * right-side layers stack above it.
 */
package cn.jaltatro.fatepath.client.hud;

import cn.jaltatro.fatepath.ClientConfig;
import cn.jaltatro.fatepath.mana.ManaAttachments;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.mana.PlayerManaData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class ManaHudOverlay {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("fatepath", "textures/gui/mana_bar.png");

    private static final int TEXTURE_WIDTH = 128;
    private static final int TEXTURE_HEIGHT = 16;
    private static final int BAR_WIDTH = 98;
    private static final int BAR_HEIGHT = 6;
    private static final int SPRITE_EMPTY_V = 0;
    /**
     * Texture rows: the empty bar starts at v 0 and the filled bar at v 7, each 6 px tall in the
     * 128×16 sheet.
     */
    private static final int SPRITE_FILL_V = 7;

    private static final int HOTBAR_HEIGHT = 25;
    private static final int ICON_ROW_HEIGHT = 11;
    private static final int HUNGER_BAR_OFFSET = 50;
    private static final int SCREEN_BORDER_MARGIN = 20;
    static final int CHAR_WIDTH = 6;
    static final int TEXT_COLOR = 0xFFB8DCFF;

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.AIR_LEVEL, ResourceLocation.fromNamespaceAndPath(
                "fatepath",
                "mana"
        ), ManaHudOverlay::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // Also skipped when the game mode cannot hurt the player, as in creative and spectator.
        if (player == null || minecraft.options.hideGui || !minecraft.gameMode.canHurtPlayer()) {
            return;
        }

        ClientConfig.Display displayMode = ClientConfig.MANA_BAR_DISPLAY.get();
        if (displayMode == ClientConfig.Display.Never) {
            return;
        }
        if (displayMode == ClientConfig.Display.Contextual && !ManaHudClientState.shouldRender()) {
            return;
        }

        PlayerManaData mana = player.getData(ManaAttachments.MANA_DATA);
        int max = ManaService.maxMana(player);
        // Returning here also protects the division by max further down.
        if (max <= 0) {
            return;
        }

        ClientConfig.ManaBarAnchor anchor = ClientConfig.MANA_BAR_ANCHOR.get();
        // With the XP anchor the bar is hidden while the mount jump meter is charging, since that
        // meter sits in the XP bar's place.
        if (anchor == ClientConfig.ManaBarAnchor.XP && minecraft.player.getJumpRidingScale() > 0f) {
            return;
        }

        // Never has already returned, so only Contextual reaches the second case; it is floored at
        // 1/255 so the bar is never fully transparent.
        float alphaFactor = displayMode == ClientConfig.Display.Always
                ? 1f
                : Math.max(1f / 255f, ManaHudClientState.getVisibility());

        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        int configOffsetX = ClientConfig.MANA_BAR_X_OFFSET.get();
        int configOffsetY = ClientConfig.MANA_BAR_Y_OFFSET.get();
        int x = barX(anchor, screenWidth) + configOffsetX;
        // The Y offset is subtracted, so a positive config value moves the bar up.
        int y = barY(anchor, screenHeight, minecraft.gui) - configOffsetY;

        // The alpha tint applies to both blits and is reset to opaque afterwards so later layers
        // are not faded.
        graphics.setColor(1f, 1f, 1f, alphaFactor);
        graphics.blit(TEXTURE, x, y, 0, SPRITE_EMPTY_V, BAR_WIDTH, BAR_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // Scaled over 99 and then capped at 98: 50/100 gives 49 px, 100/100 gives 99 capped to 98,
        // and 1/100 gives 0, so no fill is drawn.
        int fillWidth = (int) ((double) mana.getCurrent() / max * (BAR_WIDTH + 1));
        fillWidth = Math.min(fillWidth, BAR_WIDTH);
        if (fillWidth > 0) {
            graphics.blit(TEXTURE, x, y, 0, SPRITE_FILL_V, fillWidth, BAR_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }

        graphics.setColor(1f, 1f, 1f, 1f);

        if (ClientConfig.MANA_BAR_TEXT_VISIBLE.get()) {
            // Text alpha follows the bar, clamped to 1..255; a factor of 0.5 gives round(127.5) =
            // 128.
            int textAlpha = Math.max(1, Math.min(255, Math.round(alphaFactor * 255f)));
            String manaFraction = mana.getCurrent() + "/" + max;
            // Moves left by the digits of the current value plus half a char, 6 px each, from x +
            // 49, half the bar width; current 120 gives 3.5 × 6 = 21, so textX = x + 28.
            int textX = x + 49 - (int) ((("" + mana.getCurrent()).length() + 0.5) * CHAR_WIDTH);
            // The text sits 3 px below the bar for the XP anchor and one icon row (11 px) below it
            // for the others.
            int textY = y + BAR_HEIGHT + (anchor == ClientConfig.ManaBarAnchor.XP ? 3 : ICON_ROW_HEIGHT);
            graphics.drawString(minecraft.font, manaFraction, textX, textY, withAlpha(TEXT_COLOR, textAlpha));
        }
    }

    /**
     * XP puts the bar 94 px left of center, e.g. 213 - 94 = 119 at width 427. Center puts it 49 px
     * left of center, so the 98 px bar is centered. Hunger is that plus 50. Left anchors use the
     * 20 px margin, and the remaining anchors are 20 px in from the right edge.
     */
    private static int barX(ClientConfig.ManaBarAnchor anchor, int screenWidth) {
        if (anchor == ClientConfig.ManaBarAnchor.XP) {
            return screenWidth / 2 - 91 - 3;
        }
        if (anchor == ClientConfig.ManaBarAnchor.Hunger || anchor == ClientConfig.ManaBarAnchor.Center) {
            return screenWidth / 2 - 49 + (anchor == ClientConfig.ManaBarAnchor.Center ? 0 : HUNGER_BAR_OFFSET);
        }
        if (anchor == ClientConfig.ManaBarAnchor.TopLeft || anchor == ClientConfig.ManaBarAnchor.BottomLeft) {
            return SCREEN_BORDER_MARGIN;
        }
        return screenWidth - SCREEN_BORDER_MARGIN - BAR_WIDTH;
    }

    /**
     * XP is height - 36. Hunger with rightHeight 49 at height 240 gives 240 - 47 - 3 = 190. Center
     * at height 240, with the larger side height 49, gives 240 - 25 - 27 - 3 - 0 = 185, and it
     * moves up as either side stack grows. Top anchors use the margin, and the rest sit 20 px
     * above the bottom.
     */
    private static int barY(ClientConfig.ManaBarAnchor anchor, int screenHeight, Gui gui) {
        if (anchor == ClientConfig.ManaBarAnchor.XP) {
            return screenHeight - 32 + 3 - 7;
        }
        if (anchor == ClientConfig.ManaBarAnchor.Hunger) {
            return screenHeight - (incrementRightHeight(gui) - 2) - 3;
        }
        if (anchor == ClientConfig.ManaBarAnchor.Center) {
            return screenHeight - HOTBAR_HEIGHT - 27 - 3 - (Math.max(gui.rightHeight, gui.leftHeight) - 49);
        }
        if (anchor == ClientConfig.ManaBarAnchor.TopLeft || anchor == ClientConfig.ManaBarAnchor.TopRight) {
            return SCREEN_BORDER_MARGIN;
        }
        return screenHeight - SCREEN_BORDER_MARGIN - BAR_HEIGHT;
    }

    /**
     * Returns the height from before the bump, so this bar takes the current slot and the next
     * right-side layer lands 10 px higher.
     */
    private static int incrementRightHeight(Gui gui) {
        int height = gui.rightHeight;
        gui.rightHeight += 10;
        return height;
    }

    /**
     * Replaces the alpha byte and keeps the RGB of the given color.
     */
    private static int withAlpha(int argb, int alpha) {
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    private ManaHudOverlay() {
    }
}
