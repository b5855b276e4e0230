// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: only what Fatepath calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag.getId() >= TAG_BYTE && tag.getId() <= TAG_DOUBLE);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    private void value(String key, byte type, Object value) {
        tags.put(key, new ValueTag(type, value));
    }

    public void putInt(String key, int v) { value(key, TAG_INT, v); }
    public void putLong(String key, long v) { value(key, TAG_LONG, v); }
    public void putFloat(String key, float v) { value(key, TAG_FLOAT, v); }
    public void putDouble(String key, double v) { value(key, TAG_DOUBLE, v); }
    public void putBoolean(String key, boolean v) { value(key, TAG_BYTE, (byte) (v ? 1 : 0)); }
    public void putString(String key, String v) { value(key, TAG_STRING, v); }

    public void putUUID(String key, UUID id) {
        // Stores the UUID's text under the int-array type id, where the host stores four ints;
        // hasUUID checks only that id.
        value(key, TAG_INT_ARRAY, id.toString());
    }

    public UUID getUUID(String key) {
        return UUID.fromString(((ValueTag) tags.get(key)).getAsString());
    }

    public boolean hasUUID(String key) {
        return getTagType(key) == TAG_INT_ARRAY;
    }

    private double number(String key) {
        return tags.get(key) instanceof ValueTag v ? v.number() : 0;
    }

    /**
     * Converting through double saturates: a long 4294967297 gives 2147483647 here, while the host
     * keeps the low 32 bits and gives 1.
     */
    public int getInt(String key) { return (int) number(key); }
    public long getLong(String key) { return tags.get(key) instanceof ValueTag v && v.value() instanceof Long l ? l : (long) number(key); }
    public float getFloat(String key) { return (float) number(key); }
    public double getDouble(String key) { return number(key); }
    public boolean getBoolean(String key) { return number(key) != 0; }

    public String getString(String key) {
        return tags.get(key) instanceof ValueTag v && v.getId() == TAG_STRING ? (String) v.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public CompoundTag merge(CompoundTag other) {
        // Replaces nested compounds whole; the host's merge recurses into a compound present on
        // both sides.
        other.tags.forEach((k, v) -> tags.put(k, v.copy()));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
