// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.PathType: only what Fatepath calls.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED, OPEN, WALKABLE
}
