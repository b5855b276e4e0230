// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a logged-in player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
