/*
 * Renders the skill bar HUD and the skill wheel through the test client, then checks slots, casts
 * and the cooldown display. Slots are found by their outline colour in a chosen quarter of the
 * frame. onlyFireball resets talents and skills so the fireball is the single unlocked skill.
 * Casts start from slot keys or the wheel key and are checked on the server's cast data, and the
 * anchor setting is put back after each test.
 */
package cn.jaltatro.fatepath.client.skillbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.ClientConfig;
import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.entity.FireballProjectile;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.testing.TestClient;
import cn.jaltatro.fatepath.testing.TestServer;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.ClientStandin;

class SkillBarHudTest {
    /**
     * The outline colour of the slot placeholder sprites, an opaque dark grey.
     */
    private static final int SLOT_OUTLINE = 0xFF303030;

    @AfterEach
    void leave() {
        // BottomRight is the placement the first test expects, so a test that moves the bar cannot
        // affect the next one.
        ClientConfig.SKILL_BAR_ANCHOR.set(ClientConfig.Anchor.BottomRight);
        TestClient.leave();
    }

    /** Slot sprites are placeholder boxes with a dark outline: counts their top-left corners in a quarter of the screen. */
    private static int slots(BufferedImage image, boolean right, boolean bottom) {
        // A top-left corner is an outline pixel with no outline to its left or above it, but
        // outline to its right. Scans start at 1 so x - 1 and y - 1 stay inside the image, and
        // right and bottom pick the half on each axis.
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

    /** Leaves the fireball as the only skill to choose (the upgrade syncs the data). */
    private static void onlyFireball(ServerPlayer player) {
        FateService.getData(player).getTalents().clear();
        FateService.getData(player).getSkills().clear();
        // The TXP is added before the upgrade so that the upgrade can succeed.
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        SkillService.tryUpgrade(player, ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball"));
    }

    @Test
    void hudPaintsSevenSlotsWhereTheConfigPlacesItAndASlotKeyCastsItsSpell() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        FateService.getData(player).addTxp(TxpCategory.COMBAT, 100);
        // The first unlock equips the fireball in the first free slot; the bar is synced to the client.
        assertEquals(SkillService.UpgradeResult.SUCCESS,
                SkillService.tryUpgrade(player, ResourceLocation.fromNamespaceAndPath("fatepath", "combat/fireball")));
        // Searches the client's copy of the bar for the slot holding the fireball spell, which the
        // first unlock filled.
        int slot = 0;
        while (!ResourceLocation.fromNamespaceAndPath("fatepath", "fireball").equals(mc.player.getData(SkillBarAttachments.SKILL_BAR_DATA).getSlot(slot))) {
            slot++;
        }

        // At least seven slots must show in the bottom-right quarter, and at least seven in the
        // top-left quarter after the anchor moves.
        assertTrue(slots(mc.renderFrame(0), true, true) >= 7);
        ClientConfig.SKILL_BAR_ANCHOR.set(ClientConfig.Anchor.TopLeft);
        assertTrue(slots(mc.renderFrame(0), false, false) >= 7);

        // Key names count from 1 and slot indexes from 0.
        TestClient.type("key key.fatepath.skill_slot_" + (slot + 1));
        assertTrue(player.getData(CastAttachments.CAST_DATA).isCasting(), "the fireball is being cast");
    }

    @Test
    void skillWheelCastsTheEntryUnderTheCursorOnRelease() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        onlyFireball(player);

        // Holding the wheel key activates the overlay; releasing it casts the entry the cursor
        // points at.
        TestClient.type("key key.fatepath.skill_wheel down");
        assertTrue(SkillWheelOverlay.INSTANCE.isActive());
        // The only entry's sector is centred straight up.
        TestClient.type("click " + mc.getWindow().getGuiScaledWidth() / 2 + " 10");
        TestClient.type("key key.fatepath.skill_wheel up");
        assertEquals(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball"), player.getData(CastAttachments.CAST_DATA).spellId());
        // A screen opened over the wheel ends the wheel and stays open.
        TestClient.type("key key.fatepath.skill_wheel down");
        // Rendering a frame lets the overlay notice the opened screen, and the screen is closed by
        // hand afterwards.
        TestClient.type("key key.fatepath.open_fate");
        mc.renderFrame(0.0F);
        assertFalse(SkillWheelOverlay.INSTANCE.isActive());
        assertNotNull(mc.screen);
        mc.setScreen(null);
    }

    @Test
    void aCastSlotSweepsItsCooldownAndAPassiveEffectAddsASlot() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        onlyFireball(player);
        // The slot count is taken as a baseline, and granting block_counter must add exactly one
        // slot.
        int slots = slots(mc.renderFrame(0), true, true);
        SkillService.grantSkill(player, ResourceLocation.fromNamespaceAndPath("fatepath", "combat/block_counter"), 1);
        BufferedImage idle = mc.renderFrame(0);
        assertEquals(slots + 1, slots(idle, true, true), "the shield's passive slot");

        // The fireball's placeholder icon in its slot: covered by the sweep while the cooldown runs.
        ResourceLocation fireball = ResourceLocation.fromNamespaceAndPath("fatepath", "fireball");
        // The expected icon colour is the hash of the icon item's registry key, made opaque. The
        // scan walks left from the bottom-right pixel through the right half, moving one row up
        // each time, until it finds that colour.
        int icon = BuiltInRegistries.ITEM.getKey(SpellRegistry.get(fireball).orElseThrow().createIconStack().getItem()).hashCode() | 0xFF000000, x = idle.getWidth() - 1, y = idle.getHeight() - 1;
        while (idle.getRGB(x, y) != icon) {
            if (--x < idle.getWidth() / 2) {
                x = idle.getWidth() - 1;
                y--;
            }
        }
        int slot = 0;
        while (!fireball.equals(mc.player.getData(SkillBarAttachments.SKILL_BAR_DATA).getSlot(slot))) {
            slot++;
        }
        TestClient.type("key key.fatepath.skill_slot_" + (slot + 1));
        // After 25 server ticks and a client tick, the spell must be on cooldown at the current
        // game time and the sweep must cover the icon pixel.
        TestServer.get().tick(25);
        ClientStandin.tick();
        assertTrue(player.getData(CastAttachments.COOLDOWN_DATA).isOnCooldown(fireball, player.level().getGameTime()));
        assertTrue(mc.renderFrame(0).getRGB(x, y) != icon, "cooldown sweep");
        // Fireballs within 64 blocks are discarded so they do not stay in the world for later
        // tests.
        player.serverLevel().getEntitiesOfClass(FireballProjectile.class, player.getBoundingBox().inflate(64)).forEach(FireballProjectile::discard);
    }
}
