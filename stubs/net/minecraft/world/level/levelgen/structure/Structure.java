// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.Structure: only what Fatepath calls.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
