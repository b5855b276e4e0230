// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: only what Fatepath calls.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
