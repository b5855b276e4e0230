/*
 * Holds one pan offset and zoom factor for the fate screen. It maps 1x layout coordinates to
 * pixels as center + (base - center + pan) * zoom, so widgets, lines and stars share one
 * transform. Pan is kept in unzoomed units: drags divide mouse movement by zoom, and scrolling
 * re-solves pan so the point under the cursor stays put. Widget positions follow only when
 * layoutNodes runs. onMouseScrolled calls it itself; onMouseDragged does not.
 */
package cn.jaltatro.fatepath.client.fate;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.util.Mth;

/**
 * 命格页平移/缩放：所有节点共用同一逻辑坐标变换，避免渲染层与 widget 脱节。
 */
public final class FateScreenPanZoom {

    /**
     * One scroll notch up from 1.0 gives 1.08; the clamp stops zoom at 0.55 and 2.2.
     */
    private static final double MIN_ZOOM = 0.55;
    private static final double MAX_ZOOM = 2.2;
    private static final double ZOOM_STEP = 0.08;

    /**
     * 记录可平移节点的基准逻辑坐标（1× 缩放下）。
     */
    public record PanNode(AbstractWidget widget, int baseX, int baseY) {
    }

    /**
     * Pan offset in logical units, added before multiplying by zoom.
     */
    private double panX;
    private double panY;
    private double zoom = 1.0;

    /**
     * Drag snapshot taken by startPan; each drag update is computed from this start, not
     * accumulated.
     */
    private boolean panning;
    private double panDragStartX;
    private double panDragStartY;
    private double panAtDragStartX;
    private double panAtDragStartY;

    public void reset() {
        panX = 0;
        panY = 0;
        zoom = 1.0;
        panning = false;
    }

    /**
     * 将视口中心对准分类壳。
     */
    public void focusOnHub(int screenWidth, int screenHeight, FateCircleUtil.Slot hubSlot) {
        if (hubSlot == null) {
            return;
        }
        int cx = FateConstellationLayout.canvasCenterX(screenWidth);
        int cy = FateConstellationLayout.canvasCenterY(screenHeight);
        int hubCx = FateCircleUtil.circleCenterX(hubSlot);
        int hubCy = FateCircleUtil.circleCenterY(hubSlot);
        panX = cx - hubCx;
        panY = cy - hubCy;
    }

    /**
     * 按当前缩放应用可见尺寸与屏幕坐标。
     */
    public void layoutNodes(int screenWidth, int screenHeight, List<PanNode> nodes) {
        float displayScale = (float) zoom;
        for (PanNode node : nodes) {
            // 布局基准是 1× 逻辑坐标；以节点圆心换算到屏幕，再反推左上角。
            FateCircleUtil.Slot layoutSlot = new FateCircleUtil.Slot(node.baseX, node.baseY);
            double layoutCircleCx = FateCircleUtil.circleCenterX(layoutSlot);
            double layoutCircleCy = FateCircleUtil.circleCenterY(layoutSlot);

            // Width and circle diameter scale from 28 and height from 38. The top-left is placed
            // so the circle, not the whole box, centers on the transformed point.
            int w = FateCircleUtil.scaledSize(28, displayScale);
            int circleSize = FateCircleUtil.scaledSize(28, displayScale);
            int h = FateCircleUtil.scaledSize(38, displayScale);

            double neutralX = toScreenXDouble(layoutCircleCx, screenWidth) - w / 2.0;
            double neutralY = toScreenYDouble(layoutCircleCy, screenHeight) - circleSize / 2.0;

            AbstractWidget widget = node.widget;
            // 以 round 取整左上角，保证圆心与连线落点一致
            widget.setX((int) Math.round(neutralX));
            widget.setY((int) Math.round(neutralY));
            widget.setWidth(w);
            widget.setHeight(h);

            if (widget instanceof FateLabeledNodeWidget labeled) {
                labeled.setDisplayScale(displayScale);
            }
        }
    }

    public double getPanOffsetX(int screenWidth) {
        FateConstellationLayout.canvasCenterX(screenWidth);
        return panX * zoom;
    }

    public double getPanOffsetY(int screenHeight) {
        FateConstellationLayout.canvasCenterY(screenHeight);
        return panY * zoom;
    }

    public double getZoom() {
        return zoom;
    }

    public int toScreenX(double baseX, int screenWidth) {
        return (int) Math.round(toScreenXDouble(baseX, screenWidth));
    }

    public int toScreenY(double baseY, int screenHeight) {
        return (int) Math.round(toScreenYDouble(baseY, screenHeight));
    }

    /**
     * 保留亚像素精度的屏幕坐标换算。
     */
    public double toScreenXDouble(double baseX, int screenWidth) {
        int cx = FateConstellationLayout.canvasCenterX(screenWidth);
        return cx + (baseX - cx + panX) * zoom;
    }

    public double toScreenYDouble(double baseY, int screenHeight) {
        int cy = FateConstellationLayout.canvasCenterY(screenHeight);
        return cy + (baseY - cy + panY) * zoom;
    }

    /**
     * A left or right click outside every visible node starts a pan and is consumed. The node test
     * uses the position shifted by the center offset. A click on a node returns false for other
     * handlers.
     */
    public boolean onMouseClickedWithOffset(double mouseX, double mouseY, double centerOffsetX, double centerOffsetY, int button, List<PanNode> nodes) {
        if (button == 0 && !isMouseOverWidget(mouseX + centerOffsetX, mouseY + centerOffsetY, nodes)) {
            startPan(mouseX, mouseY);
            return true;
        }
        if (button == 1 && !isMouseOverWidget(mouseX + centerOffsetX, mouseY + centerOffsetY, nodes)) {
            startPan(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /**
     * Dividing by zoom keeps the canvas under the cursor: a 40 px drag at zoom 2 adds 20 to pan,
     * which the transform multiplies back to 40.
     */
    public boolean onMouseDragged(double mouseX, double mouseY, int button) {
        if (panning && (button == 0 || button == 1)) {
            panX = panAtDragStartX + (mouseX - panDragStartX) / zoom;
            panY = panAtDragStartY + (mouseY - panDragStartY) / zoom;
            return true;
        }
        return false;
    }

    public boolean onMouseScrolled(double mouseX, double mouseY, double scrollY, int screenWidth, int screenHeight, List<PanNode> nodes) {
        if (scrollY == 0) {
            return false;
        }
        double oldZoom = zoom;
        double newZoom = Mth.clamp(zoom + scrollY * ZOOM_STEP, MIN_ZOOM, MAX_ZOOM);
        if (newZoom != oldZoom) {
            adjustPanForZoomAt(mouseX, mouseY, screenWidth, screenHeight, oldZoom, newZoom);
            zoom = newZoom;
            layoutNodes(screenWidth, screenHeight, nodes);
        }
        return true;
    }

    public void onMouseReleased(int button) {
        if (button == 0 || button == 1) {
            panning = false;
        }
    }

    private void startPan(double mouseX, double mouseY) {
        panning = true;
        panDragStartX = mouseX;
        panDragStartY = mouseY;
        panAtDragStartX = panX;
        panAtDragStartY = panY;
    }

    /**
     * Finds the layout point under the cursor at the old zoom, then picks the pan that keeps it
     * there at the new zoom. Example: cursor 100 px right of center, panX 0, zoom 1 to 2 gives
     * layoutRelX 100 and new panX 50 - 100 = -50, and (100 - 50) * 2 = 100.
     */
    private void adjustPanForZoomAt(double mouseX, double mouseY, int screenWidth, int screenHeight, double oldZoom, double newZoom) {
        int cx = FateConstellationLayout.canvasCenterX(screenWidth);
        int cy = FateConstellationLayout.canvasCenterY(screenHeight);
        double layoutRelX = (mouseX - cx) / oldZoom - panX;
        double layoutRelY = (mouseY - cy) / oldZoom - panY;
        panX = (mouseX - cx) / newZoom - layoutRelX;
        panY = (mouseY - cy) / newZoom - layoutRelY;
    }

    /**
     * Hit test against each visible widget's screen box grown by 4 px on every side; hidden
     * widgets are skipped.
     */
    private static boolean isMouseOverWidget(double mouseX, double mouseY, List<PanNode> nodes) {
        for (PanNode node : nodes) {
            AbstractWidget widget = node.widget;
            if (!widget.visible) {
                continue;
            }
            int pad = 4;
            if (mouseX >= widget.getX() - pad && mouseX < widget.getX() + widget.getWidth() + pad
                    && mouseY >= widget.getY() - pad && mouseY < widget.getY() + widget.getHeight() + pad) {
                return true;
            }
        }
        return false;
    }

}
