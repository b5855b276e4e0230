package cn.jaltatro.fatepath.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.testing.TestClient;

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
        assertEquals(Component.translatable("message.fatepath.mana.regen_hint").getString(), mc.gui.overlayMessage().getString());

        Component marker = Component.literal("marker");
        mc.gui.setOverlayMessage(marker, false);
        setFireball(player, false);
        setFireball(player, true);
        assertSame(marker, mc.gui.overlayMessage(), "no second hint");
    }
}
