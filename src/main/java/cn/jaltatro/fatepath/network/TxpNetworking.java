/*
 * Sends a player the server-to-client notice that they gained some amount of experience in a
 * category. sendTxpGain wraps the category and amount in a payload record. The record's codec
 * writes the category as its serialized name string, followed by the amount as a variable-length
 * integer. The client registers this same TYPE and codec to read it back.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.skill.TxpCategory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TxpNetworking {
    private TxpNetworking() {
    }

    public static void sendTxpGain(ServerPlayer player, TxpCategory category, int amount) {
        // Goes only to this one player, not to players tracking them.
        PacketDistributor.sendToPlayer(player, new TxpGainPayload(category, amount));
    }

    public record TxpGainPayload(TxpCategory category, int amount) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TxpGainPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "txp_gain"));

        public static final StreamCodec<RegistryFriendlyByteBuf, TxpGainPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.map(TxpCategory::fromName, TxpCategory::getSerializedName),
            TxpGainPayload::category,
            ByteBufCodecs.VAR_INT,
            TxpGainPayload::amount,
            TxpGainPayload::new
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
