/*
 * Checks the client's mana HUD and cast bar against server changes made through the services.
 * setFireball rewrites the player's known skills, syncs them and ticks the client, so each check
 * reads the client copy after that sync. The first test covers the bar appearing with the first
 * spell, a one-time regen hint, and the fill following mana. The second looks for the cast bar's
 * border pixel while a spell is cast.
 */
package cn.jaltatro.fatepath.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.ClientConfig;
import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellService;
import cn.jaltatro.fatepath.testing.TestClient;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.ClientStandin;

class ManaHudClientStateTest {
    private static final ResourceLocation FIREBALL = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball");

    @AfterEach
    void leave() {
        TestClient.leave();
    }

    /**
     * Talents and skills are both cleared, so the player ends up knowing either fireball alone or
     * nothing. The client tick lets the synced data arrive before the caller checks.
     */
    private static void setFireball(ServerPlayer player, boolean known) {
        FateService.getData(player).getTalents().clear();
        FateService.getData(player).getSkills().clear();
        if (known) {
            FateService.getData(player).getSkills().put(FIREBALL, 1);
        }
        FateService.sync(player);
        ClientStandin.tick();
    }

    @Test
    void theFirstSpellShowsTheManaBarAndTheRegenHintOnlyOnce() {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        setFireball(player, false);
        setFireball(player, true);
        assertTrue(ManaHudClientState.shouldRender());
        // Going from no spell to fireball must show the bar and set the overlay message to the
        // regen hint.
        assertEquals(Component.translatable("message.fatepath.mana.regen_hint").getString(), mc.gui.overlayMessage().getString());

        // A marker replaces the overlay; a second unknown-to-known cycle must leave it in place,
        // which shows the hint is given once.
        Component marker = Component.literal("marker");
        mc.gui.setOverlayMessage(marker, false);
        setFireball(player, false);
        setFireball(player, true);
        assertSame(marker, mc.gui.overlayMessage(), "no second hint");

        // The bar's fill follows the synced mana.
        ClientConfig.MANA_BAR_DISPLAY.set(ClientConfig.Display.Always);
        ManaService.setCurrent(player, 0);
        ClientStandin.tick();
        BufferedImage empty = mc.renderFrame(0);
        ManaService.fill(player);
        ClientStandin.tick();
        BufferedImage full = mc.renderFrame(0);
        long changed = java.util.stream.IntStream.range(0, full.getWidth() * full.getHeight())
                .filter(i -> empty.getRGB(i % full.getWidth(), i / full.getWidth()) != full.getRGB(i % full.getWidth(), i / full.getWidth())).count();
        // The display mode is reset before the assertion, so a failing check cannot leave Always
        // set for later tests.
        ClientConfig.MANA_BAR_DISPLAY.set(ClientConfig.Display.Contextual);
        assertTrue(changed > 500, "bar fill " + changed);
    }

    @Test
    void castBarShowsAboveTheHotbarWhileASpellIsCast() {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        setFireball(player, true);
        ManaService.fill(player);
        ResourceLocation spell = ResourceLocation.fromNamespaceAndPath("fatepath", "fireball");
        // The spell's colour has its alpha forced to opaque, to match pixels read from a frame.
        int border = 0xFF000000 | SpellRegistry.get(spell).orElseThrow().colorArgb();
        BufferedImage idle = mc.renderFrame(0);
        // This is one pixel left of a 96 px bar centred horizontally, 55 px above the bottom. It
        // must not show the border colour while no cast runs.
        int x = (idle.getWidth() - 96) / 2 - 1, y = idle.getHeight() - 55;
        assertNotEquals(border, idle.getRGB(x, y));
        // Once the cast starts, a client tick brings the cast state over and the pixel takes the
        // border colour. The cast data is cleared afterwards so the cast does not carry into later
        // tests.
        assertEquals(SpellService.CastResult.CASTING, SpellService.tryCast(player, spell));
        ClientStandin.tick();
        assertEquals(border, mc.renderFrame(0).getRGB(x, y));
        player.getData(CastAttachments.CAST_DATA).clear();
    }
}
