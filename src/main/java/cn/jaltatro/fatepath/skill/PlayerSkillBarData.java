/*
 * Holds a player's seven-slot skill bar, where each slot holds an entry id or is empty. Access
 * outside 0 to 6 is ignored: reads return null and writes do nothing. In the network form, each
 * slot is a presence flag followed by the id when present. In the NBT form, the bar is a list of
 * seven compounds, and an empty slot's compound has no "id" key.
 */
package cn.jaltatro.fatepath.skill;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerSkillBarData implements INBTSerializable<CompoundTag> {
    public static final int SLOT_COUNT = 7;

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerSkillBarData> STREAM_CODEC =
        StreamCodec.of(PlayerSkillBarData::encode, PlayerSkillBarData::decode);

    private final ResourceLocation[] slots = new ResourceLocation[SLOT_COUNT];

    @Nullable
    public ResourceLocation getSlot(int index) {
        if (index < 0 || index >= SLOT_COUNT) {
            return null;
        }
        return slots[index];
    }

    public void setSlot(int index, @Nullable ResourceLocation spellId) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }
        slots[index] = spellId;
    }

    public void clearSlot(int index) {
        setSlot(index, null);
    }

    /**
     * Copies all seven slot references into this bar's own array. The ids are immutable, so later
     * edits to either bar do not show in the other.
     */
    public void copyFrom(PlayerSkillBarData other) {
        System.arraycopy(other.slots, 0, this.slots, 0, SLOT_COUNT);
    }

    private static void encode(RegistryFriendlyByteBuf buf, PlayerSkillBarData data) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            ResourceLocation spellId = data.slots[i];
            // The flag lets decode tell empty slots from filled ones; for example, slots [a, null,
            // ...] encode as true, a, false, and so on.
            buf.writeBoolean(spellId != null);
            if (spellId != null) {
                ResourceLocation.STREAM_CODEC.encode(buf, spellId);
            }
        }
    }

    private static PlayerSkillBarData decode(RegistryFriendlyByteBuf buf) {
        PlayerSkillBarData data = new PlayerSkillBarData();
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Slots whose flag is false stay null in the fresh object.
            if (buf.readBoolean()) {
                data.slots[i] = ResourceLocation.STREAM_CODEC.decode(buf);
            }
        }
        return data;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            CompoundTag slotTag = new CompoundTag();
            // Empty slots still add an empty compound, so list positions keep matching slot
            // indices.
            if (slots[i] != null) {
                slotTag.putString("id", slots[i].toString());
            }
            list.add(slotTag);
        }
        tag.put("slots", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Clears first, so a tag with no slots or with a shorter list leaves the other slots empty
        // instead of keeping old values.
        Arrays.fill(slots, null);
        if (!tag.contains("slots", Tag.TAG_LIST)) {
            return;
        }
        // getList with TAG_COMPOUND gives an empty list if the stored list holds another element
        // type.
        ListTag list = tag.getList("slots", Tag.TAG_COMPOUND);
        // Only the first seven entries are read. Extra entries are ignored, and slots without an
        // entry stay empty.
        for (int i = 0; i < Math.min(SLOT_COUNT, list.size()); i++) {
            CompoundTag slotTag = list.getCompound(i);
            if (slotTag.contains("id")) {
                // ResourceLocation.parse throws on a malformed string, which ends the loop and the
                // load.
                slots[i] = ResourceLocation.parse(slotTag.getString("id"));
            }
        }
    }
}
