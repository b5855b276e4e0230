package cn.jaltatro.fatepath.client.skillbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.ClientConfig;
import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.testing.TestClient;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SkillBarHudTest {
    private static final int SLOT_OUTLINE = 0xFF303030;

    @AfterEach
    void leave() {
        ClientConfig.SKILL_BAR_ANCHOR.set(ClientConfig.Anchor.BottomRight);
        TestClient.leave();
    }

    /** Slot sprites are placeholder boxes with a dark outline: counts their top-left corners in a quarter of the screen. */
    private static int slots(BufferedImage image, boolean right, boolean bottom) {
        int w = image.getWidth() / 2;
        int h = image.getHeight() / 2;
        int n = 0;
        for (int x = right ? w : 1; x < (right ? 2 * w : w); x++) {
            for (int y = bottom ? h : 1; y < (bottom ? 2 * h : h); y++) {
                if (image.getRGB(x, y) == SLOT_OUTLINE && image.getRGB(x - 1, y) != SLOT_OUTLINE
                        && image.getRGB(x, y - 1) != SLOT_OUTLINE && image.getRGB(x + 1, y) == SLOT_OUTLINE) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void hudPaintsSevenSlotsWhereTheConfigPlacesItAndASlotKeyCastsItsSpell() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        // The first unlock equips the fireball in the first free slot; the bar is synced to the client.
        assertEquals(SkillService.UpgradeResult.SUCCESS,
                SkillService.tryUpgrade(player, ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball")));
        int slot = 0;
        while (!ResourceLocation.fromNamespaceAndPath("fatepath", "fireball").equals(mc.player.getData(SkillBarAttachments.SKILL_BAR_DATA).getSlot(slot))) {
            slot++;
        }

        assertTrue(slots(mc.renderFrame(0), true, true) >= 7);
        ClientConfig.SKILL_BAR_ANCHOR.set(ClientConfig.Anchor.TopLeft);
        assertTrue(slots(mc.renderFrame(0), false, false) >= 7);

        TestClient.type("key key.fatepath.skill_slot_" + (slot + 1));
        assertTrue(player.getData(CastAttachments.CAST_DATA).isCasting(), "the fireball is being cast");
    }

    @Test
    void skillWheelCastsTheEntryUnderTheCursorOnRelease() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        // Only the fireball is left to choose (the upgrade syncs the data).
        FateService.getData(player).getTalents().clear();
        FateService.getData(player).getSkills().clear();
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        SkillService.tryUpgrade(player, ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball"));

        TestClient.type("key key.fatepath.skill_wheel down");
        assertTrue(SkillWheelOverlay.INSTANCE.isActive());
        // The only entry's sector is centred straight up.
        TestClient.type("click " + mc.getWindow().getGuiScaledWidth() / 2 + " 10");
        TestClient.type("key key.fatepath.skill_wheel up");
        assertEquals(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball"), player.getData(CastAttachments.CAST_DATA).spellId());
    }
}
