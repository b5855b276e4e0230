// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeDeformation: only what Fatepath calls.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float growX, float growY, float growZ) {
    public static final CubeDeformation NONE = new CubeDeformation(0, 0, 0);
}
