// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what Fatepath calls. A named record; nothing is set up.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", null);

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }
}
