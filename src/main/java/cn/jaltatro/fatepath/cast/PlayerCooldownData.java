/*
 * Maps each ability id to the absolute game tick at which its cooldown ends, and serializes that
 * map to NBT (one long per id string) and to the network through STREAM_CODEC. Queries compare a
 * stored end tick with the gameTime argument, and nothing here removes entries, so an end tick in
 * the past simply reads as not on cooldown.
 */
package cn.jaltatro.fatepath.cast;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * 追踪每个施法技能的冷却数据。
 *
 * <p>将 {@link ResourceLocation} 格式的技能 ID 映射到冷却结束的游戏刻。
 * 在服务端逻辑和 NBT 序列化中使用规范的 {@link ResourceLocation}。</p>
 *
 * <p>网络同步通过 {@link RegistryFriendlyByteBuf} 编码/解码。</p>
 */
public class PlayerCooldownData implements INBTSerializable<CompoundTag> {

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerCooldownData> STREAM_CODEC =
        StreamCodec.of(PlayerCooldownData::encode, PlayerCooldownData::decode);

    /**
     * Values are absolute game ticks, not durations, so every read measures them against the
     * gameTime argument.
     */
    private final Map<ResourceLocation, Long> cooldownEndTicks = new HashMap<>();

    public PlayerCooldownData() {
    }

    /**
     * 检查给定技能当前是否处于冷却状态。
     */
    public boolean isOnCooldown(ResourceLocation abilityId, long gameTime) {
        Long end = cooldownEndTicks.get(abilityId);
        // Strict less-than, so the cooldown is over on its end tick: end 100 gives true at 99 and
        // false at 100.
        return end != null && gameTime < end;
    }

    /**
     * 返回给定技能冷却剩余的游戏刻数。
     * 如果不在冷却中或冷却已结束则返回 0。
     */
    public long remainingTicks(ResourceLocation abilityId, long gameTime) {
        Long end = cooldownEndTicks.get(abilityId);
        if (end == null) return 0;
        // Clamped for ends already passed: end 100 gives 30 at gameTime 70 and 0 at gameTime 130.
        return Math.max(0, end - gameTime);
    }

    /**
     * 返回给定技能冷却结束的游戏刻，如果无冷却记录则返回 0。
     */
    public long getCooldownEndTick(ResourceLocation abilityId) {
        // An unknown id reads as 0, the same as a stored end of 0, which has already passed for
        // any non-negative game time.
        return cooldownEndTicks.getOrDefault(abilityId, 0L);
    }

    /**
     * 为给定技能设置冷却结束刻。
     */
    public void setCooldown(ResourceLocation abilityId, long cooldownEndTick) {
        // Overwrites any earlier end tick, even one further in the future.
        cooldownEndTicks.put(abilityId, cooldownEndTick);
    }

    /**
     * 将冷却编码为 {@link RegistryFriendlyByteBuf}。
     * <p>
     * 格式：VarInt（大小）+ [ResourceLocation + VarLong（endTick）]*
     */
    private static void encode(RegistryFriendlyByteBuf buf, PlayerCooldownData data) {
        // The count comes first so decode knows how many id/tick pairs to read; pair order follows
        // HashMap iteration and carries no meaning.
        buf.writeVarInt(data.cooldownEndTicks.size());
        data.cooldownEndTicks.forEach((id, endTick) -> {
            ResourceLocation.STREAM_CODEC.encode(buf, id);
            buf.writeVarLong(endTick);
        });
    }

    /**
     * 从 {@link RegistryFriendlyByteBuf} 解码冷却。
     */
    private static PlayerCooldownData decode(RegistryFriendlyByteBuf buf) {
        PlayerCooldownData data = new PlayerCooldownData();
        int size = buf.readVarInt();
        // Reads pairs in the same layout encode wrote them; a repeated id would overwrite its
        // earlier value.
        for (int i = 0; i < size; i++) {
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
            long endTick = buf.readVarLong();
            data.cooldownEndTicks.put(id, endTick);
        }
        return data;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Keys are the ids' string forms, which deserializeNBT turns back into ids with
        // ResourceLocation.parse.
        cooldownEndTicks.forEach((id, endTick) -> tag.putLong(id.toString(), endTick));
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Clearing first makes the loaded tag replace the current map instead of merging into it.
        cooldownEndTicks.clear();
        for (String key : tag.getAllKeys()) {
            // parse throws on a key that is not a valid id, which stops the load partway through.
            ResourceLocation id = ResourceLocation.parse(key);
            cooldownEndTicks.put(id, tag.getLong(key));
        }
    }
}
