/*
 * Registers client handlers for the six server-to-client spell packets and routes each one into
 * client state. Spell add, remove, pose update and full dimension sync go to the spell visual
 * cache. Gesture packets start a gesture for a player UUID with a tick duration, and fireball
 * packets spawn explosion effects in the current client level. Every handler does its work on the
 * client main thread through enqueueWork.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.client.spell.FireballExplosionEffects;
import cn.jaltatro.fatepath.client.spell.SpellCastGestureClient;
import cn.jaltatro.fatepath.client.spell.SpellVisualCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SpellNetworkingClient {

    private SpellNetworkingClient() {}

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            PayloadRegistrar registrar = event.registrar("fatepath");
            // playToClient accepts these packets only from the server. The codecs come from the
            // shared records in SpellNetworking, so both sides use one wire format.
            registrar.playToClient(
                    SpellNetworking.SpellAddPayload.TYPE,
                    SpellNetworking.SpellAddPayload.STREAM_CODEC,
                    SpellNetworkingClient::handleSpellAdd);
            registrar.playToClient(
                    SpellNetworking.SpellRemovePayload.TYPE,
                    SpellNetworking.SpellRemovePayload.STREAM_CODEC,
                    SpellNetworkingClient::handleSpellRemove);
            registrar.playToClient(
                    SpellNetworking.SpellUpdatePayload.TYPE,
                    SpellNetworking.SpellUpdatePayload.STREAM_CODEC,
                    SpellNetworkingClient::handleSpellUpdate);
            registrar.playToClient(
                    SpellNetworking.SpellFullSyncPayload.TYPE,
                    SpellNetworking.SpellFullSyncPayload.STREAM_CODEC,
                    SpellNetworkingClient::handleSpellFullSync);
            registrar.playToClient(
                    SpellNetworking.FireballExplosionPayload.TYPE,
                    SpellNetworking.FireballExplosionPayload.STREAM_CODEC,
                    SpellNetworkingClient::handleFireballExplosion);
            registrar.playToClient(
                    SpellNetworking.SpellCastGesturePayload.TYPE,
                    SpellNetworking.SpellCastGesturePayload.STREAM_CODEC,
                    SpellNetworkingClient::handleSpellCastGesture);
        }
    }

    private static void handleSpellCastGesture(SpellNetworking.SpellCastGesturePayload payload, IPayloadContext context) {
        // The gesture is keyed by the player's UUID, because the packet carries no entity
        // reference.
        context.enqueueWork(() -> SpellCastGestureClient.start(
                payload.playerId(), payload.gesture(), payload.durationTicks()));
    }

    private static void handleFireballExplosion(SpellNetworking.FireballExplosionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client may have no level loaded when the queued work runs; the effect is then
            // skipped rather than spawned into a null level.
            ClientLevel level =
                    Minecraft.getInstance().level;
            if (level == null) {
                return;
            }
            // The radius from the packet passes straight to the effect spawner, together with the
            // center coordinates.
            FireballExplosionEffects.spawn(
                    level, payload.x(), payload.y(), payload.z(), payload.radius());
        });
    }

    private static void handleSpellAdd(SpellNetworking.SpellAddPayload payload, IPayloadContext context) {
        // Each handler here forwards its payload fields unchanged to the visual cache and adds no
        // checks of its own.
        context.enqueueWork(() -> SpellVisualCache.add(payload.spell()));
    }

    private static void handleSpellRemove(SpellNetworking.SpellRemovePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> SpellVisualCache.remove(payload.spellId()));
    }

    private static void handleSpellUpdate(SpellNetworking.SpellUpdatePayload payload, IPayloadContext context) {
        // Only the pose fields are forwarded; the spell is looked up in the cache by its UUID.
        context.enqueueWork(() -> SpellVisualCache.updatePose(
                payload.spellId(), payload.x(), payload.y(), payload.z(), payload.radius()));
    }

    private static void handleSpellFullSync(SpellNetworking.SpellFullSyncPayload payload, IPayloadContext context) {
        // The whole snapshot and its dimension key go to the cache in one call.
        context.enqueueWork(() -> SpellVisualCache.replaceDimension(
                payload.dimension(), payload.spells()));
    }
}
