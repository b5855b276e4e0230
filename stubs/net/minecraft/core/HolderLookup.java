// Stand-in for Minecraft's net.minecraft.core.HolderLookup: only what Fatepath calls.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
