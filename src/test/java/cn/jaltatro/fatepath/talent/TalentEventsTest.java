/*
 * Checks that talent and skill data react correctly to game events: a death and respawn, eating,
 * fire damage, breathing under water, a data reload, and the clearing of short-lived combat states
 * on respawn. Most tests start from plainPlayer(), so randomly rolled talents cannot shift the
 * amounts they compare. The shipped data pack is reloaded once before the tests, so the talent and
 * skill ids they use are defined.
 */
package cn.jaltatro.fatepath.talent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.spell.SpellService;
import cn.jaltatro.fatepath.testing.TestServer;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TalentEventsTest {
    private static final TestServer GAME = TestServer.get();

    @BeforeAll
    static void shippedData() {
        GAME.reload();
    }
    /**
     * A skill id written straight into the player's skill map, without going through a grant.
     */
    private static final ResourceLocation STURDY = ResourceLocation.fromNamespaceAndPath("fptest", "sturdy");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    @Test
    void deathCloneKeepsDataLosesPenaltyLevelsAndRespawnReappliesPassives() {
        ServerPlayer player = GAME.plainPlayer();
        FateService.getData(player).getSkills().put(STURDY, 2);
        TalentService.grantTalent(player, id("talent/vitality"), 1);
        ManaService.setCurrent(player, 42);
        // 1000 generic damage kills the player, so the respawn below is a death respawn.
        player.hurt(player.damageSources().generic(), 1000);
        ServerPlayer respawned = GAME.server.getPlayerList().respawn(player, false);
        PlayerFateData data = FateService.getData(respawned);
        // The talent level and the 42 mana carry over, while the skill drops from 2 to 1 as the
        // death penalty.
        assertEquals(1, data.getTalentLevel(id("talent/vitality")));
        assertEquals(1, data.getSkillLevel(STURDY));
        assertEquals(42, ManaService.getCurrent(respawned), 1e-6);
        // 20 is the base max health, plus 2, plus vitality's first effect at level 1, read from
        // the registry so the test follows the data.
        double expected = 20 + 2 + TalentRegistry.get(id("talent/vitality")).orElseThrow().effects().getFirst().valueAt(1);
        assertEquals(expected, respawned.getAttribute(Attributes.MAX_HEALTH).getValue(), 1e-9);
        // Leaving the End is no death: nothing is lost.
        assertEquals(1, FateService.getData(GAME.server.getPlayerList().respawn(respawned, true)).getSkillLevel(STURDY));
    }

    @Test
    void poisonResistanceGrowsFromTrainingFoodAndBlocksPoisonWhenMaxed() {
        ServerPlayer player = GAME.plainPlayer();
        TalentService.grantTalent(player, id("talent/poison_resistance"), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SPIDER_EYE, 10));
        for (int i = 0; i < 10; i++) {
            // Starting and at once completing the use eats the item without waiting out the eating
            // time.
            player.startUsingItem(InteractionHand.MAIN_HAND);
            player.completeUsingItem();
        }
        // Ten spider eyes move poison resistance from level 1 to level 2.
        assertEquals(2, PoisonResistanceService.getLevel(player));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BREAD));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        player.completeUsingItem();
        // Eating ordinary bread resets the eating progress to 0.
        assertEquals(0, PoisonResistanceService.getEatProgress(player));
        TalentService.grantTalent(player, id("talent/poison_resistance"), 5);
        // At level 5, addEffect refuses poison and returns false, while other effects such as
        // weakness still apply.
        assertFalse(player.addEffect(new MobEffectInstance(MobEffects.POISON, 100)));
        assertTrue(player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100)));
    }

    @Test
    void heatToleranceReducesBurnsCountsGrowthAndReadsOnAClientPlayer() {
        ServerPlayer player = GAME.plainPlayer();
        TalentService.grantTalent(player, id("talent/heat_tolerance"), 1);
        float health = player.getHealth();
        player.hurt(player.damageSources().onFire(), 4);
        // 4 fire damage at level 1 removes only 3.2 health, a 20% cut.
        assertEquals(health - 3.2F, player.getHealth(), 1e-4);
        // Burn progress counts the full 4 incoming damage, not the 3.2 that was taken.
        assertEquals(4, HeatToleranceService.getBurnProgress(player));
        // The Fate screen reads the client's own player, which is no ServerPlayer.
        Player client = new Player(player.level(), new GameProfile(UUID.randomUUID(), "client")) {
            @Override
            public boolean isCreative() {
                return false;
            }

            @Override
            public boolean isSpectator() {
                return false;
            }
        };
        // The client player carries a copy of the server data as its attachment, which is what the
        // reads below see.
        client.setData(FateAttachments.FATE_DATA, FateService.getData(player).copy());
        assertEquals(1, HeatToleranceService.getLevel(client));
        assertEquals(4, HeatToleranceService.getBurnProgress(client));
    }

    @Test
    void gillsLetThePlayerBreatheUnderWater() {
        ServerPlayer player = GAME.plainPlayer();
        // The event is built with canBreathe false, consuming 1 air and refilling 4; it stays
        // false until the gills talent is granted.
        assertFalse(NeoForge.EVENT_BUS.post(new LivingBreatheEvent(player, false, 1, 4)).canBreathe());
        TalentService.grantTalent(player, id("talent/gills"), 1);
        assertTrue(NeoForge.EVENT_BUS.post(new LivingBreatheEvent(player, false, 1, 4)).canBreathe());
    }

    @Test
    void dataReloadRealignsTalentGrantedSkills() {
        ServerPlayer player = GAME.plainPlayer();
        TalentService.grantTalent(player, id("talent/hero"), 1);
        assertEquals(1, FateService.getData(player).getSkillLevel(id("combat/holy_smite")));
        // The granted skill is removed by hand; the reload must add it back from the talent.
        FateService.getData(player).getSkills().remove(id("combat/holy_smite"));
        GAME.reload();
        assertEquals(1, FateService.getData(player).getSkillLevel(id("combat/holy_smite")));
    }

    @Test
    void respawnDropsAnArmedCounterAndTheSwiftSurgeSlowPhase() {
        // A player given block_counter at level 2 and swift_surge at level 1.
        ServerPlayer player = PassiveEffectHandlersTest.holding("combat/block_counter", 2, "exploration/swift_surge", 1);
        ManaService.fill(player);
        assertEquals(SpellService.CastResult.SUCCESS, SpellService.tryCast(player, id("swift_surge")));
        // A villager one block east serves as the attacker and as the later target.
        Villager mob = EntityType.VILLAGER.create(player.level());
        mob.setPos(player.getX() + 1, player.getY(), player.getZ());
        player.level().addFreshEntity(mob);
        // The hit lands while the shield is raised, which is what arms the counter that respawn
        // must drop.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        player.startUsingItem(InteractionHand.OFF_HAND);
        player.hurt(player.damageSources().mobAttack(mob), 4.0F);
        player.stopUsingItem();
        player.hurt(player.damageSources().generic(), 1000);
        ServerPlayer respawned = GAME.server.getPlayerList().respawn(player, false);
        // Speed is read right after respawn; 110 ticks later it must be unchanged, so no slow
        // phase from the surge follows.
        double speed = respawned.getAttributeValue(Attributes.MOVEMENT_SPEED);
        GAME.tick(110);
        assertEquals(speed, respawned.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        respawned.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        float before = mob.getHealth();
        mob.hurt(respawned.damageSources().playerAttack(respawned), 4.0F);
        // A stick hit for 4 takes exactly 4 from the villager, with no counter bonus added.
        assertEquals(4.0F, before - mob.getHealth(), 1e-4);
        // The villager is removed so it cannot linger near spawn in later tests.
        mob.discard();
    }
}
