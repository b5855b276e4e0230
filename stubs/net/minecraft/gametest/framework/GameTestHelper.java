// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper: only what Fatepath calls.
package net.minecraft.gametest.framework;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    public BlockPos absolutePos(BlockPos pos) {
        // Only shifts by the template origin; the host also applies the test's rotation about that
        // origin, so positions differ for rotated tests.
        return testInfo.getStructureBlockPos().offset(pos.getX(), pos.getY(), pos.getZ());
    }

    public void setBlock(BlockPos pos, Block block) {
        getLevel().setBlock(absolutePos(pos), block.defaultBlockState(), 3);
    }

    /** As the host: a creative mock player placed through the player list, whose connection has no client behind it. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(getLevel().getServer(), getLevel(), new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return true;
            }
        };
        getLevel().getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void fail(String message, BlockPos pos) {
        throw new GameTestAssertPosException(message, absolutePos(pos), pos);
    }
}
