// Stand-in for Minecraft's net.minecraft.network.protocol.PacketFlow: only what Fatepath calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND;

    public boolean isServerbound() {
        return this == SERVERBOUND;
    }
}
