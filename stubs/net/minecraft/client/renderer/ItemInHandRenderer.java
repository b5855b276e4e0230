// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: only what Fatepath calls.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.entity.ItemRenderer;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }
}
