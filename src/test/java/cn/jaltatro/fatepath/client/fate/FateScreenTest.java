/*
 * Drives the fate screen through a test client. Keys, clicks, drags, scrolls and mouse moves are
 * typed as commands, and then the screen's widgets and rendered frames are inspected. The helpers
 * find widgets among the current screen's children by type or by displayed text, click near a
 * widget's centre, and count bright or changed pixels in frames. Server data is changed through
 * the services and synced before the screen opens, so the screen reads the synced client copy.
 * Each test joins a world and leaves it afterwards.
 */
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
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FateScreenTest {
    /**
     * This is the skill id of the fireball; the spell it puts on the bar has the separate id
     * fatepath:fireball.
     */
    private static final ResourceLocation FIREBALL = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball");

    /**
     * Leaving after each test lets the next join start from a fresh session.
     */
    @AfterEach
    void leave() {
        TestClient.leave();
    }

    /**
     * Only the current screen's children are searched, so widgets of a closed page or panel are no
     * longer found.
     */
    private static <T> List<T> widgets(Minecraft mc, Class<T> type) {
        return mc.screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    private static AbstractWidget named(Minecraft mc, String name) {
        // The first child whose text matches exactly is returned. orElseThrow fails the test when
        // none matches, which lets bare calls serve as assertions.
        return widgets(mc, AbstractWidget.class).stream().filter(w -> w.getMessage().getString().equals(name)).findFirst().orElseThrow();
    }

    private static void click(AbstractWidget w, String... button) throws Exception {
        // Clicks at the horizontal centre, 8 px below the top edge. Button names are joined with
        // no separator, so passing right gives a right click. A widget at x 100, width 40 and y 50
        // gives click 120 58.
        TestClient.type("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + 8) + " " + String.join("", button));
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    /**
     * Tests only the low byte of each ARGB pixel, the blue channel, against 0xC0, to detect light
     * text on a dark background.
     */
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
        // The pixel one in from the left and two up from the bottom must be dark. A 60 by 10 box
        // centred under the top edge must hold more than five bright title pixels.
        BufferedImage frame = mc.renderFrame(0);
        assertTrue((frame.getRGB(1, frame.getHeight() - 2) & 0xFF) < 0x40, "dark backdrop painted");
        assertTrue(brightPixels(frame, frame.getWidth() / 2 - 30, 8, 60, 10) > 5, "title painted");

        // Clicking the combat category node opens its skill page.
        click(named(mc, Component.translatable("skill_xp_category.fatepath.combat").getString()));
        assertTrue(widgets(mc, SkillNodeWidget.class).size() > 1, "combat skills shown");

        TestClient.type("key escape");
        assertNull(mc.screen);
    }

    @Test
    void upgradingFromTheScreenReachesTheServerAndTheScreenRefreshes() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        // A hundred combat TXP are added and synced before the screen opens, which must cover the
        // fireball's first level.
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        FateService.sync(player);
        TestClient.type("key key.fatepath.open_fate");
        click(named(mc, Component.translatable("skill_xp_category.fatepath.combat").getString()));
        String fireball = Component.translatable("skill.fatepath.combat.fireball").getString();
        AbstractWidget node = named(mc, fireball);

        // One click on the node upgrades the skill on the server; both the server data and the
        // synced client copy must then read level 1.
        click(node);
        assertEquals(1, player.getData(FateAttachments.FATE_DATA).getSkillLevel(FIREBALL));
        assertEquals(1, mc.player.getData(FateAttachments.FATE_DATA).getSkillLevel(FIREBALL));
        // The screen rebuilds its widgets after the sync, so the node found by name is a new
        // object.
        assertNotSame(node, named(mc, fireball), "rebuilt after the synced change");
    }

    @Test
    void detailPanelsShowGrowthForTheClientPlayerAndEquipThroughTheSlotPicker() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        // The talent is granted and fireball level 1 is written straight into the skills map; the
        // sync makes both visible to the client.
        TalentService.grantTalent(player, GrowthTalents.POISON_RESISTANCE, 1);
        FateService.getData(player).getSkills().put(FIREBALL, 1);
        FateService.sync(player);
        TestClient.type("key key.fatepath.open_fate");

        // Talent page: the growth talent's tooltip and detail read the client player's progress.
        click(named(mc, text("screen.fatepath.section.talent")));
        AbstractWidget growth = named(mc, text("talent.fatepath.talent.poison_resistance"));
        // A right click 14 px in from the node's left edge opens the talent's detail panel.
        TestClient.type("click " + (growth.getX() + 14) + " " + (growth.getY() + 8) + " right");
        BufferedImage frame = mc.renderFrame(0);
        // The detail text region starts 10 px inside the panel's left edge and spans 150 by 60 px
        // from y 10.
        assertTrue(brightPixels(frame, FateDetailPanel.panelLeft(frame.getWidth()) + 10, 10, 150, 60) > 20, "detail text painted");
        click(named(mc, text("screen.fatepath.talent.detail_back")));

        // Skill page: fireball's detail, equip to bar, pick slot 7.
        click(named(mc, text("screen.fatepath.section.talent")));
        click(named(mc, text("skill_xp_category.fatepath.combat")));
        click(named(mc, text("skill.fatepath.combat.fireball")), "right");
        click(named(mc, text("screen.fatepath.talent.equip_to_bar")));
        int[] pos = new int[2];
        // Finds the picker's seventh slot, index 6, with the layout class the screen uses. The
        // grid is centred across 168 px from the panel's left and starts 52 px below the panel's
        // top. pos receives the slot's corner, and the click lands 4 px inside it.
        SkillBarLayout.slotPosition(FateDetailPanel.panelLeft(mc.screen.width) + (168 - SkillBarLayout.gridWidth(5)) / 2,
                FateDetailPanel.panelTop(mc.screen.height) + 52, 6, 5, 5, pos);
        TestClient.type("click " + (pos[0] + 4) + " " + (pos[1] + 4));
        // The bar stores the spell id, not the skill id held in FIREBALL.
        assertEquals(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball"), SkillBarService.getData(player).getSlot(6));
    }

    /** A canvas point at least 6 px from every widget. */
    private static int[] emptyPoint(Minecraft mc) {
        // Scans a 4 px grid over the left half of the canvas, 40 px clear of top and bottom. It
        // returns the first point outside every widget's bounds grown by 6 px, so a drag from
        // there pans the map instead of grabbing a node. When no point qualifies, the test fails.
        List<AbstractWidget> all = widgets(mc, AbstractWidget.class);
        for (int y = 40; y < mc.screen.height - 40; y += 4) {
            for (int x = 20; x < mc.screen.width / 2; x += 4) {
                int fx = x, fy = y;
                if (all.stream().noneMatch(w -> fx > w.getX() - 6 && fx < w.getX() + w.getWidth() + 6 && fy > w.getY() - 6 && fy < w.getY() + w.getHeight() + 6)) {
                    return new int[] {x, y};
                }
            }
        }
        throw new AssertionError("no empty canvas");
    }

    /**
     * Counts the pixels that differ between two frames inside the given rectangle; both frames
     * must be at least that large.
     */
    private static int changed(BufferedImage a, BufferedImage b, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += a.getRGB(i, j) != b.getRGB(i, j) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void skillMapPansZoomsAndShowsTheLegendAndTooltips() throws Exception {
        Minecraft mc = TestClient.join();
        TestClient.type("key key.fatepath.open_fate");
        click(named(mc, text("skill_xp_category.fatepath.combat")));
        AbstractWidget node = named(mc, text("skill.fatepath.combat.fireball"));
        int x = node.getX(), y = node.getY(), size = node.getWidth();
        // Pan: a drag on empty canvas carries the nodes along; zoom: the wheel enlarges them.
        int[] p = emptyPoint(mc);
        // A drag of 20 right and 10 down must move the fireball node by exactly that much, and
        // three wheel steps must then widen it.
        TestClient.type("drag " + p[0] + " " + p[1] + " " + (p[0] + 20) + " " + (p[1] + 10));
        assertEquals(x + 20, node.getX());
        assertEquals(y + 10, node.getY());
        TestClient.type("scroll 3");
        assertTrue(node.getWidth() > size, "zoomed in");

        // Legend: compact chips in the bottom-right corner, one per path of the combat skills; a hovered one names its path.
        BufferedImage frame = mc.renderFrame(0);
        int w = frame.getWidth(), h = frame.getHeight(), water = w - 1;
        // Walks left along the row 15 px above the bottom until a pixel matches the water path's
        // border colour, stopping at the screen's middle.
        while (water > w / 2 && frame.getRGB(water, h - 15) != FateBuildPath.WATER.borderColor()) {
            water--;
        }
        assertTrue(water > w / 2, "water chip painted");
        TestClient.type("move " + water + " " + (h - 15));
        // Arguments are evaluated left to right, so the old frame is compared with the new one,
        // and frame then holds the legend-tooltip frame for the next comparison. More than 40 of
        // the 112 pixels in the 14 by 8 box left of the chip must change.
        assertTrue(changed(frame, frame = mc.renderFrame(0), water - 40, h - 27, 14, 8) > 40, "legend tooltip");
        // A hovered skill node's tooltip beside the cursor (left or right of the node).
        int left = node.getX(), right = left + node.getWidth(), hy = node.getY() + 8;
        // Hovers the node's centre, 8 px below its top. The tooltip may open on either side, so 6
        // px strips just above the cursor are compared left and right of the node; together they
        // must change more than 150 pixels.
        TestClient.type("move " + (left + right) / 2 + " " + hy);
        BufferedImage hovered = mc.renderFrame(0);
        assertTrue(changed(frame, hovered, 0, hy - 10, left, 6) + changed(frame, hovered, right, hy - 10, w - right, 6) > 150, "node tooltip");
    }

    @Test
    void detailToggleButtonReachesTheServerAndEscapeStepsBackFromPickerAndDetail() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        ResourceLocation nightEyes = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/night_eyes");
        TalentService.grantTalent(player, nightEyes, 1);
        FateService.sync(player);
        TestClient.type("key key.fatepath.open_fate");
        click(named(mc, text("screen.fatepath.section.talent")));
        click(named(mc, text("talent.fatepath.talent.night_eyes")), "right");
        // Turning the talent off must reach the server's disabled set, and the button must then
        // read toggle on.
        click(named(mc, text("screen.fatepath.talent.toggle_off")));
        assertTrue(FateService.getData(player).getDisabledTalents().contains(nightEyes));
        named(mc, text("screen.fatepath.talent.toggle_on"));

        // Escape steps back one level at a time. It goes from the slot picker to the detail panel,
        // then to the talent page, where no buttons remain and the talent node still shows, and
        // only then closes the screen.
        click(named(mc, text("screen.fatepath.talent.equip_to_bar")));
        TestClient.type("key escape");
        named(mc, text("screen.fatepath.talent.toggle_on"));
        TestClient.type("key escape");
        assertTrue(widgets(mc, Button.class).isEmpty(), "detail closed");
        named(mc, text("talent.fatepath.talent.night_eyes"));
        TestClient.type("key escape");
        assertNull(mc.screen);
    }
}
