package cn.jaltatro.fatepath.client.fate;

import net.minecraft.client.gui.GuiGraphics;

/**
 * 命格页圆形节点的共用几何与绘制：节点块为 28×38（28 的圆 + 下方标签），Slot 为块的左上角。
 */
public final class FateCircleUtil {
    static final int CIRCLE_SIZE = 28;
    static final int BLOCK_HEIGHT = 38;

    private FateCircleUtil() {
    }

    public record Slot(int x, int y) {
    }

    /** The node's block in layout space: the circle plus the label below it. */
    public record BlockBounds(int left, int top, int right, int bottom) {
        public static BlockBounds fromSlot(Slot slot) {
            return new BlockBounds(slot.x(), slot.y(), slot.x() + CIRCLE_SIZE, slot.y() + BLOCK_HEIGHT);
        }

        /** True when the blocks are closer than gap on both axes. */
        public boolean overlaps(BlockBounds other, int gap) {
            return left < other.right + gap && other.left < right + gap
                    && top < other.bottom + gap && other.top < bottom + gap;
        }
    }

    public static int circleCenterX(Slot slot) {
        return slot.x() + CIRCLE_SIZE / 2;
    }

    public static int circleCenterY(Slot slot) {
        return slot.y() + CIRCLE_SIZE / 2;
    }

    public static int scaledSize(int base, float scale) {
        return Math.max(1, Math.round(base * scale));
    }

    /** Fills a disc row by row. */
    public static void fillCircle(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        for (int dy = -radius; dy <= radius; dy++) {
            int dx = (int) Math.round(Math.sqrt((double) radius * radius - (double) dy * dy));
            graphics.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** A one-pixel ring, stepped finely enough to leave no gaps. */
    public static void drawRing(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        int steps = Math.max(16, radius * 8);
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;
        for (int i = 0; i < steps; i++) {
            double a = Math.PI * 2 * i / steps;
            int x = cx + (int) Math.round(Math.cos(a) * radius);
            int y = cy + (int) Math.round(Math.sin(a) * radius);
            if (x != lastX || y != lastY) {
                graphics.fill(x, y, x + 1, y + 1, color);
                lastX = x;
                lastY = y;
            }
        }
    }

    public static void drawLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        drawLine(graphics, (double) x1, y1, x2, y2, color);
    }

    /** One pixel per step along the longer axis. */
    public static void drawLine(GuiGraphics graphics, double x1, double y1, double x2, double y2, int color) {
        int steps = (int) Math.ceil(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int x = (int) Math.round(x1 + (x2 - x1) * t);
            int y = (int) Math.round(y1 + (y2 - y1) * t);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * A line that sways sideways like a vine. The phase comes from the unscaled start point, so a
     * vine keeps its shape while the view pans and zooms.
     */
    public static void drawVine(GuiGraphics graphics, double x1, double y1, double x2, double y2, int color,
                                int seedX, int seedY) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length < 1) {
            return;
        }
        double nx = -dy / length;
        double ny = dx / length;
        double phase = ((seedX * 31 + seedY * 17) & 0xFF) / 256.0 * Math.PI * 2;
        int steps = (int) Math.ceil(length);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double sway = Math.sin(t * Math.PI * 4 + phase) * 3 * Math.sin(t * Math.PI);
            int x = (int) Math.round(x1 + dx * t + nx * sway);
            int y = (int) Math.round(y1 + dy * t + ny * sway);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /** Keeps at most maxChars characters; a longer text ends with an ellipsis. */
    public static String truncate(String text, int maxChars) {
        if (text.length() <= maxChars) {
            return text;
        }
        return text.substring(0, Math.max(0, maxChars - 1)) + "…";
    }
}
