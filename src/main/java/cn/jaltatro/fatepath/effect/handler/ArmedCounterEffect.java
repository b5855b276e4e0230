package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.cast.CooldownService;
import cn.jaltatro.fatepath.cast.PlayerCooldownData;
import cn.jaltatro.fatepath.effect.PassiveEffectQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * An "arm-on-trigger / consume-on-hit" passive effect (挡刀反击 pattern): after a trigger the effect
 * becomes armed for a limited time; the next qualifying attack within that window returns the
 * effect's bonus multiplier and starts its own cooldown. Every created instance is tracked so
 * {@link ArmedCounterEffectEvents} can clear armed state on logout.
 */
public final class ArmedCounterEffect {
    /**
     * Every instance from create is added here and never removed. The list is not synchronized.
     */
    private static final List<ArmedCounterEffect> INSTANCES = new ArrayList<>();

    private final ResourceLocation effectId;
    private final ResourceLocation cooldownId;
    private final int armedDurationTicks;
    private final int cooldownTicks;

    private record ArmedState(long expireTick, double bonusMultiplier) {
    }

    /**
     * One armed state per player. Arming again overwrites both expiry and bonus.
     */
    private final Map<UUID, ArmedState> armed = new ConcurrentHashMap<>();

    private ArmedCounterEffect(
            ResourceLocation effectId,
            ResourceLocation cooldownId,
            int armedDurationTicks,
            int cooldownTicks
    ) {
        this.effectId = effectId;
        this.cooldownId = cooldownId;
        this.armedDurationTicks = armedDurationTicks;
        this.cooldownTicks = cooldownTicks;
    }

    public static ArmedCounterEffect create(
            ResourceLocation effectId,
            ResourceLocation cooldownId,
            int armedDurationTicks,
            int cooldownTicks
    ) {
        ArmedCounterEffect effect = new ArmedCounterEffect(
                effectId, cooldownId, armedDurationTicks, cooldownTicks
        );
        // create is the only way to build an instance, so every effect is reachable from
        // instances() for logout cleanup.
        INSTANCES.add(effect);
        return effect;
    }

    public static List<ArmedCounterEffect> instances() {
        // Returns a copy, so callers can iterate while more instances are created.
        return List.copyOf(INSTANCES);
    }

    public ResourceLocation effectId() {
        return effectId;
    }

    public ResourceLocation cooldownId() {
        return cooldownId;
    }

    public int cooldownSeconds() {
        // Rounds up to whole seconds: 160 ticks gives 179 / 20 = 8, 161 gives 9, and 0 gives 0.
        return (cooldownTicks + 19) / 20;
    }

    public int totalCooldownTicks() {
        return cooldownTicks;
    }

    public boolean hasEffect(ServerPlayer player) {
        return PassiveEffectQueries.hasEffect(player, effectId);
    }

    /** Current bonus multiplier (e.g. 0.25 for +25%). */
    public double bonusMultiplier(ServerPlayer player) {
        return PassiveEffectQueries.getEffectValue(player, effectId);
    }

    public boolean isOnCooldown(ServerPlayer player) {
        long gameTime = player.level().getGameTime();
        return player.getData(CastAttachments.COOLDOWN_DATA).isOnCooldown(cooldownId, gameTime);
    }

    /** Arms the next-hit bonus; no-op without the effect, while on cooldown or with no positive bonus. */
    public void tryArmAfterTrigger(ServerPlayer player) {
        if (!hasEffect(player) || isOnCooldown(player)) {
            return;
        }

        double bonus = bonusMultiplier(player);
        // The bonus is captured at arming time. Later changes to the effect value do not alter an
        // already armed state.
        if (bonus <= 0.0) {
            return;
        }

        // Expiry is inclusive. Armed at tick 1000 with 200 ticks, the bonus can still be consumed
        // at tick 1200.
        long expire = player.level().getGameTime() + armedDurationTicks;
        armed.put(player.getUUID(), new ArmedState(expire, bonus));
    }

    /**
     * Removes the armed state and, if it has not expired, starts the cooldown and returns its
     * multiplier. Does not recheck {@code hasEffect}/{@code isOnCooldown}; arming already
     * verified both.
     */
    public Optional<Double> consumeBonus(ServerPlayer player) {
        // Removed before the expiry check, so an expired state is discarded as well, and at most
        // one hit consumes each arming.
        ArmedState state = armed.remove(player.getUUID());
        if (state == null) {
            return Optional.empty();
        }

        long now = player.level().getGameTime();
        // No cooldown starts on an expired state, so the next trigger can arm again immediately.
        if (now > state.expireTick()) {
            return Optional.empty();
        }

        startCooldown(player);
        return Optional.of(state.bonusMultiplier());
    }

    public void clearPlayer(ServerPlayer player) {
        armed.remove(player.getUUID());
    }

    private void startCooldown(ServerPlayer player) {
        // The cooldown runs from the consuming hit, not from the arming.
        long end = player.level().getGameTime() + cooldownTicks;
        player.getData(CastAttachments.COOLDOWN_DATA).setCooldown(cooldownId, end);
        CooldownService.sync(player);
    }
}
