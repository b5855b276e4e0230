// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: only what Fatepath calls. A fixed 854x480
// window at GUI scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854;
    private final int height = 480;
    private final int guiScale = 2;

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }

    public double getGuiScale() {
        return guiScale;
    }
}
