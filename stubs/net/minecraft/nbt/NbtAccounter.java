// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounter: only what the stand-in's NbtIo takes.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
