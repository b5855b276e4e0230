// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: only what Fatepath calls. A player's payload
// reaches the client only when that player's client is the connected one (standin.Connection); it is still encoded.
package net.neoforged.neoforge.network;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, PacketFlow.SERVERBOUND, standin.Connection.serverPlayer);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, PacketFlow.SERVERBOUND, standin.Connection.serverPlayer);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.send(payload, PacketFlow.CLIENTBOUND, clientOf(player));
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, PacketFlow.CLIENTBOUND, clientOf(player));
        }
    }

    @Nullable
    private static net.minecraft.world.entity.player.Player clientOf(ServerPlayer player) {
        return (net.minecraft.world.entity.player.Player) standin.Connection.clientCopy(player);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }

    /**
     * Every player in the entity's level except the entity itself gets the payload, whereas
     * NeoForge sends only to players whose client tracks the entity.
     */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.players()) {
                if (player != entity) {
                    sendToPlayer(player, payload, payloads);
                }
            }
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersTrackingEntity(entity, payload, payloads);
        if (entity instanceof ServerPlayer player) {
            sendToPlayer(player, payload, payloads);
        }
    }
}
