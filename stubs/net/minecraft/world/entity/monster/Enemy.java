// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy: only what Fatepath calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
