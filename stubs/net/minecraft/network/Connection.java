// Stand-in for Minecraft's net.minecraft.network.Connection: only what Fatepath calls.
package net.minecraft.network;

public class Connection {
}
