// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: only what Fatepath calls (a biome is its registry key here).
package net.minecraft.world.level.biome;

public class Biome {
}
