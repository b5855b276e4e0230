// Stand-in for Minecraft's net.minecraft.client.MouseHandler: only what Fatepath calls. The cursor position
// is in window pixels, set by the stand-in's input.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed = true;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPos(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    /** As in the game, grabbing a released mouse closes whatever screen is open. */
    public void grabMouse() {
        if (!mouseGrabbed) {
            mouseGrabbed = true;
            Minecraft.getInstance().setScreen(null);
        }
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
