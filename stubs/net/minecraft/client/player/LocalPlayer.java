// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: only what Fatepath calls. It is the
// client's own copy of the player, separate from the server's, and receives what the server syncs.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            minecraft.gui.setOverlayMessage(message, false);
        } else {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    public float getJumpRidingScale() {
        return 0.0F;
    }
}
