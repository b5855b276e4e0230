/*
 * Defines the talent packets: a client request to toggle one talent, which the server handles, and
 * an inspect result the server sends to one viewing player. The toggle handler runs on the main
 * thread, asks the toggle service to change the talent, and turns any outcome other than enabled
 * or disabled into a red action-bar message. The inspect result carries a target's UUID, profile
 * name and two summary strings, which sendInspectResult builds from the target player.
 * ClientFateCache can hold such a result until it is polled.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.talent.TalentToggleService;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TalentNetworking {

    private TalentNetworking() {}

    public record ToggleTalentPayload(ResourceLocation talentId) implements CustomPacketPayload {
        public static final Type<ToggleTalentPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "toggle_talent"));

        /**
         * On the wire the packet is just the talent's resource location.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleTalentPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC,
                ToggleTalentPayload::talentId,
                ToggleTalentPayload::new);

        public static void handle(ToggleTalentPayload payload, IPayloadContext context) {
            // The work is deferred from the network thread to the main server thread before it
            // reads or changes player state.
            context.enqueueWork(() -> {
                Player sender = context.player();
                if (sender instanceof ServerPlayer player) {
                    Fatepath.LOGGER.info("Server received toggle: {}", payload.talentId());
                    TalentToggleService.ToggleResult result =
                            TalentToggleService.tryToggle(player, payload.talentId());
                    // ENABLED and DISABLED both mean the toggle took effect, so only the other
                    // results are shown to the player.
                    if (result != TalentToggleService.ToggleResult.ENABLED
                            && result != TalentToggleService.ToggleResult.DISABLED) {
                        player.displayClientMessage(
                                Component.translatable(TalentToggleService.messagePrefix(payload.talentId())
                                                + "toggle_failed." + result.name().toLowerCase(Locale.ROOT))
                                        .withStyle(ChatFormatting.RED),
                                true);
                    }
                } else {
                    // A non-player sender only logs a warning, and no toggle is attempted.
                    Fatepath.LOGGER.warn("toggle_talent: sender is not a server player");
                }
            });
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The summaries are plain strings built on the server, not translation keys or structured
     * data.
     */
    public record InspectFatePayload(
            UUID targetId,
            String targetName,
            String talentSummary,
            String skillSummary
    ) implements CustomPacketPayload {
        public static final Type<InspectFatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "inspect_fate"));

        /**
         * Three UTF-8 strings follow the UUID in field order, and decoding reads them back in the
         * same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, InspectFatePayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,
                InspectFatePayload::targetId,
                ByteBufCodecs.STRING_UTF8,
                InspectFatePayload::targetName,
                ByteBufCodecs.STRING_UTF8,
                InspectFatePayload::talentSummary,
                ByteBufCodecs.STRING_UTF8,
                InspectFatePayload::skillSummary,
                InspectFatePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The UUID and name come from the target player and the summaries are passed in ready-made.
     * Only the viewer receives the packet.
     */
    public static void sendInspectResult(ServerPlayer viewer, ServerPlayer target, String talentSummary, String skillSummary) {
        PacketDistributor.sendToPlayer(viewer, new InspectFatePayload(
                target.getUUID(),
                target.getGameProfile().getName(),
                talentSummary,
                skillSummary));
    }

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Only the toggle packet is registered here, in the client-to-server direction.
            PayloadRegistrar registrar = event.registrar("fatepath");
            registrar.playToServer(
                    ToggleTalentPayload.TYPE,
                    ToggleTalentPayload.STREAM_CODEC,
                    ToggleTalentPayload::handle);
        }
    }
}
