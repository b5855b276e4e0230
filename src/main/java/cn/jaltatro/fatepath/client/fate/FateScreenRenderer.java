/*
 * Draws the fate screen background: a star field and the connection lines. Both go through the
 * shared FateScreenPanZoom transform, so they move with the nodes. Stars come from a seed built
 * from the page and skill category, so a view keeps the same pattern every frame without stored
 * state.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.skill.TxpCategory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 命格页背景渲染：星空 + 连线（根入口与子页共用）。
 */
public final class FateScreenRenderer {

    public static final int DEFAULT_LINE_COLOR = 0x55AABBDD;

    private static final int STAR_COUNT = 140;

    private FateScreenRenderer() {
    }

    public static void renderStarField(GuiGraphics graphics, int screenWidth, int screenHeight,
                                       FateScreenPage page, TxpCategory skillCategory, FateScreenPanZoom panZoom) {
        int cx = FateConstellationLayout.canvasCenterX(screenWidth);
        int cy = FateConstellationLayout.canvasCenterY(screenHeight);
        // The salt differs per page and category, giving each view its own pattern. skillCategory
        // must be non-null even on pages that ignore it.
        long salt = page.ordinal() * 9_973L + skillCategory.ordinal() * 131L;
        for (int i = 0; i < STAR_COUNT; i++) {
            long seed = salt + i * 2_654_435_761L;
            // Stars spread over a 900 x 700 logical box centered on the canvas (offsets -450..449
            // and -350..349). They are then pan/zoom transformed, and any landing off screen are
            // skipped.
            int bx = (int) (seed % 900) - 450;
            int by = (int) ((seed / 900) % 700) - 350;
            int x = panZoom.toScreenX(cx + bx + (i % 3), screenWidth);
            int y = panZoom.toScreenY(cy + by + (i % 2), screenHeight);
            if (x < 0 || y < 0 || x >= screenWidth || y >= screenHeight) {
                continue;
            }
            // Brightness 90..209 and alpha 35..104 are packed into a gray ARGB color. Every 11th
            // star is 2 px instead of 1.
            int brightness = 90 + (int) ((seed >> 8) % 120);
            int alpha = 35 + (int) ((seed >> 16) % 70);
            int color = (alpha << 24) | (brightness << 16) | (brightness << 8) | brightness;
            int size = i % 11 == 0 ? 2 : 1;
            graphics.fill(x, y, x + size, y + size, color);
        }
    }

    public static void renderConnections(GuiGraphics graphics, int screenWidth, int screenHeight,
                                         List<FateConstellationLayout.Connection> connections,
                                         FateScreenPanZoom panZoom) {
        // A line is skipped only when both ends lie beyond the same edge by more than 150 px, so
        // lines that cross the screen are still drawn.
        double margin = 150;
        for (FateConstellationLayout.Connection connection : connections) {
            double x1 = panZoom.toScreenXDouble(connection.x1(), screenWidth);
            double y1 = panZoom.toScreenYDouble(connection.y1(), screenHeight);
            double x2 = panZoom.toScreenXDouble(connection.x2(), screenWidth);
            double y2 = panZoom.toScreenYDouble(connection.y2(), screenHeight);
            if (x1 < -margin && x2 < -margin) {
                continue;
            }
            if (x1 > screenWidth + margin && x2 > screenWidth + margin) {
                continue;
            }
            if (y1 < -margin && y2 < -margin) {
                continue;
            }
            if (y1 > screenHeight + margin && y2 > screenHeight + margin) {
                continue;
            }
            // Vines also get the logical start point, which does not change with pan or zoom.
            if (connection.vine()) {
                FateCircleUtil.drawVine(graphics, x1, y1, x2, y2, connection.color(),
                        connection.x1(), connection.y1());
            } else {
                FateCircleUtil.drawLine(graphics, x1, y1, x2, y2, connection.color());
            }
        }
    }
}
