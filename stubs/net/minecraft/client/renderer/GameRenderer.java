// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only what Fatepath calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance PARTICLE_SHADER = new ShaderInstance();
    private final LightTexture lightTexture = new LightTexture();
    private final Camera mainCamera = new Camera();

    /**
     * Returns one fixed empty ShaderInstance; Minecraft's comes from loaded shader resources.
     */
    public static ShaderInstance getParticleShader() {
        return PARTICLE_SHADER;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
