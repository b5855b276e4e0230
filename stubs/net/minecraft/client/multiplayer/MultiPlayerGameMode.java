// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: only what Fatepath calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setLocalMode(GameType type) {
        localPlayerMode = type;
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    /** Survival and adventure players can be hurt; creative and spectator cannot. */
    public boolean canHurtPlayer() {
        return minecraft.player != null && localPlayerMode.isSurvival();
    }
}
