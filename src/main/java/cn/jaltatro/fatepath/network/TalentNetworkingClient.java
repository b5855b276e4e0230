/*
 * Registers the client handler for the fate-inspection payload that the server sends. Each result
 * received is stored in the client cache. The registration method runs when the payload
 * registration event fires, under the "fatepath" registrar namespace.
 */
package cn.jaltatro.fatepath.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TalentNetworkingClient {
    private TalentNetworkingClient() {
    }

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            PayloadRegistrar registrar = event.registrar("fatepath");
            registrar.playToClient(
                TalentNetworking.InspectFatePayload.TYPE,
                TalentNetworking.InspectFatePayload.STREAM_CODEC,
                TalentNetworkingClient::handleInspectFate
            );
        }
    }

    private static void handleInspectFate(TalentNetworking.InspectFatePayload payload, IPayloadContext context) {
        // The handler can run off the client's main thread, so the cache write is queued onto that
        // thread.
        context.enqueueWork(() -> ClientFateCache.setInspectResult(payload));
    }
}
