// Stand-in for NeoForge's net.neoforged.neoforge.server.ServerLifecycleHooks: only what Fatepath calls.
package net.neoforged.neoforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    @Nullable
    static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the stand-in's server when it starts. */
    public static void handleServerStarting(MinecraftServer server) {
        currentServer = server;
    }
}
