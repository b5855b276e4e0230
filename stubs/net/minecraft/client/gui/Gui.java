// Stand-in for Minecraft's net.minecraft.client.gui.Gui: only what Fatepath calls. Holds the ordered GUI
// layers (the vanilla ones as placeholders) that RegisterGuiLayersEvent fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    public int leftHeight;
    public int rightHeight;
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>();

    public Gui() {
        layers.add(Map.entry(VanillaGuiLayers.HOTBAR, (g, d) -> {
            int x = g.guiWidth() / 2 - 91;
            g.fill(x, g.guiHeight() - 22, x + 182, g.guiHeight(), 0x80000000);
            g.renderOutline(x, g.guiHeight() - 22, 182, 22, 0xFF808080);
        }));
        layers.add(Map.entry(VanillaGuiLayers.PLAYER_HEALTH, (g, d) -> leftHeight += 10));
        layers.add(Map.entry(VanillaGuiLayers.FOOD_LEVEL, (g, d) -> rightHeight += 10));
        layers.add(Map.entry(VanillaGuiLayers.AIR_LEVEL, (g, d) -> {
        }));
    }

    public List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers() {
        return layers;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().options.hideGui) {
            return;
        }
        leftHeight = 39;
        rightHeight = 39;
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : List.copyOf(layers)) {
            layer.getValue().render(graphics, deltaTracker);
        }
    }
}
