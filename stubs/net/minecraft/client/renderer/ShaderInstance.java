// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: only what Fatepath calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
