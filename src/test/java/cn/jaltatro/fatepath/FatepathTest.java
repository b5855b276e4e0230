package cn.jaltatro.fatepath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import cn.jaltatro.fatepath.destiny.DestinyLineRegistry;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.spell.CastTimeService;
import cn.jaltatro.fatepath.spell.SpellAttachments;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellTypeRegistry;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import standin.ClasspathResources;
import standin.Launcher;

/** The mod started as the launcher starts it: typed lines and ticks go through the launcher. */
class FatepathTest {
    private static final TestServer GAME = TestServer.get();
    private static final Launcher LAUNCHER = GAME.launcher;

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            LAUNCHER.tick();
        }
    }

    @Test
    void startFreezesRegistriesLoadsEveryShippedFileAndRollsTheFirstJoin() {
        assertTrue(SpellTypeRegistry.all().size() > 0);
        assertThrows(IllegalStateException.class, () -> SpellTypeRegistry.register(SpellTypeRegistry.all().iterator().next()));
        GAME.reload();
        Map<String, Integer> loaded = Map.of("skills", SkillRegistry.all().size(), "talents", TalentRegistry.all().size(),
                "spells", SpellRegistry.all().size(), "destiny_lines", DestinyLineRegistry.all().size());
        loaded.forEach((folder, count) -> assertEquals(ClasspathResources.list("data", folder, ".json", false).size(), count, folder));
        ServerPlayer joined = GAME.freshPlayer();
        assertTrue(joined.getData(FateAttachments.FATE_DATA).isInitialized());
        assertFalse(joined.getData(FateAttachments.FATE_DATA).getTalents().isEmpty());
    }

    @Test
    void typedCommandsReplyTranslatedAndAMistypedOneFailsAsTheGameShows() {
        LAUNCHER.seen();
        assertEquals(List.of("Set mana to 50.0 for Dev."), LAUNCHER.type("/fatepath mana set 50"));
        assertEquals(List.of("Dev has 50 / " + ManaService.maxMana(LAUNCHER.player()) + " mana."), LAUNCHER.type("/fatepath mana query"));
        assertEquals(List.of("Incorrect argument for command", "...path mana sett 5<--[HERE]"), LAUNCHER.type("/fatepath mana sett 5"));
    }

    @Test
    void tickingDrivesManaRegenTimedCastsAndAreaSpells() {
        ServerPlayer dev = LAUNCHER.player();
        LAUNCHER.type("/fatepath talent clear Dev");
        LAUNCHER.type("/fatepath skill give Dev fatepath:combat/fireball");
        LAUNCHER.type("/fatepath skill give Dev fatepath:combat/firestorm");
        LAUNCHER.type("/fatepath mana set 0");
        tick(20);
        assertTrue(ManaService.getCurrent(dev) > 0);
        LAUNCHER.type("/fatepath mana set 100");
        LAUNCHER.type("/fatepath spell cast fatepath:fireball");
        assertTrue(CastTimeService.getCastData(dev).isCasting());
        tick(20);
        assertFalse(CastTimeService.getCastData(dev).isCasting());
        assertTrue(ManaService.getCurrent(dev) < 100);
        LAUNCHER.type("/fatepath spell cast fatepath:firestorm");
        var spells = dev.serverLevel().getData(SpellAttachments.LEVEL_SPELL_DATA);
        assertEquals(1, spells.getActiveSpells().size());
        tick(201);
        assertTrue(spells.getActiveSpells().isEmpty());
    }
}
