// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: only what Fatepath calls. GL state calls are no-ops.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Every method here has an empty body, so nothing changes GL state or binds a shader or texture,
 * unlike Minecraft's RenderSystem.
 */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
