// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: only what Fatepath calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server, the local player on the client. */
    Player player();

    PacketFlow flow();

    /** Work for the receiving side's main thread; the stand-in has one thread, so it runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        try {
            task.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    void reply(CustomPacketPayload payload);
}
