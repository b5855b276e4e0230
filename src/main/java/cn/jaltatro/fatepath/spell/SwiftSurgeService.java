/*
 * Runs a two-phase movement effect per player. activate removes any earlier boost or slowdown,
 * adds a multiplicative speed boost and records the phase counters. Each tick call counts down one
 * step; once the boost runs out it swaps to a fixed 5% slowdown for the pending number of ticks,
 * then removes everything. State is split between a concurrent map keyed by player UUID and the
 * modifiers on the player itself. clearPlayer drops both, while clearTransientState drops only the
 * map entry.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 疾行：按 `speed` 倍率（属性乘区）加速，持续 `range` 秒；到期后进入减速阶段，移速 −5%。
 */
public final class SwiftSurgeService {

    private static final ResourceLocation BOOST_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "swift_surge/boost");
    private static final ResourceLocation DEBUFF_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath(
            "fatepath", "swift_surge/debuff");
    private static final double DEBUFF_AMOUNT = -0.05D;

    /**
     * buffTicksRemaining and debuffTicksRemaining are never both positive. During the boost the
     * debuff counter is 0 and the slowdown length waits in pendingDebuffTicks. After the swap,
     * boostAmount and pendingDebuffTicks are reset to 0.
     */
    private record ActiveState(int buffTicksRemaining, int debuffTicksRemaining,
            double boostAmount, int pendingDebuffTicks) {
    }

    private static final Map<UUID, ActiveState> ACTIVE = new ConcurrentHashMap<>();

    private SwiftSurgeService() {
    }

    public static void activate(ServerPlayer player, double boostAmount, int buffTicks, int debuffTicks) {
        // Clearing first means a recast during either phase restarts from a fresh boost and
        // cancels any active slowdown.
        clearModifiers(player);
        applyBoost(player, boostAmount);
        ACTIVE.put(player.getUUID(), new ActiveState(buffTicks, 0, boostAmount, debuffTicks));
    }

    /**
     * Example: with buffTicks 3 and debuffTicks 2, calls 1 and 2 count the boost down to 2 and 1.
     * Call 3 removes the boost and applies the slowdown with 2 left. Call 4 counts down to 1, and
     * call 5 removes the slowdown and the entry.
     */
    public static void tick(ServerPlayer player) {
        ActiveState state = ACTIVE.get(player.getUUID());
        if (state == null) {
            return;
        }
        if (state.buffTicksRemaining() > 0) {
            tickBuff(player, state);
            return;
        }
        if (state.debuffTicksRemaining() > 0) {
            tickDebuff(player, state);
        }
    }

    public static void clearPlayer(ServerPlayer player) {
        ACTIVE.remove(player.getUUID());
        clearModifiers(player);
    }

    /**
     * Only the map entry goes; any boost or slowdown modifier on the player stays until something
     * removes it by id.
     */
    public static void clearTransientState(UUID playerId) {
        ACTIVE.remove(playerId);
    }

    private static void tickBuff(ServerPlayer player, ActiveState state) {
        int remaining = state.buffTicksRemaining() - 1;
        if (remaining > 0) {
            ACTIVE.put(player.getUUID(), new ActiveState(remaining, 0,
                    state.boostAmount(), state.pendingDebuffTicks()));
            return;
        }
        removeBoost(player);
        // With no pending slowdown, the entry is removed as soon as the boost ends.
        if (state.pendingDebuffTicks() > 0) {
            applyDebuff(player);
            ACTIVE.put(player.getUUID(), new ActiveState(0, state.pendingDebuffTicks(), 0D, 0));
            return;
        }
        ACTIVE.remove(player.getUUID());
    }

    private static void tickDebuff(ServerPlayer player, ActiveState state) {
        int remaining = state.debuffTicksRemaining() - 1;
        if (remaining > 0) {
            ACTIVE.put(player.getUUID(), new ActiveState(0, remaining, 0D, 0));
            return;
        }
        removeDebuff(player);
        ACTIVE.remove(player.getUUID());
    }

    private static void applyBoost(ServerPlayer player, double amount) {
        AttributeInstance instance = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // A zero amount adds no modifier, but activate still records the state, so the countdown
        // and any slowdown still run.
        if (instance == null || amount == 0D) {
            return;
        }
        // Removing by id first keeps addTransientModifier from meeting an existing modifier with
        // the same id.
        instance.removeModifier(BOOST_MODIFIER_ID);
        instance.addTransientModifier(new AttributeModifier(
                BOOST_MODIFIER_ID,
                amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void applyDebuff(ServerPlayer player) {
        AttributeInstance instance = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (instance == null) {
            return;
        }
        instance.removeModifier(DEBUFF_MODIFIER_ID);
        // 乘区 add_multiplied_total；若无其他乘区，近似「基准 ×(1−0.05)」
        instance.addTransientModifier(new AttributeModifier(
                DEBUFF_MODIFIER_ID,
                DEBUFF_AMOUNT,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void removeBoost(ServerPlayer player) {
        AttributeInstance instance = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (instance != null) {
            instance.removeModifier(BOOST_MODIFIER_ID);
        }
    }

    private static void removeDebuff(ServerPlayer player) {
        AttributeInstance instance = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (instance != null) {
            instance.removeModifier(DEBUFF_MODIFIER_ID);
        }
    }

    private static void clearModifiers(ServerPlayer player) {
        removeBoost(player);
        removeDebuff(player);
    }
}
