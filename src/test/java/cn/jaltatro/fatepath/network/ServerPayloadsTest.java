/*
 * Sends client-to-server payloads from tests and checks what the handlers did to a plain player's
 * skills, TXP, attributes, skill bar and action bar. The shipped data is reloaded once before all
 * tests, so skill costs and talent modifiers come from the mod's data. Each test takes its own
 * plain player, and failures are checked through the last action-bar message.
 */
package cn.jaltatro.fatepath.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.TalentToggleService;
import cn.jaltatro.fatepath.testing.TestServer;
import cn.jaltatro.fatepath.txp.TxpService;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Client-to-server payloads: encoded and decoded through their codecs, handled for the sending player. */
class ServerPayloadsTest {
    private static final TestServer GAME = TestServer.get();

    @BeforeAll
    static void shippedData() {
        // Reloads the server data once, before any test runs, so every test sees the shipped
        // skills and talents.
        GAME.reload();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    @Test
    void upgradeSkillSpendsTxpAndFailureIsShown() {
        ServerPlayer player = GAME.plainPlayer();
        TxpService.setTxp(player, TxpCategory.COMBAT, 25);
        PacketDistributor.sendToServer(new SkillNetworking.UpgradeSkillPayload(id("combat/strength")));
        // With 25 combat TXP, the first upgrade reaches level 1 and leaves 5 TXP, so it cost 20.
        assertEquals(1, FateService.getData(player).getSkillLevel(id("combat/strength")));
        assertEquals(5, FateService.getData(player).getTxp(TxpCategory.COMBAT));
        // Attack damage reads 2.0 right after the upgrade, so the handler reapplies the skill's
        // attribute modifier at once.
        assertEquals(2.0, player.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
        PacketDistributor.sendToServer(new SkillNetworking.UpgradeSkillPayload(id("combat/strength")));
        // The second upgrade, with only 5 TXP left, is rejected, and the failure is shown on the
        // action bar.
        assertEquals(text("message.fatepath.skill.upgrade_failed.not_enough_txp"), player.actionBar.getLast().getString());
    }

    @Test
    void toggleTalentTakesTheModifierOffAndBackOn() {
        ServerPlayer player = GAME.plainPlayer();
        ResourceLocation sturdy = ResourceLocation.fromNamespaceAndPath("fptest", "sturdy");
        // The talent is written directly into the skill map at level 2, and its passives are
        // applied by hand, so the baseline health already includes its modifier.
        FateService.getData(player).getSkills().put(sturdy, 2);
        PassiveEffectApplier.apply(player);
        double on = player.getAttribute(Attributes.MAX_HEALTH).getValue();
        PacketDistributor.sendToServer(new TalentNetworking.ToggleTalentPayload(sturdy));
        // Toggling off removes 4 max health from the baseline; toggling again restores it exactly.
        assertEquals(on - 4, player.getAttribute(Attributes.MAX_HEALTH).getValue(), 1e-9);
        PacketDistributor.sendToServer(new TalentNetworking.ToggleTalentPayload(sturdy));
        assertEquals(on, player.getAttribute(Attributes.MAX_HEALTH).getValue(), 1e-9);
        PacketDistributor.sendToServer(new TalentNetworking.ToggleTalentPayload(id("talent/none")));
        // An unknown talent id produces a not_found message under the prefix that
        // TalentToggleService builds for that id.
        assertEquals(text(TalentToggleService.messagePrefix(id("talent/none")) + "toggle_failed.not_found"), player.actionBar.getLast().getString());
    }

    @Test
    void equipSkillBarSetsAnOwnedSpellAndRejectsOthers() {
        ServerPlayer player = GAME.plainPlayer();
        FateService.getData(player).getSkills().put(id("combat/fireball"), 1);
        // Owning the combat/fireball skill is enough to put the fireball spell in slot 1.
        PacketDistributor.sendToServer(new SpellNetworking.EquipSkillBarPayload(1, id("fireball")));
        assertEquals(id("fireball"), SkillBarService.getData(player).getSlot(1));
        PacketDistributor.sendToServer(new SpellNetworking.EquipSkillBarPayload(2, id("ice_cone")));
        // No ice_cone skill is granted, so slot 2 stays empty.
        assertEquals(null, SkillBarService.getData(player).getSlot(2));
    }

    private static String text(String key) {
        // Resolves the key in the same way the action bar does, so both sides compare rendered
        // text in the same language.
        return Component.translatable(key).getString();
    }
}
