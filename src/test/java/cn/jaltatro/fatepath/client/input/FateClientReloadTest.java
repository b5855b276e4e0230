/*
 * Collects the client reload listeners by posting the registration event on the mod bus and
 * empties the four definition registries. It then runs every listener against the assets root and
 * checks that one known entry is back in each registry. Emptying first shows the entries came from
 * these listeners. The server's data is reloaded once after all tests so later tests see it again.
 */
package cn.jaltatro.fatepath.client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.destiny.DestinyLineRegistry;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.testing.Reloads;
import cn.jaltatro.fatepath.testing.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The client's reload listeners, registered on the mod bus, read the definitions the build copies under assets/. */
class FateClientReloadTest {
    private static final TestServer GAME = TestServer.get();

    @AfterAll
    static void serverDataBack() {
        GAME.reload();
    }

    @Test
    void clientListenersLoadTheDefinitionsFromAssets() {
        List<PreparableReloadListener> listeners = new ArrayList<>();
        // The event fills the passed list, and four listeners must be registered.
        GAME.launcher.modBus.post(new RegisterClientReloadListenersEvent(listeners));
        assertEquals(4, listeners.size());
        SkillRegistry.replaceAll(Map.of());
        TalentRegistry.replaceAll(Map.of());
        SpellRegistry.replaceAll(Map.of());
        DestinyLineRegistry.replaceAll(Map.of());
        // Each listener is run with the assets root, not the server's data.
        listeners.forEach(listener -> Reloads.run(listener, "assets"));
        assertTrue(SkillRegistry.get(ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball")).isPresent());
        assertTrue(TalentRegistry.get(ResourceLocation.fromNamespaceAndPath("fatepath", "talent/insight")).isPresent());
        assertTrue(SpellRegistry.get(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball")).isPresent());
        assertTrue(DestinyLineRegistry.get(ResourceLocation.fromNamespaceAndPath("fatepath", "hero")).isPresent());
    }
}
