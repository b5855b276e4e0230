// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayerLocation: only what Fatepath calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation getModel, String getLayer) {
}
