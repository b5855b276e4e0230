// Stand-in for Minecraft's numeric and string NBT tags (IntTag, StringTag, ...): one plain value holder.
package net.minecraft.nbt;

public record ValueTag(byte getId, Object value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    double number() {
        return value instanceof Number n ? n.doubleValue() : value instanceof Boolean b && b ? 1 : 0;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }
}
