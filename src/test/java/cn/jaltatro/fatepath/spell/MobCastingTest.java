/*
 * Checks EntitySpellService for a zombie given a mana profile, with a player passed as the cast's
 * argument. The test covers success, cooldown, unsupported spells, not enough mana, and mana
 * regenerating over level ticks.
 */
package cn.jaltatro.fatepath.spell;

import static cn.jaltatro.fatepath.spell.Spells.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.jaltatro.fatepath.entity.IceConeProjectile;
import cn.jaltatro.fatepath.mana.EntityManaService;
import cn.jaltatro.fatepath.spell.EntitySpellService.CastResult;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

/** Mob casting for other mods: EntitySpellService with mob mana, which regenerates on level ticks. */
class MobCastingTest {
    @Test
    void mobCastsWithManaAndCooldownAndManaRegenerates() {
        ServerPlayer p = caster(null, 0, 5000);
        Zombie z = spawn(p, EntityType.ZOMBIE, 6);
        EntityManaService.applyManaProfile(z, 12, 20);
        // A firestorm is not supported for a mob caster, whatever its mana.
        assertEquals(CastResult.UNSUPPORTED, EntitySpellService.tryCast(z, id("firestorm"), 1, p));
        assertEquals(CastResult.SUCCESS, EntitySpellService.tryCast(z, id("ice_cone"), 1, p));
        // Mana drops from 12 to 2, so an ice cone costs this mob 10.
        assertEquals(2, EntityManaService.getCurrent(z), 0.01);
        assertEquals(1, around(p, IceConeProjectile.class, 8).size());
        assertEquals(CastResult.ON_COOLDOWN, EntitySpellService.tryCast(z, id("ice_cone"), 1, p));
        // After 41 ticks the cooldown has ended, and mana has climbed back to the full 12.
        GAME.tick(41);
        assertEquals(12, EntityManaService.getCurrent(z), 0.01);
        EntityManaService.trySpend(z, 8);
        // Spending 8 leaves 4, below the cone's cost of 10, so the cast is refused for mana and
        // not for cooldown.
        assertEquals(CastResult.NOT_ENOUGH_MANA, EntitySpellService.tryCast(z, id("ice_cone"), 1, p));
    }
}
