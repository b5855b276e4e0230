/*
 * Checks that values from a common TOML file reach Config.get() after a Loading event, that an
 * out-of-range mana regen falls back to 2.0, and that clearing the spec restores the defaults.
 */
package cn.jaltatro.fatepath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.testing.TestServer;

import java.io.File;
import java.nio.file.Files;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class ConfigTest {
    @Test
    void commonTomlValuesReachConfigGetAndOutOfRangeFallsBack() throws Exception {
        TestServer game = TestServer.get();
        ModConfig config = game.launcher.container.getConfigs().getFirst();
        assertEquals("fatepath-common.toml", config.getFileName());
        File toml = Files.createTempFile("fatepath-common", ".toml").toFile();
        // Only regenPerSecond is set outside its range; the other three values should come back
        // unchanged.
        Files.writeString(toml.toPath(), "talentCount = 4\n[txpRewards]\nfishingCatch = 7\n[mana]\nmax = 250\nregenPerSecond = 5000.0\n");
        try {
            config.getSpec().acceptConfig(Launcher.readConfig(toml));
            game.launcher.modBus.post(new ModConfigEvent.Loading(config));
            assertEquals(4, Config.get().talentCount());
            assertEquals(7, Config.get().txpFishingCatch());
            assertEquals(250, Config.get().manaMax());
            assertEquals(2.0, Config.get().manaRegenPerSecond());
        } finally {
            // Clearing the spec and posting Loading again undoes the temporary values for later
            // tests on the shared server; the talentCount of 2 after the block checks that the
            // reset worked.
            config.getSpec().acceptConfig(null);
            game.launcher.modBus.post(new ModConfigEvent.Loading(config));
            toml.delete();
        }
        assertEquals(2, Config.get().talentCount());
    }
}
