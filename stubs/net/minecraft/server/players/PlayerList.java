// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: joins, leaves and respawns players, posting NeoForge's events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /**
     * Operators are held in memory only; the game also saves its ops list.
     */
    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    /** The player joins: placed in its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The player leaves: PlayerLoggedOutEvent, then out of the level and the list. */
    public void remove(ServerPlayer player) {
        // Unlike the game, no player data is saved when the player leaves.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removeEntity(player);
        players.remove(player);
        player.connection = null;
    }

    /** A new player entity replaces the old one: Clone (attachments copied first), then PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        // A respawn that does not keep data always goes to the overworld spawn; the game tries the
        // player's bed or respawn anchor first.
        ServerLevel level = keepAllPlayerData ? old.serverLevel() : server.overworld();
        old.serverLevel().removeEntity(old);
        players.remove(old);
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.connection = old.connection;
        if (standin.Connection.serverPlayer == old) {
            standin.Connection.serverPlayer = player;
        }
        player.restoreFrom(old, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepAllPlayerData));
        if (!keepAllPlayerData) {
            player.setPos(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
        } else {
            player.setPos(old.getX(), old.getY(), old.getZ());
        }
        level.addFreshEntity(player);
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepAllPlayerData));
        return player;
    }
}
