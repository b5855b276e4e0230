// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer: only what Fatepath calls. The
// single-player server that runs inside the client.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
