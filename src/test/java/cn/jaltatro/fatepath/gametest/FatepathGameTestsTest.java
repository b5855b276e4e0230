/*
 * Registers FatepathGameTests, runs every registered game test function in the overworld with the
 * batch placed at (100, 64, 100), and expects six runs, each of which must succeed; a failing run
 * reports its name and error.
 */
package cn.jaltatro.fatepath.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.testing.TestServer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.GameTestRunner;

import org.junit.jupiter.api.Test;

class FatepathGameTestsTest {

    @Test
    void gameTestsPassOnTheirTemplateWithAMockPlayer() {
        TestServer test = TestServer.get();
        GameTestRegistry.register(FatepathGameTests.class);
        List<GameTestInfo> runs = GameTestRunner.runTests(GameTestRegistry.getAllTestFunctions(), new BlockPos(100, 64, 100), test.server.overworld());
        // Six counts every function in the registry, not only this class's.
        assertEquals(6, runs.size());
        for (GameTestInfo run : runs) {
            assertTrue(run.hasSucceeded(), run.getTestName() + ": " + run.getError());
        }
    }
}
