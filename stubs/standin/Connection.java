// Stand-in for the game's one connection between the local client and the integrated server (no host class of this name).
package standin;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class Connection {
    /** The server's entity of the player whose client is connected, and that client's own copy of it. */
    @Nullable
    public static ServerPlayer serverPlayer;
    @Nullable
    public static Player clientPlayer;

    private Connection() {
    }

    public static void connect(ServerPlayer server, @Nullable Player client) {
        serverPlayer = server;
        clientPlayer = client;
    }

    /** The client's copy of a server entity, null when no client holds it. */
    @Nullable
    public static Entity clientCopy(Entity entity) {
        return serverPlayer != null && entity.getUUID().equals(serverPlayer.getUUID()) ? clientPlayer : null;
    }
}
