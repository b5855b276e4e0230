/*
 * Checks that mana regenerates as server ticks pass and stops at the maximum, using data loaded
 * once by GAME.reload before the test.
 */
package cn.jaltatro.fatepath.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ManaEventsTest {
    private static final TestServer GAME = TestServer.get();

    @BeforeAll
    static void shippedData() {
        GAME.reload();
    }

    @Test
    void manaRegeneratesEachPlayerTickUpToConfigMax() {
        ServerPlayer player = GAME.plainPlayer();
        assertEquals(Config.get().manaMax(), ManaService.maxMana(player));
        ManaService.setCurrent(player, 10);
        // Twenty ticks are one second, so current mana should rise from 10 by exactly the
        // per-second regen.
        GAME.tick(20);
        assertEquals(10 + Config.get().manaRegenPerSecond(), ManaService.getCurrent(player), 1e-3);
        ManaService.setCurrent(player, ManaService.maxMana(player) - 0.01F);
        // Starting 0.01 below max, two ticks of regen would overshoot, yet mana must end at max.
        GAME.tick(2);
        assertEquals(ManaService.maxMana(player), ManaService.getCurrent(player), 1e-6);
    }
}
