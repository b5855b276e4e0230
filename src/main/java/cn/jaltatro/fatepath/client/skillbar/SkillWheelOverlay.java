/*
 * Holds the single skill wheel's state and draws it as a GUI layer. open stores the entries and
 * frees the cursor. On every frame, render closes the wheel without casting if the player is gone,
 * the GUI is hidden, a screen is open, the mouse was grabbed again or no entries remain; otherwise
 * it maps the cursor to a sector and draws. close clears the state, runs the selected action when
 * asked, and grabs the mouse again unless a screen is showing.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.client.fate.FateCircleUtil;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The skill wheel. While open the mouse is released; the sector nearest the
 * cursor highlights, with each skill's item icon at its sector centre and the
 * selected skill's name in the hub. The selection is polled from the mouse
 * position every frame.
 */
public final class SkillWheelOverlay {

    public static final SkillWheelOverlay INSTANCE = new SkillWheelOverlay();

    /**
     * Radii in GUI pixels: the highlighted sector spans from the hub edge to the outer edge, and
     * icons sit on the ICON_RADIUS ring between them.
     */
    private static final int INNER_RADIUS = 30;
    private static final int OUTER_RADIUS = 88;
    private static final int ICON_RADIUS = 62;
    /**
     * Number of radial lines used to fill a sector.
     */
    private static final int SECTOR_STEPS = 20;

    private boolean active;
    private List<SkillWheelEntry> entries = List.of();
    /**
     * -1 means nothing is selected; it stays so until the cursor first leaves the small dead zone
     * around the centre.
     */
    private int selectedIndex = -1;

    private SkillWheelOverlay() {
    }

    public boolean isActive() {
        return active;
    }

    public void open(List<SkillWheelEntry> wheelEntries) {
        // Refusing an empty list means sliceAngle never sees a count of zero while the wheel is
        // open.
        if (wheelEntries == null || wheelEntries.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        this.entries = wheelEntries;
        this.selectedIndex = -1;
        this.active = true;
        // Show a free cursor instead of the captured game mouse.
        minecraft.mouseHandler.releaseMouse();
    }

    /**
     * Closes the wheel. When {@code cast} is true the highlighted skill fires;
     * otherwise nothing fires.
     */
    public void close(boolean cast) {
        if (!active) {
            return;
        }
        // active is cleared before the action runs, so a close call made from inside the action
        // returns at once.
        active = false;
        if (cast && selectedIndex >= 0 && selectedIndex < entries.size()) {
            entries.get(selectedIndex).cast().run();
        }
        entries = List.of();
        selectedIndex = -1;
        // The mouse is grabbed again only when no screen is open, leaving the cursor to any screen
        // that took over.
        if (Minecraft.getInstance().screen == null) {
            Minecraft.getInstance().mouseHandler.grabMouse();
        }
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (!active) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.options.hideGui || minecraft.screen != null) {
            close(false);
            return;
        }
        // The mouse was grabbed again elsewhere: drop the wheel without casting.
        if (minecraft.mouseHandler.isMouseGrabbed()) {
            close(false);
            return;
        }
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        if (entries.isEmpty()) {
            close(false);
            return;
        }
        refreshSelection(width, height);
        renderWheel(graphics, width, height);
    }

    private void renderWheel(GuiGraphics graphics, int width, int height) {
        graphics.fill(0, 0, width, height, 0x88000000);
        int cx = width / 2;
        int cy = height / 2;
        int count = entries.size();
        float slice = sliceAngle(count);
        float start = startOffset(count);
        // Translucent wheel backdrop.
        FateCircleUtil.fillCircle(graphics, cx, cy, OUTER_RADIUS, 0x44222244);
        if (selectedIndex >= 0) {
            float begin = start + slice * selectedIndex;
            float end = begin + slice;
            // The highlight covers exactly the selected entry's slice, tinted with its colour at
            // alpha 0xAA.
            drawSector(graphics, cx, cy, INNER_RADIUS, OUTER_RADIUS, begin, end,
                    withAlpha(entries.get(selectedIndex).colorArgb(), 0xAA));
        }
        FateCircleUtil.fillCircle(graphics, cx, cy, INNER_RADIUS, 0xCC111122);
        for (int i = 0; i < count; i++) {
            float mid = start + slice * i + slice / 2.0f;
            // Each icon sits at its slice's middle angle on the ICON_RADIUS ring, shifted by 8 so
            // the 16-pixel item is centred on that point.
            int iconX = cx + (int) Math.round(Math.cos(mid) * ICON_RADIUS) - 8;
            int iconY = cy + (int) Math.round(Math.sin(mid) * ICON_RADIUS) - 8;
            boolean selected = i == selectedIndex;
            graphics.pose().pushPose();
            // Translating to the icon centre before scaling makes the selected icon grow by 1.25
            // around its centre, which is why the item is then drawn at -8,-8.
            graphics.pose().translate(iconX + 8, iconY + 8, 0.0F);
            float itemScale = selected ? 1.25f : 1.0f;
            graphics.pose().scale(itemScale, itemScale, 1.0f);
            graphics.renderItem(entries.get(i).icon(), -8, -8);
            graphics.pose().popPose();
            if (selected) {
                FateCircleUtil.drawLine(graphics, cx, cy, iconX + 8, iconY + 8,
                        withAlpha(entries.get(i).colorArgb(), 0xCC));
            }
        }
        if (selectedIndex >= 0) {
            SkillWheelEntry entry = entries.get(selectedIndex);
            graphics.drawCenteredString(Minecraft.getInstance().font, entry.name(), cx, cy - 4, 0xFFFFFFFF);
        }
        graphics.drawCenteredString(Minecraft.getInstance().font,
                Component.translatable("screen.fatepath.skill_wheel.hint"),
                cx, cy + INNER_RADIUS + 28, 0xFFAAAAAA);
    }

    private void refreshSelection(int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        // Converts window pixel coordinates to scaled GUI coordinates by the ratio of GUI size to
        // window size, so they match the wheel centre.
        double mouseX = minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth();
        double mouseY = minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight();
        updateSelection(width / 2, height / 2, mouseX, mouseY);
    }

    /**
     * Sectors cover the full circle (no dead angle): the first entry is centred on top
     * at {@code -π/2}, and the cursor picks the nearest sector centre.
     * The cast itself happens in {@link #close}.
     */
    private void updateSelection(int cx, int cy, double mouseX, double mouseY) {
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        // Too close to the centre: keep the current selection.
        if (dx * dx + dy * dy < 16.0) {
            return;
        }
        int count = entries.size();
        float slice = sliceAngle(count);
        float start = startOffset(count);
        // Screen y grows downward, so atan2 gives -π/2 straight up and angles increase clockwise.
        double angle = Math.atan2(dy, dx);
        int newSelected = 0;
        double bestDistance = Double.MAX_VALUE;
        // With 4 entries the slice is π/2 and start is -3π/4, so the centres fall at -π/2, 0, π/2
        // and π: top, right, bottom, left.
        for (int i = 0; i < count; i++) {
            double mid = start + slice * i + slice / 2.0;
            double distance = angleDistance(angle, mid);
            if (distance < bestDistance) {
                bestDistance = distance;
                newSelected = i;
            }
        }
        selectedIndex = newSelected;
    }

    private static double angleDistance(double a, double b) {
        // Takes the shorter way round: π-0.1 and -π+0.1 differ by 2π-0.2, which is reported as
        // 0.2.
        double diff = Math.abs(a - b) % (Math.PI * 2.0);
        return Math.min(diff, Math.PI * 2.0 - diff);
    }

    private static float sliceAngle(int count) {
        return (float) (Math.PI * 2.0 / count);
    }

    private static float startOffset(int count) {
        // Backs off half a slice from straight up so the first slice is centred on top.
        return (float) (-Math.PI / 2.0 - sliceAngle(count) / 2.0);
    }

    private static void drawSector(GuiGraphics graphics, int cx, int cy, int inner, int outer,
                                   float start, float end, int argb) {
        // Lines are spaced evenly from start, each one running from the inner radius to the outer
        // radius.
        float step = (end - start) / SECTOR_STEPS;
        for (int i = 0; i < SECTOR_STEPS; i++) {
            float a = start + step * i;
            int ox = cx + (int) Math.round(Math.cos(a) * outer);
            int oy = cy + (int) Math.round(Math.sin(a) * outer);
            int ix = cx + (int) Math.round(Math.cos(a) * inner);
            int iy = cy + (int) Math.round(Math.sin(a) * inner);
            FateCircleUtil.drawLine(graphics, ix, iy, ox, oy, argb);
        }
    }

    private static int withAlpha(int argb, int alpha) {
        // Replaces the top byte, so 0xFF3366CC with alpha 0xAA becomes 0xAA3366CC.
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }
}
