// Stand-in for Minecraft's net.minecraft.world.inventory.ResultContainer: only what Fatepath's mixin names.
package net.minecraft.world.inventory;

public class ResultContainer {
}
