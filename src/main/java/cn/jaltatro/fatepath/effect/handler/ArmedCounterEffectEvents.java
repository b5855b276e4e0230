package cn.jaltatro.fatepath.effect.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Behavior for {@link ArmedCounterEffect} instances: registered trigger/consume hooks wired to the
 * shared event handlers. Shield blocks and damage dispatch over the registered lists; logout
 * cleanup runs over {@link ArmedCounterEffect#instances()}.
 */
@EventBusSubscriber(modid = "fatepath")
public final class ArmedCounterEffectEvents {

    private record ShieldTrigger(ArmedCounterEffect effect) {
    }

    private record MeleeConsume(ArmedCounterEffect effect, BiPredicate<DamageSource, ServerPlayer> attackFilter) {
    }

    /**
     * Filled by the register methods and read by the handlers below. The lists are not
     * synchronized.
     */
    private static final List<ShieldTrigger> SHIELD_TRIGGERS = new ArrayList<>();
    private static final List<MeleeConsume> MELEE_CONSUMES = new ArrayList<>();

    private ArmedCounterEffectEvents() {
    }

    /** Registers an effect to arm after each successful shield block. */
    public static void registerShieldTrigger(ArmedCounterEffect effect) {
        SHIELD_TRIGGERS.add(new ShieldTrigger(effect));
    }

    /**
     * Registers an effect to consume on a qualifying attack and add the bonus damage;
     * {@code attackFilter} decides which attacks qualify.
     */
    public static void registerMeleeConsume(
            ArmedCounterEffect effect,
            BiPredicate<DamageSource, ServerPlayer> attackFilter
    ) {
        MELEE_CONSUMES.add(new MeleeConsume(effect, attackFilter));
    }

    /** Arms every registered shield trigger when a player blocks a positive amount of damage. */
    @SubscribeEvent
    public static void onShieldBlock(LivingShieldBlockEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A cancelled block or zero blocked damage does not arm anything.
        if (!event.getBlocked() || event.getBlockedDamage() <= 0.0f) {
            return;
        }

        // Each trigger arms independently. Effects the player lacks or that are on cooldown skip
        // themselves inside tryArmAfterTrigger.
        for (ShieldTrigger trigger : SHIELD_TRIGGERS) {
            trigger.effect().tryArmAfterTrigger(player);
        }
    }

    /**
     * Multiplies the damage of a player's attack by the armed bonus of the first registered
     * consume whose filter accepts the attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDamagePre(LivingDamageEvent.Pre event) {
        // Uses the responsible entity rather than the direct one, so indirect attacks reach the
        // filters too. Each filter decides whether they qualify.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        for (MeleeConsume consume : MELEE_CONSUMES) {
            // Only the first consume whose filter accepts the attack is tried. Later ones are
            // skipped even if the first had nothing armed.
            if (!consume.attackFilter().test(event.getSource(), player)) {
                continue;
            }
            // A bonus of 0.25 turns 8.0 damage into 10.0. HIGH priority applies this before
            // normal-priority handlers see the damage.
            consume.effect().consumeBonus(player).ifPresent(bonus ->
                    event.setNewDamage(event.getNewDamage() * (float) (1.0 + bonus))
            );
            return;
        }
    }

    /** Drops armed state of every {@link ArmedCounterEffect} instance on logout. */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Covers every created effect, including ones never registered as triggers or consumes.
        for (ArmedCounterEffect effect : ArmedCounterEffect.instances()) {
            effect.clearPlayer(player);
        }
    }
}
