/*
 * Registers the client handler for experience-gain payloads under the "fatepath" namespace. Each
 * category and amount received is handed to the client cache as a recent gain.
 */
package cn.jaltatro.fatepath.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TxpNetworkingClient {
    private TxpNetworkingClient() {
    }

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            PayloadRegistrar registrar = event.registrar("fatepath");
            registrar.playToClient(
                TxpNetworking.TxpGainPayload.TYPE,
                TxpNetworking.TxpGainPayload.STREAM_CODEC,
                TxpNetworkingClient::handleTxpGain
            );
        }
    }

    private static void handleTxpGain(TxpNetworking.TxpGainPayload payload, IPayloadContext context) {
        // Queued onto the client main thread so the cache is only touched there, never from the
        // network thread.
        context.enqueueWork(() -> ClientFateCache.addRecentGain(payload.category(), payload.amount()));
    }
}
