// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm: only what Fatepath calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
