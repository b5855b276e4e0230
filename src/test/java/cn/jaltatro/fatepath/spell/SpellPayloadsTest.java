/*
 * Records the payloads sent to clients while spells are cast, moved and expire, and while a player
 * joins. The checks cover the add, update and remove payloads, the full sync and the cast gesture
 * payload.
 */
package cn.jaltatro.fatepath.spell;

import static cn.jaltatro.fatepath.spell.Spells.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.jaltatro.fatepath.network.SpellNetworking;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** Server-to-client spell payloads: add, update, remove, full sync, gesture. */
class SpellPayloadsTest {
    private static boolean sent(Class<? extends CustomPacketPayload> type) {
        // Looks only at the payloads recorded since the last clear, so the clears decide which
        // actions a check covers.
        return NetworkRegistry.SENT_TO_CLIENTS.stream().anyMatch(type::isInstance);
    }

    @Test
    void activeSpellsAndGesturesReachClients() {
        ServerPlayer p = caster("combat/firestorm", 1, 5100);
        NetworkRegistry.SENT_TO_CLIENTS.clear();
        SpellService.tryCast(p, id("firestorm"));
        assertTrue(sent(SpellNetworking.SpellAddPayload.class));
        // The caster moves, and the following ticks must send an update for the storm.
        p.moveTo(p.getX() + 1, 64, 0);
        GAME.tick(2);
        assertTrue(sent(SpellNetworking.SpellUpdatePayload.class));
        // Ticking for the spell's whole duration lets it expire, which must send a remove payload.
        GAME.tick(SpellRegistry.get(id("firestorm")).orElseThrow().durationTicks());
        assertTrue(sent(SpellNetworking.SpellRemovePayload.class));

        NetworkRegistry.SENT_TO_CLIENTS.clear();
        // A player joining after the clear must receive a full sync of the active spells.
        GAME.freshPlayer();
        assertTrue(sent(SpellNetworking.SpellFullSyncPayload.class));

        ServerPlayer q = caster("combat/radiant_lance", 1, 5150);
        SpellService.tryCast(q, id("radiant_lance"));
        GAME.tick(31);
        List<CustomPacketPayload> gestures = NetworkRegistry.SENT_TO_CLIENTS.stream().filter(SpellNetworking.SpellCastGesturePayload.class::isInstance).toList();
        // The gesture is matched to q's UUID, because other players' gestures may also be
        // recorded.
        assertTrue(gestures.stream().anyMatch(g -> ((SpellNetworking.SpellCastGesturePayload) g).playerId().equals(q.getUUID())));
    }
}
