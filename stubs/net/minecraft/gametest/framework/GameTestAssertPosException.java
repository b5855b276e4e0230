// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestAssertPosException: a failure at a block.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;

public class GameTestAssertPosException extends GameTestAssertException {
    public GameTestAssertPosException(String message, BlockPos absolutePos, BlockPos relativePos) {
        super(message + " at " + absolutePos + " (relative: " + relativePos + ")");
    }
}
