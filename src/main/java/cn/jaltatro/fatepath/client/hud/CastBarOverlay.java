/*
 * Adds a HUD layer above the hotbar that shows spell casting progress. Each frame it reads the
 * local player's cast attachment and looks up the spell in SpellRegistry. It then draws a framed
 * bar whose fill and title use the spell's color. It draws nothing when there is no player, the
 * GUI is hidden, no cast is running or the spell id is not registered.
 */
package cn.jaltatro.fatepath.client.hud;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.spell.PlayerCastData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * 屏幕底部居中的吟唱进度条（仅正在吟唱法术时显示）。
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class CastBarOverlay {

    private static final int BAR_WIDTH = 96;
    private static final int BAR_HEIGHT = 6;
    /** 距屏幕底边的像素距离，避开快捷栏与经验条 */
    private static final int MARGIN_ABOVE_HOTBAR = 54;

    private CastBarOverlay() {
    }

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("fatepath", "cast_bar"),
                CastBarOverlay::render);
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.options.hideGui) {
            return;
        }

        PlayerCastData cast = minecraft.player.getData(CastAttachments.CAST_DATA);
        if (!cast.isCasting() || cast.spellId() == null) {
            return;
        }

        SpellDefinition definition = SpellRegistry.get(cast.spellId()).orElse(null);
        if (definition == null) {
            return;
        }

        // Progress comes from game time plus the partial tick, so the bar moves smoothly between
        // ticks; it falls back to time 0 with no level and is clamped to 0..1.
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        long gameTime = minecraft.level != null ? minecraft.level.getGameTime() : 0L;
        float progress = Mth.clamp(cast.progress(gameTime, partialTick), 0f, 1f);

        int tint = definition.colorArgb();
        // The fill and the border both come out as the spell tint at full alpha; the background is
        // a fixed dark translucent color.
        int fillColor = 0xFF000000 | tint;
        int bgColor = 0xAA101010;
        int borderColor = 0xFF000000 | (tint & 0x00FFFFFF);

        // Centered horizontally: with a GUI width of 427, x = (427 - 96) / 2 = 165.
        int x = (graphics.guiWidth() - BAR_WIDTH) / 2;
        int y = graphics.guiHeight() - MARGIN_ABOVE_HOTBAR;

        // The frame is drawn 1 px larger on every side first, and the background covers its
        // inside, leaving a 1 px outline.
        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, borderColor);
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, bgColor);

        // At least 1 px is filled even at zero progress; progress 0.5 gives 48 of 96 px.
        int fillWidth = Math.max(1, (int) (BAR_WIDTH * progress));
        graphics.fill(x, y, x + fillWidth, y + BAR_HEIGHT, fillColor);

        String label = definition.displayName().getString();
        int textWidth = minecraft.font.width(label);
        // The spell name is centered over the bar, 10 px above it, with a shadow.
        graphics.drawString(minecraft.font, label, x + (BAR_WIDTH - textWidth) / 2, y - 10,
                tint | 0xFF000000, true);
    }
}
