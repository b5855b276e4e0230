// Stand-in for Minecraft's net.minecraft.nbt.StringTag: only what Fatepath calls.
package net.minecraft.nbt;

public final class StringTag {
    private StringTag() {
    }

    public static Tag valueOf(String value) {
        return new ValueTag(Tag.TAG_STRING, value);
    }
}
