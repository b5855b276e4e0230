// Stand-in for Minecraft's net.minecraft.gametest.framework.TestFunction: a registered test and its template.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

public record TestFunction(String batchName, String testName, String structureName, Consumer<GameTestHelper> function) {
    public void run(GameTestHelper helper) {
        function.accept(helper);
    }
}
