package cn.jaltatro.fatepath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.spell.CastTimeService;
import cn.jaltatro.fatepath.spell.SpellAttachments;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The mod started as the launcher starts it: typed lines and ticks go through the launcher. */
class FatepathTest {
    private static final TestServer GAME = TestServer.get();
    private static final Launcher LAUNCHER = GAME.launcher;

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            LAUNCHER.tick();
        }
    }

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

    @Test
    void typedCommandsReplyTranslatedAndAMistypedOneFailsAsTheGameShows() {
        LAUNCHER.seen();
        assertEquals(List.of("Set mana to 50.0 for Dev."), LAUNCHER.type("/fatepath mana set 50"));
        assertEquals(List.of("Dev has 50 / " + ManaService.maxMana(LAUNCHER.player()) + " mana."), LAUNCHER.type("/fatepath mana query"));
        assertEquals(List.of("Incorrect argument for command", "...path mana sett 5<--[HERE]"), LAUNCHER.type("/fatepath mana sett 5"));
    }

    @Test
    void tickingDrivesManaRegenTimedCastsAndAreaSpells() {
        ServerPlayer dev = LAUNCHER.player();
        LAUNCHER.type("/fatepath talent clear Dev");
        LAUNCHER.type("/fatepath skill give Dev fatepath:combat/fireball");
        LAUNCHER.type("/fatepath skill give Dev fatepath:combat/firestorm");
        LAUNCHER.type("/fatepath mana set 0");
        tick(20);
        assertTrue(ManaService.getCurrent(dev) > 0);
        LAUNCHER.type("/fatepath mana set 100");
        LAUNCHER.type("/fatepath spell cast fatepath:fireball");
        assertTrue(CastTimeService.getCastData(dev).isCasting());
        tick(20);
        assertFalse(CastTimeService.getCastData(dev).isCasting());
        assertTrue(ManaService.getCurrent(dev) < 100);
        LAUNCHER.type("/fatepath spell cast fatepath:firestorm");
        var spells = dev.serverLevel().getData(SpellAttachments.LEVEL_SPELL_DATA);
        assertEquals(1, spells.getActiveSpells().size());
        tick(201);
        assertTrue(spells.getActiveSpells().isEmpty());
    }
}
