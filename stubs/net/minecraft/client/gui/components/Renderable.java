// Stand-in for Minecraft's net.minecraft.client.gui.components.Renderable: only what Fatepath calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
