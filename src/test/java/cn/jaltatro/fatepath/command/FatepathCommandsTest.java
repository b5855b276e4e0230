/*
 * Drives the /fatepath command tree end to end. Each test runs typed commands through the shared
 * test server as a player or the console, compares the exact feedback lines, and then reads the
 * player's fate data attachment or ManaService to confirm the change. The console helper builds
 * its own command source that collects every message sent to it. The txp, talent, skill, destiny
 * and mana subcommands are covered, along with permission gating and player-only checks. Player
 * tests take a player from freshPlayer or join, and clear talents, skills or destiny first
 * wherever a leftover entry would change the outcome.
 */
package cn.jaltatro.fatepath.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The /fatepath commands typed as a player (or the console), through the tree RegisterCommandsEvent built. */
class FatepathCommandsTest {
    private static final TestServer GAME = TestServer.get();
    /**
     * These ids match the ones typed in the command strings, so the assertions can read the same
     * entries back from fate data.
     */
    private static final ResourceLocation INSIGHT = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/insight");
    private static final ResourceLocation STRENGTH = ResourceLocation.fromNamespaceAndPath("fatepath", "combat/strength");
    private static final ResourceLocation HERO = ResourceLocation.fromNamespaceAndPath("fatepath", "hero");

    /**
     * Reads the attachment straight from the player, so the assertions check the state a command
     * left behind and not only its message.
     */
    private static PlayerFateData data(ServerPlayer player) {
        return player.getData(FateAttachments.FATE_DATA);
    }

    /**
     * Runs a line as the server console and returns the messages it receives, in order. The stack
     * has permission level 4, the overworld origin as its position and a null entity, so commands
     * that need a player fail from here.
     */
    private static List<String> console(String line) {
        List<String> out = new ArrayList<>();
        // Accepting both success and failure keeps error feedback in the list; shouldInformAdmins
        // returning false keeps console results from being echoed to operators.
        CommandSource capture = new CommandSource() {
            public void sendSystemMessage(Component message) { out.add(message.getString()); }
            public boolean acceptsSuccess() { return true; }
            public boolean acceptsFailure() { return true; }
            public boolean shouldInformAdmins() { return false; }
        };
        // performPrefixedCommand accepts the line with or without a leading slash, and the console
        // tests use both forms.
        GAME.launcher.commands.performPrefixedCommand(new CommandSourceStack(capture, Vec3.ZERO, GAME.server.overworld(), 4,
                "Server", Component.literal("Server"), GAME.server, null), line);
        return out;
    }

    @Test
    void txpGiveSetQuery() {
        ServerPlayer p = GAME.freshPlayer();
        String name = p.getGameProfile().getName();
        assertEquals(List.of("Gave 5 Mining Skill XP to " + name + "."), GAME.command(p, "/fatepath txp give @s mining 5"));
        GAME.command(p, "/fatepath txp give " + name + " mining 3");
        // Both selectors reach the same player: 5 given through @s plus 3 given by name makes 8.
        assertEquals(8, data(p).getTxp(TxpCategory.MINING));
        // A category name outside TxpCategory yields this single error line.
        assertEquals(List.of("Unknown Skill XP category: magic"), GAME.command(p, "/fatepath txp give @s magic 10"));
        p.setPos(1000, 64, 1000); // away from the others: @p is p
        assertEquals(List.of("Set Mining Skill XP to 2 for " + name + "."), GAME.command(p, "/fatepath txp set @p mining 2"));
        // The query answers with a header line followed by one "Category: value" line per
        // category; only Mining and Combat are checked.
        List<String> query = GAME.command(p, "/fatepath txp query @s");
        assertEquals("Skill XP of " + name + ":", query.get(0));
        assertTrue(query.contains("Mining: 2") && query.contains("Combat: 0"), query::toString);
    }

    @Test
    void talentGiveSetRemoveInspectListRollClear() {
        ServerPlayer p = GAME.freshPlayer();
        String name = p.getGameProfile().getName();
        // Clearing first removes any talents the fresh player already has, so the give below
        // starts from none.
        GAME.command(p, "/fatepath talent clear @s");
        assertTrue(data(p).getTalents().isEmpty());
        assertEquals(List.of("Gave talent Insight level 1 to " + name + "."), GAME.command(p, "/fatepath talent give @s fatepath:talent/insight"));
        // Insight's maximum level is 1 (see the list line below), so level 2 is out of range.
        assertEquals(List.of("Invalid level."), GAME.command(p, "/fatepath talent set @s fatepath:talent/insight 2"));
        assertEquals(List.of("Fate of " + name + ":", "Talents: talent/insight Lv.1", "Skills: -"), GAME.command(p, "/fatepath talent inspect @s").subList(0, 3));
        // Level 0 is accepted; getOrDefault covers both a removed entry and a stored zero.
        GAME.command(p, "/fatepath talent set @s fatepath:talent/insight 0");
        assertEquals(0, data(p).getTalents().getOrDefault(INSIGHT, 0));
        GAME.command(p, "/fatepath talent give @s fatepath:talent/insight");
        assertEquals(List.of("Removed fatepath:talent/insight from " + name + "."), GAME.command(p, "/fatepath talent remove @s fatepath:talent/insight"));
        assertEquals(List.of("Unknown talent."), GAME.command(p, "/fatepath talent give @s fatepath:talent/none"));
        assertTrue(GAME.command(p, "/fatepath talent list").contains("fatepath:talent/insight [Talents] max level 1"));
        assertTrue(GAME.command(p, "/fatepath talent roll @s").contains("Rolled new talents for " + name + "."));
        assertTrue(!data(p).getTalents().isEmpty());
        // Vitality's bonus shows up as a MAX_HEALTH modifier whose id is the talent path with
        // /max_health appended.
        GAME.command(p, "/fatepath talent give @s fatepath:talent/vitality");
        ResourceLocation vitality = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/vitality/max_health");
        assertTrue(p.getAttribute(Attributes.MAX_HEALTH).hasModifier(vitality));
        assertEquals(List.of("Cleared all talents of " + name + "."), GAME.command(p, "/fatepath talent clear @s"));
        assertTrue(data(p).getTalents().isEmpty());
        // A cleared talent's attribute bonus goes with it.
        assertFalse(p.getAttribute(Attributes.MAX_HEALTH).hasModifier(vitality));
    }

    @Test
    void skillGiveSetRemoveClearListUpgradeForceupgrade() {
        ServerPlayer p = GAME.freshPlayer();
        String name = p.getGameProfile().getName();
        GAME.command(p, "/fatepath skill clear @s");
        // Strength's maximum level is 3, so set 3 succeeds and set 4 is rejected.
        assertEquals(List.of("Gave Strength level 1 to " + name + "."), GAME.command(p, "/fatepath skill give @s fatepath:combat/strength"));
        assertEquals(List.of("Set Strength to level 3 for " + name + "."), GAME.command(p, "/fatepath skill set @s fatepath:combat/strength 3"));
        assertEquals(List.of("Invalid level."), GAME.command(p, "/fatepath skill set @s fatepath:combat/strength 4"));
        assertEquals(List.of("Removed fatepath:combat/strength from " + name + "."), GAME.command(p, "/fatepath skill remove @s fatepath:combat/strength"));
        assertEquals(0, data(p).getSkillLevel(STRENGTH));
        // upgrade names no target and acts on the sender; with no Combat XP it refuses.
        assertEquals(List.of("Not enough Skill XP."), GAME.command(p, "/fatepath skill upgrade fatepath:combat/strength"));
        // With 20 Combat XP the upgrade from 0 to 1 succeeds and leaves 0, so that step costs
        // exactly 20.
        GAME.command(p, "/fatepath txp set @s combat 20");
        GAME.command(p, "/fatepath skill upgrade fatepath:combat/strength");
        assertEquals(1, data(p).getSkillLevel(STRENGTH));
        assertEquals(0, data(p).getTxp(TxpCategory.COMBAT));
        // forceupgrade raises the level from 1 to 2 with 0 XP left, so it skips the XP cost.
        assertEquals(List.of("Upgraded Strength to level 2 for " + name + "."), GAME.command(p, "/fatepath skill forceupgrade @s fatepath:combat/strength"));
        assertTrue(GAME.command(p, "/fatepath skill list").contains("fatepath:combat/strength [Combat] max level 3"));
        assertEquals(List.of("Cleared all skills of " + name + "."), GAME.command(p, "/fatepath skill clear @s"));
        assertTrue(data(p).getSkills().isEmpty());
    }

    @Test
    void destinyListSetClear() {
        ServerPlayer p = GAME.freshPlayer();
        String name = p.getGameProfile().getName();
        List<String> list = GAME.command(p, "/fatepath destiny list");
        assertEquals("Destiny lines:", list.get(0));
        assertTrue(list.stream().anyMatch(l -> l.startsWith("Hero (fatepath:hero): gamerule ")), list::toString);
        // Cleared first so the set below is a real change and not the already-has-this-line error.
        GAME.command(p, "/fatepath destiny clear @s");
        assertEquals(List.of("Set the destiny line of " + name + " to Hero."), GAME.command(p, "/fatepath destiny set @s fatepath:hero"));
        assertEquals(HERO, data(p).getDestinyLineId());
        assertEquals(List.of("That player already has this destiny line."), GAME.command(p, "/fatepath destiny set @s fatepath:hero"));
        assertEquals(List.of("Unknown destiny line."), GAME.command(p, "/fatepath destiny set @s fatepath:nobody"));
        assertEquals(List.of("Cleared the destiny line of " + name + "."), GAME.command(p, "/fatepath destiny clear @s"));
        assertNull(data(p).getDestinyLineId());
    }

    @Test
    void manaGiveSetQuery() {
        ServerPlayer p = GAME.freshPlayer();
        String name = p.getGameProfile().getName();
        // Without a target, mana set applies to the sender; give takes the amount before the
        // player name.
        assertEquals(List.of("Set mana to 10.0 for " + name + "."), GAME.command(p, "/fatepath mana set 10"));
        assertEquals(List.of("Gave 2.5 mana to " + name + "."), GAME.command(p, "/fatepath mana give 2.5 " + name));
        assertEquals(12.5F, ManaService.getCurrent(p));
        // The query prints the 12.5 stored above as 12, followed by the maximum exactly as
        // ManaService.maxMana returns it.
        assertEquals(List.of(name + " has 12 / " + ManaService.maxMana(p) + " mana."), GAME.command(p, "/fatepath mana query @s"));
    }

    @Test
    void levelTwoCommandsNeedPermissionWhileOpenOnesRun() {
        // nanoTime keeps the guest's name apart from earlier joins on the shared server; the
        // commands below treat this guest as lacking permission level 2.
        ServerPlayer guest = GAME.join("guest" + System.nanoTime() % 100000, false);
        // Brigadier skips a node the source has no permission for, so the input fails to parse as
        // an incorrect argument, with the marker at its end, instead of giving a permission
        // message; long input is shortened at the front with "...".
        assertEquals(List.of("Incorrect argument for command", "fatepath mana set 10<--[HERE]"), GAME.command(guest, "/fatepath mana set 10"));
        assertEquals(List.of("Incorrect argument for command", "...th talent give @s fatepath:talent/insight<--[HERE]"), GAME.command(guest, "/fatepath talent give @s fatepath:talent/insight"));
        // skill list has no permission requirement, so it runs for the guest.
        assertTrue(GAME.command(guest, "/fatepath skill list").contains("fatepath:combat/strength [Combat] max level 3"));
    }

    @Test
    void playerOnlyCommandsFailFromTheConsole() {
        // mana query without a target needs the source's player, and the console has none, so the
        // game's standard player-required error comes back.
        assertEquals(List.of("A player is required to run this command here"), console("/fatepath mana query"));
        // skill upgrade checks for a player itself and sends its own message; this line has no
        // leading slash, which the prefixed dispatch accepts too.
        assertEquals(List.of("Only a player can run this command."), console("fatepath skill upgrade fatepath:combat/strength"));
    }
}
