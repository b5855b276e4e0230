// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the registered payloads, and their
// delivery: encoded through the codec over a real buffer, decoded on the other side, handled with its context.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toServer, @Nullable IPayloadHandler<T> toClient) {
    }

    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new HashMap<>();

    /** Stand-in record: every payload sent towards a client, in order. */
    public static final java.util.List<CustomPacketPayload> SENT_TO_CLIENTS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toServer, @Nullable IPayloadHandler<T> toClient) {
        PAYLOADS.put(type.id(), new Entry<>(codec, toServer, toClient));
    }

    /** Sends one payload: fails as the game does for an unregistered or wrong-way payload. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(T payload, PacketFlow flow, @Nullable Player receiver) {
        if (!flow.isServerbound()) {
            SENT_TO_CLIENTS.add(payload);
        }
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        IPayloadHandler<T> handler = entry == null ? null : flow.isServerbound() ? entry.toServer() : entry.toClient();
        if (handler == null && receiver == null) {
            return; // no client connected, and the client side never registered it (a server-only run)
        }
        if (handler == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                receiver == null ? net.minecraft.core.RegistryAccess.EMPTY : receiver.registryAccess());
        entry.codec().encode(buf, payload);
        T decoded = entry.codec().decode(buf);
        if (receiver == null) {
            return;
        }
        handler.handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public PacketFlow flow() {
                return flow;
            }

            @Override
            public void reply(CustomPacketPayload reply) {
                send(reply, flow.isServerbound() ? PacketFlow.CLIENTBOUND : PacketFlow.SERVERBOUND,
                        flow.isServerbound() ? standin.Connection.clientPlayer : standin.Connection.serverPlayer);
            }
        });
    }
}
