// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: only what Fatepath calls.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
