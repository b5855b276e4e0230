// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: only what Fatepath calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.clientLevel = level;
    }

    /**
     * Always false in this stub; Minecraft reads the game mode from the player's synced info.
     */
    @Override
    public boolean isSpectator() {
        return false;
    }
}
