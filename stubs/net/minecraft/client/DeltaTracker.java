// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: only what Fatepath calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partialTick) {
        return ignored -> partialTick;
    }
}
