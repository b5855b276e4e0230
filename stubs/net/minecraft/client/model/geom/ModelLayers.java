// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: only what Fatepath calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation SLIME = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("slime"), "main");
    public static final ModelLayerLocation SLIME_OUTER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("slime"), "outer");

    private ModelLayers() {
    }
}
