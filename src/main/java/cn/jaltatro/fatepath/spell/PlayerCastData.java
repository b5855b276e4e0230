/*
 * Tracks one in-progress timed cast for a player: spell id, remaining and total ticks, talent
 * level and start tick. begin starts the cast, tickDown counts it down and clears everything at
 * zero, and progress turns the state into a 0 to 1 fraction. The same fields are sent over the
 * network through STREAM_CODEC and saved as NBT. Both formats write only a presence marker, or
 * nothing, when idle.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Cast-time state for a player.
 */
public class PlayerCastData implements INBTSerializable<CompoundTag> {
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerCastData> STREAM_CODEC =
            StreamCodec.of(PlayerCastData::encode, PlayerCastData::decode);

    @Nullable
    private ResourceLocation spellId;
    /**
     * Decremented once per tickDown; the cast ends when it reaches 0.
     */
    private int remainingTicks;
    private int totalTicks;
    private int talentLevel;
    /**
     * A value of 0 means the start is unknown, and progress then falls back to remainingTicks.
     */
    private long castStartTick;

    /**
     * Needs both a spell and ticks left, so a begin with zero ticks counts as not casting.
     */
    public boolean isCasting() {
        return spellId != null && remainingTicks > 0;
    }

    @Nullable
    public ResourceLocation spellId() {
        return spellId;
    }

    public int remainingTicks() {
        return remainingTicks;
    }

    public int totalTicks() {
        return totalTicks;
    }

    public int talentLevel() {
        return talentLevel;
    }

    /**
     * Start-based path example: start 100, total 40, gameTime 120 and partialTick 0.5 give
     * 20.5/40, about 0.51. Fallback example: remaining 10, total 40 and partialTick 0.5 give 1 -
     * 9.5/40 = 0.7625.
     */
    public float progress(long gameTime, float partialTick) {
        // The totalTicks guard prevents a division by zero below.
        if (!isCasting() || totalTicks <= 0) {
            return 0F;
        }
        if (castStartTick > 0L) {
            float elapsed = (gameTime - castStartTick) + partialTick;
            return Mth.clamp(elapsed / totalTicks, 0F, 1F);
        }
        return 1F - Math.max(0F, (remainingTicks - partialTick) / totalTicks);
    }

    /**
     * No validation is done here: a totalTicks of 0 or less starts a cast that isCasting already
     * reports as inactive.
     */
    public void begin(ResourceLocation spellId, int totalTicks, int talentLevel, long castStartTick) {
        this.spellId = spellId;
        this.totalTicks = totalTicks;
        this.remainingTicks = totalTicks;
        this.talentLevel = talentLevel;
        this.castStartTick = castStartTick;
    }

    public void clear() {
        this.spellId = null;
        this.remainingTicks = 0;
        this.totalTicks = 0;
        this.talentLevel = 0;
        this.castStartTick = 0L;
    }

    /**
     * Clears all state on the tick the count reaches zero. Calling it on idle data just clears
     * again.
     */
    public void tickDown() {
        if (remainingTicks > 0) {
            remainingTicks--;
        }
        if (remainingTicks <= 0) {
            clear();
        }
    }

    private static void encode(RegistryFriendlyByteBuf buf, PlayerCastData data) {
        // The presence flag comes first, and decode must read the fields in exactly this order.
        buf.writeBoolean(data.spellId != null);
        if (data.spellId != null) {
            ResourceLocation.STREAM_CODEC.encode(buf, data.spellId);
            buf.writeVarInt(data.remainingTicks);
            buf.writeVarInt(data.totalTicks);
            buf.writeVarInt(data.talentLevel);
            buf.writeVarLong(data.castStartTick);
        }
    }

    /**
     * Each decode builds a fresh instance. When the flag is false, all fields keep their defaults,
     * which matches a cleared state.
     */
    private static PlayerCastData decode(RegistryFriendlyByteBuf buf) {
        PlayerCastData data = new PlayerCastData();
        if (buf.readBoolean()) {
            data.spellId = ResourceLocation.STREAM_CODEC.decode(buf);
            data.remainingTicks = buf.readVarInt();
            data.totalTicks = buf.readVarInt();
            data.talentLevel = buf.readVarInt();
            data.castStartTick = buf.readVarLong();
        }
        return data;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (spellId != null) {
            tag.putString("spell", spellId.toString());
            tag.putInt("remaining", remainingTicks);
            tag.putInt("total", totalTicks);
            tag.putInt("talent_level", talentLevel);
            tag.putLong("start_tick", castStartTick);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // The presence of "spell" decides the branch; any missing numeric key reads as 0.
        if (tag.contains("spell")) {
            spellId = ResourceLocation.parse(tag.getString("spell"));
            remainingTicks = tag.getInt("remaining");
            totalTicks = tag.getInt("total");
            talentLevel = tag.getInt("talent_level");
            castStartTick = tag.getLong("start_tick");
        } else {
            clear();
        }
    }
}
