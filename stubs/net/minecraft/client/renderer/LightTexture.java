// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture: only what Fatepath calls.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    public void turnOnLightLayer() {
    }

    public void turnOffLightLayer() {
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
