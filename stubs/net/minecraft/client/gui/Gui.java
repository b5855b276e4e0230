// Stand-in for Minecraft's net.minecraft.client.gui.Gui: only what Fatepath calls. Holds the ordered GUI
// layers (the vanilla ones as placeholders) that RegisterGuiLayersEvent fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public class Gui {
    public int leftHeight;
    public int rightHeight;
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers = new ArrayList<>();
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;
    private long overlayUntil;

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
        layers.add(Map.entry(VanillaGuiLayers.OVERLAY_MESSAGE, (g, d) -> {
            if (overlayMessage != null && System.currentTimeMillis() < overlayUntil) {
                g.drawCenteredString(Minecraft.getInstance().font, overlayMessage, g.guiWidth() / 2, g.guiHeight() - 68, 0xFFFFFFFF);
            }
        }));
        layers.add(Map.entry(VanillaGuiLayers.CHAT, (g, d) -> {
            List<Component> lines = chat.messages();
            for (int i = 0; i < Math.min(10, lines.size()); i++) {
                g.drawString(Minecraft.getInstance().font, lines.get(lines.size() - 1 - i), 2, g.guiHeight() - 40 - i * 9, 0xFFFFFFFF);
            }
        }));
    }

    public ChatComponent getChat() {
        return chat;
    }

    /** The action bar line; shown for three seconds. */
    public void setOverlayMessage(Component message, boolean animateColor) {
        // Here animateColor is ignored and the three seconds are wall-clock milliseconds, unlike
        // the game, which counts the time in ticks and can cycle the text colour.
        overlayMessage = message;
        overlayUntil = System.currentTimeMillis() + 3000;
    }

    public Component overlayMessage() {
        return overlayMessage;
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
