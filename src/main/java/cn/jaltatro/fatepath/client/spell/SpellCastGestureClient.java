/*
 * Keeps at most one arm gesture per player UUID on the client. start records a timed gesture and
 * swings the local player's hands. clientTick, called once per client tick by
 * SpellCastGestureEvents, advances every gesture, drops expired timed ones, then adds or removes
 * sustained CHANNEL_BEAM gestures to match each player's channeling flag. SpellCastGesturePose
 * reads a gesture through get and envelope to offset the model's arms.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.spell.SpellCastGesture;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side timed cast gestures, plus sustained gestures for channeling players.
 */
public final class SpellCastGestureClient {
    /**
     * Concurrent map; a later start for the same player replaces the earlier gesture.
     */
    private static final Map<UUID, ActiveGesture> ACTIVE = new ConcurrentHashMap<>();
    private static final int SUSTAINED_FADE_IN_TICKS = 4;

    private SpellCastGestureClient() {
    }

    /**
     * Hands swing only when the id is the local player's; TWO_HAND also swings the off hand.
     */
    public static void start(UUID playerId, SpellCastGesture gesture, int durationTicks) {
        ACTIVE.put(playerId, new ActiveGesture(gesture, durationTicks, 0));
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(playerId)) {
            minecraft.player.swing(InteractionHand.MAIN_HAND);
            if (gesture == SpellCastGesture.TWO_HAND) {
                minecraft.player.swing(InteractionHand.OFF_HAND);
            }
        }
    }

    public static Optional<ActiveGesture> get(LivingEntity entity) {
        return get(entity.getUUID());
    }

    public static Optional<ActiveGesture> get(UUID playerId) {
        return Optional.ofNullable(ACTIVE.get(playerId));
    }

    public static void clientTick() {
        // Entries are removed through the iterator and advanced through setValue, so the map is
        // never modified outside the iteration.
        Iterator<Map.Entry<UUID, ActiveGesture>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, ActiveGesture> entry = iterator.next();
            ActiveGesture next = entry.getValue().advance();
            if (next.expired()) {
                iterator.remove();
            } else {
                entry.setValue(next);
            }
        }
        syncChannelBeamGestures();
    }

    private static void syncChannelBeamGestures() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            return;
        }
        for (AbstractClientPlayer player : level.players()) {
            UUID playerId = player.getUUID();
            boolean channeling = player.getData(CastAttachments.CHANNEL_DATA).isChanneling();
            ActiveGesture current = ACTIVE.get(playerId);
            if (channeling) {
                // Replaces a timed gesture with a sustained one, but keeps an existing sustained
                // CHANNEL_BEAM so its elapsedTicks keep counting toward the fade-in.
                if (current == null || !current.sustained() || current.gesture() != SpellCastGesture.CHANNEL_BEAM) {
                    ACTIVE.put(playerId, new ActiveGesture(SpellCastGesture.CHANNEL_BEAM, 0, 0, true));
                }
            } else if (current != null && current.sustained() && current.gesture() == SpellCastGesture.CHANNEL_BEAM) {
                ACTIVE.remove(playerId);
            }
        }
    }

    public record ActiveGesture(SpellCastGesture gesture, int durationTicks, int elapsedTicks, boolean sustained) {
        ActiveGesture(SpellCastGesture gesture, int durationTicks, int elapsedTicks) {
            this(gesture, durationTicks, elapsedTicks, false);
        }

        ActiveGesture advance() {
            return new ActiveGesture(gesture, durationTicks, elapsedTicks + 1, sustained);
        }

        /**
         * Sustained gestures fade in over 4 ticks (tick 2 gives 0.5). Timed gestures rise over the
         * first 20%, hold, and fall over the last 25%. With durationTicks 20: tick 2 gives 0.5,
         * tick 10 gives 1, tick 17 gives 0.6.
         */
        float envelope() {
            if (sustained) {
                return Math.min(1.0f, elapsedTicks / (float) SUSTAINED_FADE_IN_TICKS);
            }
            if (durationTicks <= 0) {
                return 0.0f;
            }
            float progress = elapsedTicks / (float) durationTicks;
            float windup = 0.2f;
            float recovery = 0.25f;
            if (progress <= windup) {
                return progress / windup;
            }
            if (progress >= 1.0f - recovery) {
                return Math.max(0.0f, (1.0f - progress) / recovery);
            }
            return 1.0f;
        }

        /**
         * Sustained gestures never expire here; only syncChannelBeamGestures removes them.
         */
        boolean expired() {
            return !sustained && elapsedTicks >= durationTicks;
        }
    }
}
