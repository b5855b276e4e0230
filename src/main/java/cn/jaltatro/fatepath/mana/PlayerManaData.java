/*
 * Holds one player's mana state: a first-setup flag, current mana, a bonus added on top of the
 * maximum, and whether the emerald staff has been bound. The same four values move two ways:
 * STREAM_CODEC writes them to a network buffer in a fixed order and builds a fresh instance from
 * them, while serializeNBT and deserializeNBT store them under named keys for saving. Reading a
 * tag tolerates missing keys by falling back to defaults.
 */
package cn.jaltatro.fatepath.mana;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerManaData implements INBTSerializable<CompoundTag> {

    /**
     * The four codec pairs are written and read in this exact order, and the lambda receives them
     * in the same order, so reordering one side alone would mix up values between sender and
     * receiver.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerManaData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, PlayerManaData::isInitialized,
            ByteBufCodecs.FLOAT, PlayerManaData::getCurrent,
            ByteBufCodecs.INT, PlayerManaData::getBonusMax,
            ByteBufCodecs.BOOL, PlayerManaData::isEmeraldStaffBound,
            (initialized, current, bonusMax, emeraldStaffBound) -> {
                // Fields are assigned directly because initialized and bonusMax have no setters
                // that take an arbitrary value.
                PlayerManaData data = new PlayerManaData();
                data.initialized = initialized;
                data.current = current;
                data.bonusMax = bonusMax;
                data.emeraldStaffBound = emeraldStaffBound;
                return data;
            }
    );

    private boolean initialized;
    private float current;
    private int bonusMax;
    private boolean emeraldStaffBound;

    public boolean isInitialized() {
        return initialized;
    }

    public void markInitialized() {
        this.initialized = true;
    }

    public float getCurrent() {
        return current;
    }

    public int getBonusMax() {
        return bonusMax;
    }

    public boolean isEmeraldStaffBound() {
        return emeraldStaffBound;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    /**
     * Binding always sets the flag, but only a positive bonus changes the maximum; each call adds
     * again, so binding twice with 5 gives a bonus of 10.
     */
    public void bindEmeraldStaff(int bonus) {
        this.emeraldStaffBound = true;
        if (bonus > 0) this.bonusMax += bonus;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("initialized", initialized);
        tag.putFloat("current", current);
        tag.putInt("bonusMax", bonusMax);
        tag.putBoolean("emeraldStaffBound", emeraldStaffBound);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        this.initialized = tag.getBoolean("initialized");
        this.current = tag.getFloat("current");
        // A tag without this key yields a bonus of 0, which the next line also relies on.
        this.bonusMax = tag.contains("bonusMax") ? tag.getInt("bonusMax") : 0;
        // Older saves lack the flag; a positive bonus implies the staff was bound
        this.emeraldStaffBound = tag.contains("emeraldStaffBound") ? tag.getBoolean("emeraldStaffBound") : bonusMax > 0;
    }
}
