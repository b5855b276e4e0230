// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput: only what Fatepath calls (narration is not spoken here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
