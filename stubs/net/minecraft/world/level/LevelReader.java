// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: only what Fatepath calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
