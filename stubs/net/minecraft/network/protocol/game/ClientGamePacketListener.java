// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: only what Fatepath calls.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
