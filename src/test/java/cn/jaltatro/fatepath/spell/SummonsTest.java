/*
 * Casts summon spells with real players and checks what the summon service records and does
 * afterwards: ownership and expiry, stay/follow toggling by interaction, which targets a summon
 * may attack, the owner's max-health buff and death report, re-registration after reload or login,
 * and the pull-back when a chunk unloads. Each test uses its own caster x so that summons from
 * other tests are not picked up by the around() searches.
 */
package cn.jaltatro.fatepath.spell;

import static cn.jaltatro.fatepath.spell.Spells.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.jaltatro.fatepath.entity.summon.SummonedCow;
import cn.jaltatro.fatepath.entity.summon.SummonedZombie;
import cn.jaltatro.fatepath.spell.SpellService.CastResult;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.Test;

/** Summons: spawn with owner and expiry, stay/follow by right-click, target rules, owner buffs and the lifecycle hooks. */
class SummonsTest {
    private static SummonedCow cow(ServerPlayer p) {
        // The cast must succeed before the search, or the cow lookup below would find nothing and
        // throw.
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("summon_creature"), id("summoned_cow")));
        // The caster's own cow: other tests' summons may stand near spawn.
        return around(p, SummonedCow.class, 4).stream().filter(c -> p.getUUID().equals(SummonService.getOwnerId(c))).findFirst().orElseThrow();
    }

    @Test
    void undeadSummonsAreOwnedAndExpire() {
        ServerPlayer p = caster("combat/summon", 1, 4000);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("summon")));
        List<SummonedZombie> summons = around(p, SummonedZombie.class, 4);
        assertEquals(1, summons.size());
        SummonedZombie z = summons.getFirst();
        assertEquals(p.getUUID(), SummonService.getOwnerId(z));
        // Expiry is stored as an absolute game tick, 600 ticks after the tick of the cast.
        assertEquals(p.serverLevel().getGameTime() + 600, SummonService.getExpireTick(z));
        assertTrue(SummonService.hasActiveSummons(p));
        // 621 ticks run past the 600-tick expiry with some margin, so removal need not land on the
        // exact tick.
        GAME.tick(621);
        assertTrue(z.isRemoved());
    }

    @Test
    void rightClickTogglesStayAndFollow() {
        ServerPlayer p = caster("combat/creature_summon", 2, 4100);
        SummonedCow cow = cow(p);
        // Each interaction flips the state; the action bar keeps every message, and actionBar()
        // reads the newest.
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertTrue(SummonService.isStaying(cow));
        assertEquals("Your summon stays here.", actionBar(p));
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertFalse(SummonService.isStaying(cow));
        assertEquals("Your summon follows you.", actionBar(p));
    }

    @Test
    void targetRules() {
        ServerPlayer p = caster("combat/creature_summon", 2, 4200);
        // A skill-less second player standing beside the caster, used as a candidate target.
        ServerPlayer other = caster(null, 0, 4210);
        SummonedCow cow = cow(p);
        Zombie hostile = spawn(p, EntityType.ZOMBIE, 5);
        assertTrue(SummonService.isAllowedTarget(cow, p, hostile));
        // The owner itself is never a valid target.
        assertFalse(SummonService.isAllowedTarget(cow, p, p));
        // Another player is refused while there is no fight between them.
        assertFalse(SummonService.isAllowedTarget(cow, p, other));
        // Only after both sides are set (the other player hurt the owner, and the owner records
        // being hurt by them) does the other player become a target.
        other.setLastHurtMob(p);
        p.setLastHurtByMob(other);
        assertTrue(SummonService.isAllowedTarget(cow, p, other));
    }

    @Test
    void cowBuffsTheOwnerAndItsDeathIsReported() {
        ServerPlayer p = caster("combat/creature_summon", 2, 4300);
        float before = p.getMaxHealth();
        SummonedCow cow = cow(p);
        // Summoning the cow adds 0.5 to the owner's max health.
        assertEquals(before + 0.5F, p.getMaxHealth(), 0.001);
        Zombie killer = spawn(p, EntityType.ZOMBIE, 5);
        // 1000 damage from a zombie source kills the cow outright, so its death message names the
        // zombie.
        cow.hurt(p.damageSources().mobAttack(killer), 1000);
        // The message text is passed as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(p.chat.getLast().getString().startsWith("Your "), p.chat.getLast().getString());
        assertTrue(p.chat.getLast().getString().endsWith("was slain by Zombie."), p.chat.getLast().getString());
        // After the death the owner's max health is back to the earlier value and no summon is
        // listed as active.
        assertEquals(before, p.getMaxHealth(), 0.001);
        assertFalse(SummonService.hasActiveSummons(p));
    }

    @Test
    void reinstatedWhenLoadedFromDiskAndOnOwnerLogin() {
        ServerPlayer p = caster("combat/creature_summon", 2, 0);
        ServerLevel level = p.serverLevel();
        SummonedCow cow = cow(p);
        // The tag is taken before discarding, so it still holds the owner data for the reload
        // below.
        CompoundTag saved = cow.saveWithoutId(new CompoundTag());
        cow.discard();
        // Discarding alone is not relied on here; the explicit unregister empties the record so
        // the next assert proves re-registration.
        SummonService.unregisterSummon(cow);
        assertFalse(SummonService.getData(level).hasSummon(cow.getUUID()));
        SummonedCow loaded = (SummonedCow) cow.getType().create(level);
        loaded.load(saved);
        // Adding the entity built from the saved tag registers it again, as happens when an entity
        // is loaded from disk.
        level.addEntity(loaded, true);
        assertTrue(SummonService.getData(level).hasSummon(loaded.getUUID()));

        // The record is cleared once more, so only the login path below can restore it.
        SummonService.getData(level).remove(loaded.getUUID());
        GAME.server.getPlayerList().remove(p);
        ServerPlayer back = GAME.join(p.getGameProfile().getName(), true);
        assertTrue(SummonService.getData(level).hasSummon(loaded.getUUID()));
        // The cow's owner buff comes back with the new player entity, at login and after a respawn.
        assertTrue(back.getAttribute(Attributes.MAX_HEALTH).hasModifier(id("summon_owner/max_health")));
        // A death respawn (false) creates a new player entity, which must get the buff again.
        ServerPlayer respawned = GAME.server.getPlayerList().respawn(back, false);
        assertTrue(respawned.getAttribute(Attributes.MAX_HEALTH).hasModifier(id("summon_owner/max_health")));
    }

    @Test
    void permanentSummonIsPulledBackBeforeItsChunkUnloads() {
        ServerPlayer p = caster("combat/creature_summon", 2, 4500);
        SummonedCow cow = cow(p);
        // 200 blocks along x puts the cow well outside the owner's chunk.
        cow.moveTo(p.getX() + 200, 64, 0);
        // Seeding the cow's random makes whatever position the pull-back draws repeatable.
        cow.getRandom().setSeed(1);
        p.serverLevel().unloadChunk(new ChunkPos(cow.blockPosition()));
        // The cow survives its chunk unloading and ends within 12 blocks of the owner.
        assertFalse(cow.isRemoved());
        assertTrue(cow.distanceTo(p) < 12, () -> "distance " + cow.distanceTo(p));
    }
}
