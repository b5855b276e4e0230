/*
 * Carries a spell cast request from the client to whichever server is running the game. A request
 * first goes to the summon-selection check, then to a confirmed cast. With an integrated server
 * and a local player, the cast runs on the server thread and failures come back as red action-bar
 * messages. Otherwise the spell id and optional selected entity go out as a network payload.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.spell.SpellService;

import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Routes cast requests: direct in singleplayer; {@link SpellNetworking} when connected to a remote server. */
public final class SpellClientRequests {
    private SpellClientRequests() {
    }

    /**
     * When the summon-selection check returns true, it has taken over this request, so nothing is
     * cast or sent here; otherwise the cast proceeds with no selected entity.
     */
    public static void requestCast(ResourceLocation spellId) {
        if (CreatureSummonSelectClient.tryInterceptCast(spellId)) {
            return;
        }
        requestCastConfirmed(spellId, null);
    }

    public static void requestCastConfirmed(ResourceLocation spellId, @Nullable ResourceLocation selectedEntity) {
        Fatepath.LOGGER.debug("Client requested spell cast: {} selected={}", spellId, selectedEntity);
        // A true result means the cast was queued on the integrated server, so sending a packet as
        // well would cast twice.
        if (runOnIntegratedServer(server -> applyCast(server, spellId, selectedEntity))) {
            return;
        }
        PacketDistributor.sendToServer(new SpellNetworking.CastSpellPayload(spellId, selectedEntity));
    }

    /**
     * Returns false when there is no singleplayer server or no local player, which leaves the
     * caller to use the network path.
     */
    private static boolean runOnIntegratedServer(Consumer<MinecraftServer> action) {
        Minecraft minecraft = Minecraft.getInstance();
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) {
            return false;
        }
        // The action is queued onto the server thread rather than run now, so server state is
        // touched only from that thread; the client thread returns at once.
        server.execute(() -> action.accept(server));
        return true;
    }

    private static void applyCast(MinecraftServer server, ResourceLocation spellId, @Nullable ResourceLocation selectedEntity) {
        ServerPlayer player = resolveServerPlayer(server);
        if (player == null) {
            Fatepath.LOGGER.warn("Spell cast skipped: no server player for {}", spellId);
            return;
        }

        // The result decides only whether the player is told of a failure; the cast itself happens
        // inside tryCast.
        SpellService.CastResult result = SpellService.tryCast(player, spellId, selectedEntity);
        Fatepath.LOGGER.debug("Spell cast {} -> {}", spellId, result);
        // CASTING counts as a non-failure as well, so a cast that is still in progress shows no
        // message.
        if (result == SpellService.CastResult.SUCCESS || result == SpellService.CastResult.CASTING) {
            return;
        }
        notifyCastFailure(player, result);
    }

    private static void notifyCastFailure(ServerPlayer player, SpellService.CastResult result) {
        switch (result) {
            case SKILL_REQUIRED, ON_COOLDOWN, NOT_ENOUGH_MANA, SUMMON_LIMIT -> {
                // These results get no action bar message.
            }
            // The translation key is built from the lowercased enum name, so a result named
            // ABC_DEF reads message.fatepath.spell.cast_failed.abc_def; the final true puts it on
            // the action bar.
            default -> player.displayClientMessage(
                    Component.translatable("message.fatepath.spell.cast_failed." + result.name().toLowerCase(Locale.ROOT))
                            .withStyle(ChatFormatting.RED),
                    true);
        }
    }

    private static ServerPlayer resolveServerPlayer(MinecraftServer server) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        // The local player's UUID is tried first; if no match is found, the first listed player is
        // used, and null comes back only when the list is empty.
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
