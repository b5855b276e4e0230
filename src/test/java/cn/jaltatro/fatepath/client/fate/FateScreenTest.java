package cn.jaltatro.fatepath.client.fate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.client.skillbar.SkillBarLayout;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.GrowthTalents;
import cn.jaltatro.fatepath.talent.TalentService;
import cn.jaltatro.fatepath.testing.TestClient;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FateScreenTest {
    private static final ResourceLocation FIREBALL = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball");

    @AfterEach
    void leave() {
        TestClient.leave();
    }

    private static <T> List<T> widgets(Minecraft mc, Class<T> type) {
        return mc.screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static AbstractWidget named(Minecraft mc, String name) {
        return widgets(mc, AbstractWidget.class).stream().filter(w -> w.getMessage().getString().equals(name)).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget w, String... button) throws Exception {
        TestClient.type("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + 8) + " " + String.join("", button));
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    private static int brightPixels(BufferedImage image, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += (image.getRGB(i, j) & 0xFF) > 0xC0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void keyKOpensTheFateScreenWhichPaintsNavigatesAndEscapeCloses() throws Exception {
        Minecraft mc = TestClient.join();
        TestClient.type("key key.fatepath.open_fate");
        assertInstanceOf(FateScreen.class, mc.screen);
        // Root page: the talent hub and the six TXP categories.
        assertEquals(7, widgets(mc, FateCategoryNodeWidget.class).size());
        BufferedImage frame = mc.renderFrame(0);
        assertTrue((frame.getRGB(1, frame.getHeight() - 2) & 0xFF) < 0x40, "dark backdrop painted");
        assertTrue(brightPixels(frame, frame.getWidth() / 2 - 30, 8, 60, 10) > 5, "title painted");

        click(named(mc, Component.translatable("skill_xp_category.fatepath.combat").getString()));
        assertTrue(widgets(mc, SkillNodeWidget.class).size() > 1, "combat skills shown");

        TestClient.type("key escape");
        assertNull(mc.screen);
    }

    @Test
    void upgradingFromTheScreenReachesTheServerAndTheScreenRefreshes() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        FateService.sync(player);
        TestClient.type("key key.fatepath.open_fate");
        click(named(mc, Component.translatable("skill_xp_category.fatepath.combat").getString()));
        String fireball = Component.translatable("skill.fatepath.combat.fireball").getString();
        AbstractWidget node = named(mc, fireball);

        click(node);
        assertEquals(1, player.getData(FateAttachments.FATE_DATA).getSkillLevel(FIREBALL));
        assertEquals(1, mc.player.getData(FateAttachments.FATE_DATA).getSkillLevel(FIREBALL));
        assertNotSame(node, named(mc, fireball), "rebuilt after the synced change");
    }

    @Test
    void detailPanelsShowGrowthForTheClientPlayerAndEquipThroughTheSlotPicker() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        TalentService.grantTalent(player, GrowthTalents.POISON_RESISTANCE, 1);
        FateService.getData(player).getSkills().put(FIREBALL, 1);
        FateService.sync(player);
        TestClient.type("key key.fatepath.open_fate");

        // Talent page: the growth talent's tooltip and detail read the client player's progress.
        click(named(mc, text("screen.fatepath.section.talent")));
        AbstractWidget growth = named(mc, text("talent.fatepath.talent.poison_resistance"));
        TestClient.type("click " + (growth.getX() + 14) + " " + (growth.getY() + 8) + " right");
        BufferedImage frame = mc.renderFrame(0);
        assertTrue(brightPixels(frame, FateDetailPanel.panelLeft(frame.getWidth()) + 10, 10, 150, 60) > 20, "detail text painted");
        click(named(mc, text("screen.fatepath.talent.detail_back")));

        // Skill page: fireball's detail, equip to bar, pick slot 7.
        click(named(mc, text("screen.fatepath.section.talent")));
        click(named(mc, text("skill_xp_category.fatepath.combat")));
        click(named(mc, text("skill.fatepath.combat.fireball")), "right");
        click(named(mc, text("screen.fatepath.talent.equip_to_bar")));
        int[] pos = new int[2];
        SkillBarLayout.slotPosition(FateDetailPanel.panelLeft(mc.screen.width) + (168 - SkillBarLayout.gridWidth(5)) / 2,
                FateDetailPanel.panelTop(mc.screen.height) + 52, 6, 5, 5, pos);
        TestClient.type("click " + (pos[0] + 4) + " " + (pos[1] + 4));
        assertEquals(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball"), SkillBarService.getData(player).getSlot(6));
    }
}
