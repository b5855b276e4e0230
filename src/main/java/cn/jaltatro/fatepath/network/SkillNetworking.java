/*
 * Defines the client-to-server packet that asks to upgrade one skill, and registers its codec and
 * handler. The client sends only the skill id. The server handler runs on the main thread, passes
 * the sending player to the skill service, and reports any result other than success as a red
 * message above the hotbar.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.skill.SkillService;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SkillNetworking {

    private SkillNetworking() {}

    public record UpgradeSkillPayload(ResourceLocation skillId) implements CustomPacketPayload {
        public static final Type<UpgradeSkillPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "upgrade_skill"));

        /**
         * On the wire the packet is just the skill's resource location, and decoding rebuilds the
         * record through its constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, UpgradeSkillPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC,
                UpgradeSkillPayload::skillId,
                UpgradeSkillPayload::new);

        public static void handle(UpgradeSkillPayload payload, IPayloadContext context) {
            // Payload handlers are called on the network thread, so the work is deferred to the
            // main server thread before it touches player or game state.
            context.enqueueWork(() -> {
                Player sender = context.player();
                if (sender instanceof ServerPlayer player) {
                    Fatepath.LOGGER.info("Server received skill upgrade: {}", payload.skillId());
                    SkillService.UpgradeResult result = SkillService.tryUpgrade(player, payload.skillId());
                    // A failed result picks its translation key from its lowercased enum name
                    // appended to message.fatepath.skill.upgrade_failed., so each result constant
                    // needs a matching language entry. The true flag sends the text to the action
                    // bar rather than chat.
                    if (result != SkillService.UpgradeResult.SUCCESS) {
                        player.displayClientMessage(
                                Component.translatable("message.fatepath.skill.upgrade_failed."
                                        + result.name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.RED),
                                true);
                    }
                } else {
                    // A sender that is not a server player only logs a warning, and no upgrade is
                    // attempted.
                    Fatepath.LOGGER.warn("upgrade_skill: sender is not a server player");
                }
            });
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Registered only in the play-to-server direction, so clients can send this packet but
            // are never sent it.
            PayloadRegistrar registrar = event.registrar("fatepath");
            registrar.playToServer(
                    UpgradeSkillPayload.TYPE,
                    UpgradeSkillPayload.STREAM_CODEC,
                    UpgradeSkillPayload::handle);
        }
    }
}
