/*
 * Holds static client state that drives the contextual mana bar. tick takes the local player, or
 * null, and updates a 0..1 visibility that the overlay reads through getVisibility and
 * shouldRender. Mana fades in when a spell first becomes available and vanishes at once when none
 * is. The player UUIDs that have seen the regen hint are read lazily once from
 * config/fatepath_client.json. The file is rewritten whenever a new UUID is added, so each player
 * sees the hint once across sessions.
 */
package cn.jaltatro.fatepath.client.hud;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.spell.SpellQueries;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Tracks contextual MP bar visibility and first-time regen hint (persisted per player UUID).
 */
public final class ManaHudClientState {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type HINT_TYPE = new TypeToken<Set<String>>() {
    }.getType();
    /**
     * Added once per tick while a spell is available; from 0 the bar reaches 1 after 17 ticks (17
     * × 0.06 = 1.02, capped).
     */
    private static final float FADE_SPEED = 0.06F;

    private static float visibility;
    private static boolean hadSpellTalent;
    private static UUID trackedPlayer;
    private static final Set<UUID> hintShownPlayers = new HashSet<>();
    /**
     * Set before the read is tried, so a missing or broken file is not read again during this run.
     */
    private static boolean prefsLoaded;

    private ManaHudClientState() {
    }

    public static void tick(LocalPlayer player) {
        // A null player resets only the session fields; the hint set and the loaded flag stay.
        if (player == null) {
            resetSession();
            return;
        }

        ensurePrefsLoaded();

        UUID playerId = player.getUUID();
        // On a new player, or the first tick after a reset, the baseline is set at once: full
        // visibility if a spell is already available, with no fade-in.
        if (!playerId.equals(trackedPlayer)) {
            trackedPlayer = playerId;
            hadSpellTalent = SpellQueries.hasAnyAvailableSpell(player);
            visibility = hadSpellTalent ? 1f : 0f;
            if (hadSpellTalent) {
                showRegenHint(player);
            }
        }

        boolean hasSpellTalent = SpellQueries.hasAnyAvailableSpell(player);
        // A spell becoming available drops visibility to 0 so the bar fades in, and shows the hint
        // if this UUID has not seen it.
        if (hasSpellTalent && !hadSpellTalent) {
            visibility = 0f;
            showRegenHint(player);
        }
        // Losing every available spell hides the bar at once instead of fading it out.
        if (hasSpellTalent) {
            visibility = Math.min(1f, visibility + FADE_SPEED);
        } else {
            visibility = 0f;
        }
        hadSpellTalent = hasSpellTalent;
    }

    public static float getVisibility() {
        return visibility;
    }

    public static boolean shouldRender() {
        return visibility > 0.01f;
    }

    private static void showRegenHint(LocalPlayer player) {
        // The true argument shows the message on the action bar; the UUID is recorded and saved
        // right away.
        if (hintShownPlayers.contains(player.getUUID())) {
            return;
        }
        player.displayClientMessage(Component.translatable("message.fatepath.mana.regen_hint"), true);
        hintShownPlayers.add(player.getUUID());
        savePrefs();
    }

    private static void resetSession() {
        trackedPlayer = null;
        hadSpellTalent = false;
        visibility = 0f;
    }

    private static void ensurePrefsLoaded() {
        if (prefsLoaded) {
            return;
        }
        prefsLoaded = true;
        Path path = prefsPath();
        if (!Files.isRegularFile(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            Set<String> stored = GSON.fromJson(reader, HINT_TYPE);
            if (stored != null) {
                // Bad UUID strings are skipped one by one; a read or parse failure only logs,
                // leaving whatever entries were already added.
                stored.forEach(id -> {
                    try {
                        hintShownPlayers.add(UUID.fromString(id));
                    } catch (IllegalArgumentException ignored) {
                        Fatepath.LOGGER.warn("Ignoring invalid mana hint uuid in {}", path);
                    }
                });
            }
        } catch (IOException | JsonParseException exception) {
            Fatepath.LOGGER.warn("Failed to load mana HUD prefs from {}", path, exception);
        }
    }

    private static void savePrefs() {
        Path path = prefsPath();
        try {
            // The whole set is rewritten each time; if saving fails the UUID still stays in
            // memory, so the hint does not repeat this run.
            Files.createDirectories(path.getParent());
            Set<String> stored = new HashSet<>();
            hintShownPlayers.forEach(id -> stored.add(id.toString()));
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(stored, HINT_TYPE, writer);
            }
        } catch (IOException exception) {
            Fatepath.LOGGER.warn("Failed to save mana HUD prefs to {}", path, exception);
        }
    }

    private static Path prefsPath() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("config")
                .resolve("fatepath_client.json");
    }
}
