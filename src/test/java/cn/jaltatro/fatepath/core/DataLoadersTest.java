/*
 * Points each reload listener at the test resource folder "loaders" through Reloads.run, then
 * inspects the static registries. Valid entries appear under the fptest namespace, while each file
 * with a bad field is missing and the other files still load. TalentRegistry.parse is also called
 * directly on JSON strings to check its validation. Because the registries are static,
 * restoreShippedData reloads every listener from "data" once all tests in the class have run.
 */
package cn.jaltatro.fatepath.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.destiny.DestinyLineRegistry;
import cn.jaltatro.fatepath.destiny.DestinyLineReloadListener;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistry;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeReloadListener;
import cn.jaltatro.fatepath.compat.minecolonies.JobMagicRegistry;
import cn.jaltatro.fatepath.compat.minecolonies.JobMagicReloadListener;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.skill.SkillReloadListener;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellReloadListener;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentReloadListener;
import cn.jaltatro.fatepath.testing.Reloads;
import cn.jaltatro.fatepath.testing.TestServer;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each loader reads src/test/resources/loaders/<ns>/<folder>/: good files load, a broken one is dropped. */
class DataLoadersTest {
    /**
     * Test entries use the fptest namespace; job entries use minecolonies instead.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fptest", path);
    }

    @BeforeAll
    static void builtIns() {
        // The mod as started registers the built-in effect and spell types the loaders check against.
        TestServer.get();
    }

    /** The registries are static: the shipped data goes back for the tests that follow. */
    @AfterAll
    static void restoreShippedData() {
        // Passive effect types are reloaded first, since skills and talents that name an unknown
        // effect type are dropped.
        Reloads.run(new PassiveEffectTypeReloadListener(), "data");
        Reloads.run(new SkillReloadListener(), "data");
        Reloads.run(new DestinyLineReloadListener(), "data");
        Reloads.run(new TalentReloadListener(), "data");
        Reloads.run(new SpellReloadListener(), "data");
        Reloads.run(new JobMagicReloadListener(), "data");
    }

    @Test
    void passiveEffectTypesLoadAttributeTypesAndDropTheRest() {
        Reloads.run(new PassiveEffectTypeReloadListener(), "loaders");
        assertTrue(PassiveEffectTypeRegistry.isRegistered(id("reach")));
        // An event application and an unknown attribute are both rejected, file by file.
        assertFalse(PassiveEffectTypeRegistry.isRegistered(id("event_type")));
        assertFalse(PassiveEffectTypeRegistry.isRegistered(id("unknown_attribute")));
        // A reload replaces the datapack types instead of failing on them as duplicates.
        Reloads.run(new PassiveEffectTypeReloadListener(), "loaders");
        assertTrue(PassiveEffectTypeRegistry.isRegistered(id("reach")));
    }

    @Test
    void skillsLoadAndBrokenOnesAreDropped() {
        Reloads.run(new SkillReloadListener(), "loaders");
        // The good skill's upgrade cost for level 3 is 40, read from its cost_per_level list.
        assertEquals(40, SkillRegistry.get(id("good")).orElseThrow().getUpgradeCost(3));
        assertTrue(SkillRegistry.get(id("short_costs")).isEmpty(), "cost_per_level must cover max_level");
        assertTrue(SkillRegistry.get(id("unknown_effect")).isEmpty(), "unknown effect type");
        assertTrue(SkillRegistry.get(id("bad_category")).isEmpty(), "unknown category");
    }

    @Test
    void talentParseRejectsTypeAndChecksGrowthMaxLevel() {
        // Spaces around grade do not cause a rejection, a grant_skills entry without a level gets
        // level 1, and growthMaxLevel falls back to max_level, which is 3 here.
        var talent = TalentRegistry.parse(JsonParser.parseString(
                "{\"id\":\"fptest:t\",\"max_level\":3,\"grade\":\" extra \",\"grant_skills\":[\"fptest:good\"]}"));
        assertEquals(3, talent.growthMaxLevel());
        assertEquals(1, talent.grantSkills().getFirst().level());
        // Any "type" key makes parse throw.
        assertThrows(IllegalArgumentException.class, () -> TalentRegistry.parse(JsonParser.parseString(
                "{\"id\":\"fptest:t\",\"type\":\"talent\",\"max_level\":1}")));
        // growth_max_level may not exceed max_level: 4 over 3 throws.
        assertThrows(IllegalArgumentException.class, () -> TalentRegistry.parse(JsonParser.parseString(
                "{\"id\":\"fptest:t\",\"max_level\":3,\"growth_max_level\":4}")));
    }

    @Test
    void talentsLoadAndAnUnknownEffectTypeDropsOne() {
        Reloads.run(new TalentReloadListener(), "loaders");
        // keen's max level of 2 comes from its file; bad_effect names an effect type that is not
        // registered.
        assertEquals(2, TalentRegistry.get(id("keen")).orElseThrow().maxLevel());
        assertTrue(TalentRegistry.get(id("bad_effect")).isEmpty());
    }

    @Test
    void spellsLoadAndAnUnknownSpellTypeDropsOne() {
        Reloads.run(new SpellReloadListener(), "loaders");
        // levelStats(1) gives surge's first-level stats, with a mana cost of 15.
        assertEquals(15, SpellRegistry.get(id("surge")).orElseThrow().levelStats(1).manaCost());
        assertTrue(SpellRegistry.get(id("mystery")).isEmpty());
    }

    @Test
    void minecoloniesJobsLoadAndAZeroManaPoolDropsOne() {
        Reloads.run(new JobMagicReloadListener(), "loaders");
        // Job entries are keyed by the job's minecolonies id; broke is dropped because its mana
        // pool is zero.
        assertTrue(JobMagicRegistry.get(ResourceLocation.fromNamespaceAndPath("minecolonies", "druid")).isPresent());
        assertTrue(JobMagicRegistry.get(ResourceLocation.fromNamespaceAndPath("minecolonies", "broke")).isEmpty());
    }

    @Test
    void destinyLinesLoadAndOutOfRangeChanceIsDropped() {
        Reloads.run(new DestinyLineReloadListener(), "loaders");
        assertTrue(DestinyLineRegistry.get(id("seer")).isPresent());
        // too_likely has a chance outside the accepted range, so it is dropped.
        assertTrue(DestinyLineRegistry.get(id("too_likely")).isEmpty());
    }
}
