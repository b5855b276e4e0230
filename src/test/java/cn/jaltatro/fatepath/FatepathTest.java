package cn.jaltatro.fatepath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The mod started as the launcher starts it. */
class FatepathTest {
    /** The launcher's own main in a JVM of its own: the start logs its counts, no file fails to load, the join rolls the fate. */
    @Test
    void launcherStartLogsRegistryCountsLoadsEveryShippedFileCleanlyAndRollsTheFirstJoin() throws Exception {
        Path err = Files.createTempFile("launcher", ".log");
        Process run = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), "-cp",
                System.getProperty("java.class.path"), Launcher.class.getName()).redirectError(err.toFile()).start();
        run.getOutputStream().close();
        String out = new String(run.getInputStream().readAllBytes());
        assertEquals(0, run.waitFor());
        String log = Files.readString(err);
        assertTrue(log.matches("(?s).*Fatepath registries initialized \\([1-9]\\d* passive effects, [1-9]\\d* spell types\\).*"), log);
        // A rolled destiny line may warn that its spawn structure is absent (no world generation here): that is the join, not the load.
        assertEquals(List.of(), log.lines().filter(l -> l.contains("] ERROR ") || l.contains("] WARN "))
                .filter(l -> !l.contains("Destiny line")).toList());
        assertFalse(log.contains("MineColonies detected"), "MineColonies is absent");
        assertTrue(out.contains("Fate grants you: "), out);
    }
}
