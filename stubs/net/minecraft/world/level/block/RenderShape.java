// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape: only what Fatepath calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
