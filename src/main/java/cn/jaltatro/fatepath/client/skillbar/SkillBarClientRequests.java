/*
 * Sends a skill bar equip request from the client by one of two routes. When an integrated server
 * and a local player both exist, the equip is queued on that server's thread, and the server-side
 * player is resolved there before the slot change is applied. Otherwise an EquipSkillBarPayload
 * packet is sent.
 */
package cn.jaltatro.fatepath.client.skillbar;

import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.skill.SkillBarService;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side requests that work with both dedicated and integrated (single-player) servers.
 * On single-player, mutations are run directly on the server thread via {@link IntegratedServer#execute}
 * instead of being sent as packets.
 */
public final class SkillBarClientRequests {

    private SkillBarClientRequests() {
    }

    /**
     * Slot and spell id are forwarded unchanged on both routes; a null spellId travels as-is in
     * the packet and to the service call.
     */
    public static void requestEquip(int slot, @Nullable ResourceLocation spellId) {
        if (runOnIntegratedServer(server -> applyEquip(server, slot, spellId))) {
            return;
        }
        PacketDistributor.sendToServer(new SpellNetworking.EquipSkillBarPayload(slot, spellId));
    }

    /**
     * Returns true once the action is queued, not when it has run; false means no integrated
     * server or no local player, so the caller falls back to the packet.
     */
    private static boolean runOnIntegratedServer(Consumer<MinecraftServer> action) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer integrated = minecraft.getSingleplayerServer();
        if (integrated == null || minecraft.player == null) {
            return false;
        }
        // execute hands the work to the server thread, so the server-side data is changed on that
        // thread and not on the render thread.
        integrated.execute(() -> action.accept(integrated));
        return true;
    }

    private static void applyEquip(MinecraftServer server, int slot, @Nullable ResourceLocation spellId) {
        ServerPlayer serverPlayer = resolveServerPlayer(server);
        if (serverPlayer != null) {
            SkillBarService.trySetSlotWithFeedback(serverPlayer, slot, spellId);
        }
    }

    /**
     * Looks the player up by the local player's UUID; if that misses, it takes the first player in
     * the server's list, and returns null only when the list is empty.
     */
    private static ServerPlayer resolveServerPlayer(MinecraftServer server) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (player != null) {
            return player;
        }
        if (!server.getPlayerList().getPlayers().isEmpty()) {
            return server.getPlayerList().getPlayers().getFirst();
        }
        return null;
    }
}
