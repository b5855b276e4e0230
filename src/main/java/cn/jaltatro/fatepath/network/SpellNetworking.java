/*
 * Declares the spell packets exchanged between client and server, and registers the two that
 * clients send. Clients request a cast, made of a spell id and an optional selected entity, or ask
 * to set a skill-bar slot; both handlers move to the main thread and delegate to the spell or
 * skill-bar service. The other records carry server state outward: spell add, remove, pose update,
 * full snapshots per dimension, a player's cast gesture, and fireball explosion positions. Those
 * six are registered and consumed by the client-side networking class.
 */
package cn.jaltatro.fatepath.network;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.spell.ActiveSpell;
import cn.jaltatro.fatepath.spell.SpellCastGesture;
import cn.jaltatro.fatepath.spell.SpellService;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SpellNetworking {

    private SpellNetworking() {}

    /**
     * selectedEntity is a resource location, not an entity reference, and is null when the client
     * selected nothing.
     */
    public record CastSpellPayload(
            ResourceLocation spellId,
            @Nullable ResourceLocation selectedEntity
    ) implements CustomPacketPayload {
        public static final Type<CastSpellPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "cast_spell"));

        /**
         * A nullable field cannot go straight through ResourceLocation.STREAM_CODEC, so encode and
         * decode are written by hand. They must read and write fields in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CastSpellPayload> STREAM_CODEC =
                StreamCodec.of(CastSpellPayload::encode, CastSpellPayload::decode);

        private static void encode(RegistryFriendlyByteBuf buf, CastSpellPayload payload) {
            ResourceLocation.STREAM_CODEC.encode(buf, payload.spellId);
            // A boolean presence flag goes before the optional id; without it the decoder could
            // not tell whether another location follows.
            buf.writeBoolean(payload.selectedEntity != null);
            if (payload.selectedEntity != null) {
                ResourceLocation.STREAM_CODEC.encode(buf, payload.selectedEntity);
            }
        }

        private static CastSpellPayload decode(RegistryFriendlyByteBuf buf) {
            ResourceLocation spellId = ResourceLocation.STREAM_CODEC.decode(buf);
            // Reads in the order written: spell id, flag, then the entity location only when the
            // flag is true. A cast with no selection therefore decodes back to null.
            ResourceLocation selected = buf.readBoolean()
                    ? ResourceLocation.STREAM_CODEC.decode(buf)
                    : null;
            return new CastSpellPayload(spellId, selected);
        }

        public static void handle(CastSpellPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Player sender = context.player();
                if (sender instanceof ServerPlayer player) {
                    Fatepath.LOGGER.info("Server received spell cast: {}", payload.spellId());
                    // The spell service receives the raw id and the optional selection. Unlike the
                    // skill and talent handlers, this handler sends no failure message itself.
                    SpellService.tryCast(player, payload.spellId(), payload.selectedEntity());
                } else {
                    Fatepath.LOGGER.warn("cast_spell: sender is not a server player");
                }
            });
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Same optional-field scheme as the cast packet: a slot index plus a spell id that may be
     * null.
     */
    public record EquipSkillBarPayload(int slot, @Nullable ResourceLocation spellId)
            implements CustomPacketPayload {
        public static final Type<EquipSkillBarPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "equip_skill_bar"));

        public static final StreamCodec<RegistryFriendlyByteBuf, EquipSkillBarPayload> STREAM_CODEC =
                StreamCodec.of(EquipSkillBarPayload::encode, EquipSkillBarPayload::decode);

        private static void encode(RegistryFriendlyByteBuf buf, EquipSkillBarPayload payload) {
            // The slot is written as a varint, so small slot numbers take one byte. It is passed
            // to the skill-bar service exactly as received.
            buf.writeVarInt(payload.slot);
            // A null spell id is written as only a false flag and decodes back to null, so null
            // reaches the service unchanged.
            buf.writeBoolean(payload.spellId != null);
            if (payload.spellId != null) {
                ResourceLocation.STREAM_CODEC.encode(buf, payload.spellId);
            }
        }

        private static EquipSkillBarPayload decode(RegistryFriendlyByteBuf buf) {
            int slot = buf.readVarInt();
            ResourceLocation spellId = buf.readBoolean()
                    ? ResourceLocation.STREAM_CODEC.decode(buf)
                    : null;
            return new EquipSkillBarPayload(slot, spellId);
        }

        public static void handle(EquipSkillBarPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                Player sender = context.player();
                // A non-player sender is dropped silently here, without the warning the other
                // handlers log.
                if (sender instanceof ServerPlayer player) {
                    SkillBarService.trySetSlotWithFeedback(player, payload.slot(), payload.spellId());
                }
            });
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Server-to-client packet that carries one whole active spell, encoded by the spell's own
     * codec.
     */
    public record SpellAddPayload(ActiveSpell spell) implements CustomPacketPayload {
        public static final Type<SpellAddPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "spell_add"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SpellAddPayload> STREAM_CODEC = StreamCodec.composite(
                ActiveSpell.STREAM_CODEC,
                SpellAddPayload::spell,
                SpellAddPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries only the spell's UUID, not the spell itself.
     */
    public record SpellRemovePayload(UUID spellId) implements CustomPacketPayload {
        public static final Type<SpellRemovePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "spell_remove"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SpellRemovePayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,
                SpellRemovePayload::spellId,
                SpellRemovePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sends only position and radius, which is smaller than resending the whole spell. Coordinates
     * travel as doubles; the radius travels as a float.
     */
    public record SpellUpdatePayload(UUID spellId, double x, double y, double z, float radius)
            implements CustomPacketPayload {
        public static final Type<SpellUpdatePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "spell_update"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SpellUpdatePayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,
                SpellUpdatePayload::spellId,
                ByteBufCodecs.DOUBLE,
                SpellUpdatePayload::x,
                ByteBufCodecs.DOUBLE,
                SpellUpdatePayload::y,
                ByteBufCodecs.DOUBLE,
                SpellUpdatePayload::z,
                ByteBufCodecs.FLOAT,
                SpellUpdatePayload::radius,
                SpellUpdatePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * A snapshot of every active spell the server lists for one dimension, sent together with that
     * dimension's key.
     */
    public record SpellFullSyncPayload(ResourceKey<Level> dimension, List<ActiveSpell> spells)
            implements CustomPacketPayload {
        public static final Type<SpellFullSyncPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "spell_full_sync"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SpellFullSyncPayload> STREAM_CODEC = StreamCodec.composite(
                ResourceLocation.STREAM_CODEC.map(
                        id -> ResourceKey.create(Registries.DIMENSION, id),
                        ResourceKey::location),
                SpellFullSyncPayload::dimension,
                ActiveSpell.STREAM_CODEC.apply(ByteBufCodecs.list()),
                SpellFullSyncPayload::spells,
                SpellFullSyncPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Tells clients which player, by UUID, performs which gesture and for how many ticks.
     */
    public record SpellCastGesturePayload(UUID playerId, SpellCastGesture gesture, int durationTicks)
            implements CustomPacketPayload {
        public static final Type<SpellCastGesturePayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "spell_cast_gesture"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SpellCastGesturePayload> STREAM_CODEC =
                StreamCodec.composite(
                        UUIDUtil.STREAM_CODEC,
                        SpellCastGesturePayload::playerId,
                        ByteBufCodecs.idMapper(i -> SpellCastGesture.values()[i], Enum::ordinal),
                        SpellCastGesturePayload::gesture,
                        ByteBufCodecs.VAR_INT,
                        SpellCastGesturePayload::durationTicks,
                        SpellCastGesturePayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries only a center point and radius for the client-side effect; no damage or block data
     * is included.
     */
    public record FireballExplosionPayload(double x, double y, double z, float radius)
            implements CustomPacketPayload {
        public static final Type<FireballExplosionPayload> TYPE =
                new Type<>(ResourceLocation.fromNamespaceAndPath("fatepath", "fireball_explosion"));

        public static final StreamCodec<RegistryFriendlyByteBuf, FireballExplosionPayload> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.DOUBLE,
                        FireballExplosionPayload::x,
                        ByteBufCodecs.DOUBLE,
                        FireballExplosionPayload::y,
                        ByteBufCodecs.DOUBLE,
                        FireballExplosionPayload::z,
                        ByteBufCodecs.FLOAT,
                        FireballExplosionPayload::radius,
                        FireballExplosionPayload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server 端：通知追踪该实体的客户端播放火球爆炸效果。 */
    public static void sendFireballExplosion(ServerLevel level, Entity entity, Vec3 center, float radius) {
        // Recipients are the clients tracking the given entity, while the center sets where the
        // effect plays, so players outside that entity's tracking range get no packet.
        PacketDistributor.sendToPlayersTrackingEntity(entity, new FireballExplosionPayload(
                center.x, center.y, center.z, radius));
    }

    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // Only the two client-sent packets are registered here. The six server-to-client
            // packets are registered by SpellNetworkingClient under the same namespace.
            PayloadRegistrar registrar = event.registrar("fatepath");
            registrar.playToServer(
                    CastSpellPayload.TYPE,
                    CastSpellPayload.STREAM_CODEC,
                    CastSpellPayload::handle);
            registrar.playToServer(
                    EquipSkillBarPayload.TYPE,
                    EquipSkillBarPayload.STREAM_CODEC,
                    EquipSkillBarPayload::handle);
        }
    }
}
