/*
 * Checks SpellService.tryCast results and the player's mana for the refusals, for mana and
 * cooldown, for creative mode, and for the serverbound cast_spell payload. Projectiles are counted
 * near the caster to confirm that a cast really fired.
 */
package cn.jaltatro.fatepath.spell;

import static cn.jaltatro.fatepath.spell.Spells.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.jaltatro.fatepath.entity.IceConeProjectile;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.spell.SpellService.CastResult;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The cast pipeline through SpellService.tryCast and the cast_spell payload. */
class SpellCastTest {
    @Test
    void unknownHiddenAndMissingSkill() {
        ServerPlayer p = caster(null, 0, 1000);
        assertEquals(CastResult.NOT_FOUND, SpellService.tryCast(p, id("no_such_spell")));
        // A spell that exists in the test namespace but is hidden reports NOT_FOUND, the same as
        // an unknown id.
        assertEquals(CastResult.NOT_FOUND, SpellService.tryCast(p, ResourceLocation.fromNamespaceAndPath("fptest", "hidden")));
        assertEquals(CastResult.SKILL_REQUIRED, SpellService.tryCast(p, id("ice_cone")));
        assertEquals("You lack the skill for this spell.", actionBar(p));
    }

    @Test
    void manaIsSpentThenCooldownThenNotEnoughMana() {
        ServerPlayer p = caster("combat/ice_cone", 1, 1010);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("ice_cone")));
        // One ice cone costs 10 mana from a full bar.
        assertEquals(ManaService.maxMana(p) - 10, ManaService.getCurrent(p), 0.01);
        assertEquals(1, around(p, IceConeProjectile.class, 4).size());
        assertEquals(CastResult.ON_COOLDOWN, SpellService.tryCast(p, id("ice_cone")));
        // 41 ticks end the cooldown. Mana is then set to 5, below the cost of 10, so the next
        // refusal has to be for mana.
        GAME.tick(41);
        ManaService.setCurrent(p, 5);
        assertEquals(CastResult.NOT_ENOUGH_MANA, SpellService.tryCast(p, id("ice_cone")));
        assertEquals("Not enough mana.", actionBar(p));
    }

    @Test
    void creativeBypassesManaAndCooldown() {
        ServerPlayer p = caster("combat/ice_cone", 1, 1020);
        p.setGameMode(GameType.CREATIVE);
        ManaService.setCurrent(p, 0);
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("ice_cone")));
        // Two casts in a row both succeed, and mana stays at 0, so creative mode skips both the
        // cooldown and the mana check.
        assertEquals(CastResult.SUCCESS, SpellService.tryCast(p, id("ice_cone")));
        assertEquals(0, ManaService.getCurrent(p), 0.01);
    }

    @Test
    void castSpellPayloadCastsOnTheServer() {
        ServerPlayer p = caster("combat/ice_cone", 1, 1030);
        // The payload is delivered as if the player had sent it, and the handler must spawn the
        // cone on the server.
        NetworkRegistry.send(new SpellNetworking.CastSpellPayload(id("ice_cone"), null), PacketFlow.SERVERBOUND, p);
        assertEquals(1, around(p, IceConeProjectile.class, 4).size());
    }
}
