// Stand-in for Minecraft's net.minecraft.world.entity.SpawnGroupData: only what Fatepath calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
