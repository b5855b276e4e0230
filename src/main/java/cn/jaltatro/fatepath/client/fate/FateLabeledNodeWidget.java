/*
 * Base for round tree nodes that draw a circle, a number inside it and a name under it, all at a
 * shared zoom factor. Each draw helper calls withScaledContent, which moves the pose origin to the
 * circle center and applies displayScale, so the drawers work in unscaled units around (0,0).
 * Subclasses call setDisplayScale before rendering; the label helper draws nothing when zoomed out
 * past LABEL_MIN_ZOOM.
 */
package cn.jaltatro.fatepath.client.fate;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class FateLabeledNodeWidget extends AbstractWidget {

    /**
     * Below this zoom the name label is skipped; e.g. at 0.7 only the circle and center text are
     * drawn.
     */
    private static final float LABEL_MIN_ZOOM = 0.72f;

    private float displayScale = 1f;

    protected FateLabeledNodeWidget(int x, int y, Component message) {
        super(x, y, 28, 38, message);
    }

    public void setDisplayScale(float displayScale) {
        this.displayScale = displayScale;
    }

    protected float displayScale() {
        return displayScale;
    }

    private double circleCenterX() {
        return getX() + width / 2.0;
    }

    private double circleCenterY() {
        // The vertical center comes from the 28-pixel circle area passed through scaledSize at the
        // current scale, while the horizontal center uses the full widget width.
        return getY() + FateCircleUtil.scaledSize(28, displayScale) / 2.0;
    }

    protected void renderCircle(GuiGraphics graphics, int fillColor, int borderColor) {
        int radius = 12;
        withScaledContent(graphics, (g, pose) -> {
            FateCircleUtil.fillCircle(g, 0, 0, radius, fillColor);
            FateCircleUtil.drawRing(g, 0, 0, radius, borderColor);
            if (isHovered()) {
                // Hover adds a white ring one unit outside the border ring, drawn after it so it
                // stays on top.
                FateCircleUtil.drawRing(g, 0, 0, radius + 1, 0xFFFFFFFF);
            }
        });
    }

    protected void renderCenterText(GuiGraphics graphics, String text) {
        withScaledContent(graphics, (g, pose) -> {
            g.drawCenteredString(Minecraft.getInstance().font, text, 0, -2, 0xFFFFFFFF);
        });
    }

    protected void renderLabel(GuiGraphics graphics, String text) {
        if (displayScale < LABEL_MIN_ZOOM) {
            return;
        }
        withScaledContent(graphics, (g, pose) -> {
            // At y 15, below the radius of 12, so the name sits under the circle in scaled units.
            g.drawCenteredString(Minecraft.getInstance().font, text, 0, 15, 0xFFCCCCCC);
        });
    }

    private void withScaledContent(GuiGraphics graphics, ScaledDrawer drawer) {
        PoseStack pose = graphics.pose();
        // Push and pop pair up so this node's translate and scale don't carry into later drawing
        // on the same pose stack.
        pose.pushPose();
        pose.translate(circleCenterX(), circleCenterY(), 0.0);
        pose.scale(displayScale, displayScale, 1.0f);
        drawer.draw(graphics, pose);
        pose.popPose();
    }

    @FunctionalInterface
    private interface ScaledDrawer {
        void draw(GuiGraphics graphics, PoseStack pose);
    }
}
