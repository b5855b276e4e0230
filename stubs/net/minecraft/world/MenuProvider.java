// Stand-in for Minecraft's net.minecraft.world.MenuProvider: what a block hands out to open its screen.
package net.minecraft.world;

public interface MenuProvider {
}
