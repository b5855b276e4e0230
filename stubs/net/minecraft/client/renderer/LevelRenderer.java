// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer: only what Fatepath calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    /** No light engine here: every position packs full sky light and no block light. */
    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return LightTexture.pack(0, 15);
    }
}
