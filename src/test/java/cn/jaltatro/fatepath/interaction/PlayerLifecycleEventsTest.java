/*
 * Checks the player lifecycle hooks against data loaded once by GAME.reload before all tests: what
 * a first join sets up under a forced destiny line, the combat txp a kill pays, and how talent
 * rerolls spread over grades and weights.
 */
package cn.jaltatro.fatepath.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.destiny.DestinyLines;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.gamerule.FatepathGameRules;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.TalentGrade;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentService;
import cn.jaltatro.fatepath.testing.TestServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerLifecycleEventsTest {
    private static final TestServer GAME = TestServer.get();

    @BeforeAll
    static void shippedData() {
        GAME.reload();
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    @Test
    void firstJoinRollsForcedDestinyTalentsJoinSkillsAndMana() {
        // The hero-forcing rule is on only while the fresh player joins; the finally turns it off
        // even if joining fails, so other tests see it off.
        var rule = GAME.server.getGameRules().getRule(FatepathGameRules.forceRuleKey(DestinyLines.HERO).orElseThrow());
        rule.set(true, GAME.server);
        ServerPlayer player;
        try {
            player = GAME.freshPlayer();
        } finally {
            rule.set(false, GAME.server);
        }
        PlayerFateData data = FateService.getData(player);
        assertTrue(data.isInitialized());
        assertEquals(DestinyLines.HERO, data.getDestinyLineId());
        // The line's talent, then talentCount rolled from the visible pool.
        assertEquals(1, data.getTalentLevel(id("talent/hero")));
        // Only talents not marked hidden count toward talentCount; orElseThrow fails if a held
        // talent is not in the registry.
        long rolled = data.getTalents().keySet().stream().filter(t -> !TalentRegistry.get(t).orElseThrow().hidden()).count();
        assertEquals(Config.get().talentCount(), rolled);
        // hero grants holy_smite, and its passives are applied.
        assertEquals(1, data.getSkillLevel(id("combat/holy_smite")));
        // The hero talent's passive shows as a +4.0 max-health modifier under its own id.
        assertEquals(4.0, player.getAttribute(Attributes.MAX_HEALTH).getModifier(id("talent/hero/max_health")).amount());
        // Mana starts full.
        assertEquals(ManaService.maxMana(player), ManaService.getCurrent(player), 1e-6);
    }

    @Test
    void killingGivesCombatTxpByVictimMaxHealth() {
        ServerPlayer killer = GAME.plainPlayer();
        ServerPlayer victim = GAME.freshPlayer();
        int before = FateService.getData(killer).getTxp(TxpCategory.COMBAT);
        // 1000 damage kills; the killer gains (int)(max health × 0.5), so a max health of 20 gives
        // 10 and a half point is dropped.
        victim.hurt(victim.damageSources().playerAttack(killer), 1000);
        assertEquals(before + (int) (victim.getMaxHealth() * 0.5), FateService.getData(killer).getTxp(TxpCategory.COMBAT));
    }

    /** The roll draws by weight: a grade's default (common 60, extra 20, unique 0) unless the talent sets its own. */
    @Test
    void talentRollsFollowGradeWeightsAndWeightOverrides() {
        ServerPlayer player = GAME.plainPlayer();
        Map<ResourceLocation, Integer> seen = new HashMap<>();
        // 600 rerolls, tallying how often each talent is drawn.
        for (int i = 0; i < 600; i++) {
            TalentService.rerollTalents(player);
            FateService.getData(player).getTalents().keySet().forEach(t -> seen.merge(t, 1, Integer::sum));
        }
        TalentService.clearTalents(player);
        ToDoubleFunction<TalentGrade> average = grade -> TalentRegistry.visible().stream()
                .filter(t -> t.grade() == grade && t.weight() <= 0).mapToInt(t -> seen.getOrDefault(t.id(), 0)).average().orElseThrow();
        // Defaults of 60 against 20 make common about three times as frequent as extra; asking
        // only for more than twice leaves room for chance.
        assertTrue(average.applyAsDouble(TalentGrade.COMMON) > 2 * average.applyAsDouble(TalentGrade.EXTRA), seen::toString);
        // Unique's default of 0 would never draw it, so any draw shows its own weight is used.
        assertTrue(seen.getOrDefault(id("talent/infinite_gacha"), 0) > 0, "unique, with its own weight");
    }
}
