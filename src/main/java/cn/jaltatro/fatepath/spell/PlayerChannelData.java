/*
 * Holds which channeled spell, if any, a player is sustaining; a null id means idle. start
 * replaces any active spell without checks, and clear stops it. The state is sent through
 * STREAM_CODEC as a presence flag plus id, and stored in NBT under active_spell.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * Channeled spell state for a player.
 */
public class PlayerChannelData implements INBTSerializable<CompoundTag> {
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerChannelData> STREAM_CODEC =
            StreamCodec.of(PlayerChannelData::encode, PlayerChannelData::decode);

    @Nullable
    private ResourceLocation activeSpellId;

    public boolean isChanneling() {
        return activeSpellId != null;
    }

    /**
     * equals is called on the argument, so the argument must be non-null, while a null active id
     * simply yields false.
     */
    public boolean isChanneling(ResourceLocation spellId) {
        return spellId.equals(activeSpellId);
    }

    @Nullable
    public ResourceLocation activeSpellId() {
        return activeSpellId;
    }

    public void start(ResourceLocation spellId) {
        this.activeSpellId = spellId;
    }

    public void clear() {
        this.activeSpellId = null;
    }

    private static void encode(RegistryFriendlyByteBuf buf, PlayerChannelData data) {
        // The presence flag must come before the id so decode knows whether an id follows.
        buf.writeBoolean(data.activeSpellId != null);
        if (data.activeSpellId != null) {
            ResourceLocation.STREAM_CODEC.encode(buf, data.activeSpellId);
        }
    }

    private static PlayerChannelData decode(RegistryFriendlyByteBuf buf) {
        PlayerChannelData data = new PlayerChannelData();
        if (buf.readBoolean()) {
            data.activeSpellId = ResourceLocation.STREAM_CODEC.decode(buf);
        }
        return data;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Idle data writes an empty tag, and deserializeNBT maps the missing key back to null.
        if (activeSpellId != null) {
            tag.putString("active_spell", activeSpellId.toString());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        activeSpellId = tag.contains("active_spell")
                ? ResourceLocation.parse(tag.getString("active_spell"))
                : null;
    }
}
