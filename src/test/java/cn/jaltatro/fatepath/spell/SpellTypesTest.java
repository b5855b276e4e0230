/*
 * Casts one spell of each type through SpellService.tryCast, then ticks the shared test server and
 * checks the world state. The checks cover damage, effects, projectiles, movement, attributes,
 * inventory and blocks. Instant spells report SUCCESS. Timed casts report CASTING and finish on
 * later ticks. Area spells such as firestorm and wither mist live in LevelSpellData until they
 * expire or are removed. Zombies are spawned at a given distance ahead of the caster through the
 * zombie helper.
 */
package cn.jaltatro.fatepath.spell;

import static cn.jaltatro.fatepath.spell.Spells.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.entity.FireballProjectile;
import cn.jaltatro.fatepath.entity.IceConeProjectile;
import cn.jaltatro.fatepath.entity.RadiantBoltProjectile;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.spell.SpellService.CastResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Each spell type cast through SpellService.tryCast; timed casts finish on player ticks, areas on level ticks. */
class SpellTypesTest {
    private static Zombie zombie(ServerPlayer p, double dz) {
        return spawn(p, EntityType.ZOMBIE, dz);
    }

    @Test
    void firestormBurnsHostilesAndExpires() {
        ServerPlayer p = caster("combat/firestorm", 1, 2000);
        // The zombie is placed 2 blocks ahead, inside the storm's area.
        Zombie z = zombie(p, 2);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("firestorm")));
        LevelSpellData data = SpellService.getData(p.serverLevel());
        assertTrue(data.getActiveSpells().stream().anyMatch(s -> s.spellId().equals(id("firestorm"))));
        GAME.tick(30);
        assertTrue(z.getHealth() < z.getMaxHealth());
        // After a further full duration, none of this caster's spells are left active.
        GAME.tick(SpellRegistry.get(id("firestorm")).orElseThrow().durationTicks());
        assertTrue(data.getActiveSpells().stream().noneMatch(s -> s.casterId().equals(p.getUUID())));
    }

    @Test
    void infiniteGachaGivesAnItem() {
        ServerPlayer p = caster("talent/infinite_gacha", 1, 2100);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("infinite_gacha")));
        assertTrue(p.getInventory().items.stream().anyMatch(s -> !s.isEmpty()));
    }

    @Test
    void fireballLaunchesAfterItsCastTimeOnlyIfTheManaIsStillThere() {
        ServerPlayer p = caster("combat/fireball", 1, 2200);
        assertEquals(CastResult.CASTING, SpellService.tryCast(p, id("fireball")));
        // A second cast during the cast time also reports CASTING.
        assertEquals(CastResult.CASTING, SpellService.tryCast(p, id("fireball")));
        GAME.tick(5);
        assertTrue(around(p, FireballProjectile.class, 40).isEmpty());
        GAME.tick(20);
        // No fireball exists after 5 ticks, and one exists after 25, so it launches once the cast
        // time ends.
        assertEquals(1, around(p, FireballProjectile.class, 40).size());
        // Mana spent elsewhere during the cast: the cast ends without a fireball.
        ServerPlayer spent = caster("combat/fireball", 1, 6000);
        assertEquals(CastResult.CASTING, SpellService.tryCast(spent, id("fireball")));
        ManaService.setCurrent(spent, 0);
        GAME.tick(25);
        assertTrue(around(spent, FireballProjectile.class, 40).isEmpty());
        // The cast state is cleared even though nothing was launched.
        assertFalse(spent.getData(CastAttachments.CAST_DATA).isCasting());
    }

    @Test
    void iceConeFiresOneConePerShotOfItsLevel() {
        ServerPlayer p = caster("combat/ice_cone", 2, 2250);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("ice_cone")));
        // At level 2 there are two cones, one for each level.
        assertEquals(2, around(p, IceConeProjectile.class, 10).size());
    }

    @Test
    void thunderStrikeHitsTheHostileAhead() {
        ServerPlayer p = caster("combat/thunder_strike", 1, 2300);
        Zombie z = zombie(p, 4);
        assertEquals(CastResult.CASTING, SpellService.tryCast(p, id("thunder_strike")));
        GAME.tick(25);
        assertTrue(z.getHealth() < z.getMaxHealth(), () -> "health " + z.getHealth());
    }

    @Test
    void flameDashCarriesTheCasterForward() {
        ServerPlayer p = caster("combat/flame_dash", 1, 2400);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("flame_dash")));
        // The caster has moved forward within the cast call itself, without any tick.
        assertTrue(p.getZ() > 2, () -> "z " + p.getZ());
    }

    @Test
    void swiftSurgeAndEncourageRaiseSpeed() {
        ServerPlayer p = caster("exploration/swift_surge", 1, 2500);
        // The base speed is read from p before its cast and reused for q, so both players must
        // start with the same speed.
        double base = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("swift_surge")));
        assertTrue(p.getAttributeValue(Attributes.MOVEMENT_SPEED) > base);

        ServerPlayer q = caster("combat/encourage", 1, 2550);
        assertEquals(CastResult.CASTING, SpellService.tryCast(q, id("encourage")));
        GAME.tick(25);
        // Encourage is a timed cast, so the speed is only checked after the cast completes.
        assertTrue(q.getAttributeValue(Attributes.MOVEMENT_SPEED) > base);
    }

    @Test
    void igniteByRightClickWithTheTalent() {
        ServerPlayer p = caster("combat/ignite", 1, 2600);
        // The stone is the ground block at y 63. An empty-hand use on its top face must place fire
        // in the block above.
        BlockPos stone = BlockPos.containing(p.getX(), 63, 2);
        p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(stone), Direction.UP, stone, false));
        assertTrue(p.level().getBlockState(stone.above()).is(Blocks.FIRE));
    }

    @Test
    void evokerFangsBiteAlongTheAim() {
        ServerPlayer p = caster("combat/evoker_fangs", 1, 2700);
        Zombie z = zombie(p, 3);
        // Pitching down 30 degrees aims the fangs along the ground towards the zombie.
        p.setXRot(30);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("evoker_fangs")));
        // The fangs exist right after the cast; their damage is only checked after 40 ticks.
        assertFalse(around(p, EvokerFangs.class, 20).isEmpty());
        GAME.tick(40);
        assertTrue(z.getHealth() < z.getMaxHealth());
    }

    @Test
    void channelBeamToggles() {
        ServerPlayer p = caster("combat/hydro_jet", 1, 2800);
        Zombie z = zombie(p, 4);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("hydro_jet")));
        assertTrue(p.getData(CastAttachments.CHANNEL_DATA).isChanneling());
        GAME.tick(20);
        assertTrue(z.getHealth() < z.getMaxHealth());
        // Casting again while channeling stops the channel and still reports SUCCESS.
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("hydro_jet")));
        assertFalse(p.getData(CastAttachments.CHANNEL_DATA).isChanneling());
    }

    @Test
    void castProjectileReleasesARadiantBolt() {
        ServerPlayer p = caster("combat/radiant_lance", 1, 2900);
        assertEquals(CastResult.CASTING, SpellService.tryCast(p, id("radiant_lance")));
        // After 32 ticks the cast has finished and released one bolt. The 120-block radius allows
        // for the distance the bolt has flown.
        GAME.tick(32);
        assertEquals(1, around(p, RadiantBoltProjectile.class, 120).size());
    }

    @Test
    void witherMistWithersHostilesInside() {
        ServerPlayer p = caster("combat/wither_mist", 1, 3000);
        Zombie z = zombie(p, 2);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("wither_mist")));
        GAME.tick(25);
        assertTrue(z.hasEffect(MobEffects.WITHER));
        // The mist would outlast the test in the shared overworld.
        LevelSpellData data = SpellService.getData(p.serverLevel());
        data.getActiveSpells().stream().filter(s -> s.casterId().equals(p.getUUID())).map(ActiveSpell::id).toList().forEach(data::remove);
    }

    @Test
    void lightningBoltChargesTheNextArrow() {
        ServerPlayer p = caster("combat/lightning_bolt", 1, 3100);
        // Without a bow in hand the spell has no valid target.
        assertEquals(CastResult.INVALID_TARGET, SpellService.tryCast(p, id("lightning_bolt")));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("lightning_bolt")));
        Zombie z = zombie(p, 6);
        Arrow arrow = new Arrow(p.level(), p);
        arrow.setPos(p.getX(), p.getY() + 1, p.getZ() + 1);
        arrow.setDeltaMovement(0, 0, 1.5);
        p.level().addFreshEntity(arrow);
        // The arrow has the glowing tag as soon as it is added, before any tick.
        assertTrue(arrow.hasGlowingTag());
        GAME.tick(6);
        // The zombie has lost more than 6 health, which needs both the arrow hit and the lightning
        // strike.
        assertTrue(z.getHealth() < z.getMaxHealth() - 6, "the arrow and the strike");
        // The flag marks the charge as used, so only this arrow carries it.
        assertTrue(arrow.getPersistentData().getBoolean("fatepath:lightning_consumed"));
    }

    @Test
    void holySmiteStrikesWhereTheCasterLooks() {
        // On flat ground: the zombie on the ray is struck, not the ground behind it.
        ServerPlayer p = caster("combat/holy_smite", 1, 3200);
        // The zombie is 5.5 blocks ahead on the caster's look ray, and it is damaged at once on
        // SUCCESS.
        Zombie z = zombie(p, 5.5);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("holy_smite")));
        assertTrue(z.getHealth() < z.getMaxHealth());
    }
}
