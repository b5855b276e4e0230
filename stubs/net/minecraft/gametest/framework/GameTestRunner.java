// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestRunner: runs test functions side by side in a level.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestRunner {
    public static List<GameTestInfo> runTests(Collection<TestFunction> functions, BlockPos start, ServerLevel level) {
        List<GameTestInfo> infos = new ArrayList<>();
        for (TestFunction function : functions) {
            GameTestInfo info = new GameTestInfo(function, level);
            // Each test finishes before the next is placed, where the host ticks a whole batch
            // together.
            info.prepareTestStructure(start.offset(infos.size() * 16, 0, 0));
            info.startExecution();
            infos.add(info);
        }
        return infos;
    }
}
