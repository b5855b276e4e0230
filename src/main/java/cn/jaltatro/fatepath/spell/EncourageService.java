/*
 * Grants a timed movement-speed buff to allies around a caster and counts it down on each level
 * tick. release finds living allies in a box around the caster and activates each one. activate
 * attaches a transient modifier under one fixed id and records the entity's UUID, dimension,
 * remaining ticks and amount in the shared ACTIVE map. tickLevel, run for each ServerLevel, counts
 * down only that dimension's buffs. It removes the modifier and entry when the count runs out, and
 * drops the entry when the entity is missing or dead. clearEntity and clearPlayer end a buff
 * early.
 */
package cn.jaltatro.fatepath.spell;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** 鼓舞：周围友方移动加速，半径与持续时间由等级决定。 */
public final class EncourageService {
    /**
     * One fixed id means applying the buff again replaces the earlier boost instead of stacking
     * with it.
     */
    private static final ResourceLocation BOOST_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("fatepath", "encourage/boost");

    private static final double DEFAULT_HALF_AREA = 2.5;

    /**
     * Immutable snapshot, so tickLevel writes a new record each tick rather than changing this
     * one.
     */
    private record ActiveBuff(ResourceKey<Level> dimension, int ticksRemaining, double amount) {}

    /**
     * Keyed by entity UUID, so a second activation on the same entity overwrites its old timer and
     * amount.
     */
    private static final Map<UUID, ActiveBuff> ACTIVE = new ConcurrentHashMap<>();

    private EncourageService() {
    }

    public static void release(ServerPlayer caster, SpellLevelStats stats) {
        // targetRange is treated as the full width of the box and halved for inflate; range 8
        // inflates by 4 on each side. A zero or negative value falls back to a half-area of 2.5, a
        // speed of 0.3 or 600 ticks.
        double half = stats.targetRange() > 0 ? stats.targetRange() * 0.5 : DEFAULT_HALF_AREA;
        double amount = stats.speed() > 0 ? stats.speed() : 0.3;
        int ticks = stats.durationTicks() > 0 ? stats.durationTicks() : 600;
        AABB box = caster.getBoundingBox().inflate(half, half, half);
        // The caster's own box lies inside the search area, so isAlly decides whether the caster
        // buffs itself.
        List<LivingEntity> allies = caster.serverLevel().getEntitiesOfClass(
                LivingEntity.class,
                box,
                candidate -> SpellTargeting.isAlly(caster, candidate)
        );
        for (LivingEntity ally : allies) {
            activate(ally, amount, ticks);
        }
        SoundHelper.playAtPlayer(caster, SoundEvents.BEACON_ACTIVATE, 0.45F, 1.35F);
    }

    public static void activate(LivingEntity entity, double amount, int ticks) {
        // Clearing first resets any earlier boost, and the put restarts the timer with the new
        // amount and ticks.
        clearModifiers(entity);
        applyBoost(entity, amount);
        ACTIVE.put(entity.getUUID(), new ActiveBuff(entity.level().dimension(), ticks, amount));
    }

    public static void tickLevel(ServerLevel level) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        ACTIVE.entrySet().removeIf(entry -> {
            ActiveBuff buff = entry.getValue();
            // buffs of other dimensions are ticked by their own level
            if (!buff.dimension().equals(level.dimension())) {
                return false;
            }
            // A UUID that this level cannot resolve, or a dead entity, makes the lambda return
            // true, so the entry is dropped without touching modifiers.
            Entity resolved = level.getEntity(entry.getKey());
            if (resolved instanceof LivingEntity living && living.isAlive()) {
                // A 600-tick buff reaches 0 on its 600th tick in its own dimension; the modifier
                // is then removed and the entry deleted.
                int remaining = buff.ticksRemaining() - 1;
                if (remaining <= 0) {
                    clearModifiers(living);
                    return true;
                }
                // The key already exists, so this only replaces the value with the decremented
                // record.
                ACTIVE.put(entry.getKey(), new ActiveBuff(buff.dimension(), remaining, buff.amount()));
                return false;
            }
            return true;
        });
    }

    public static void clearEntity(LivingEntity entity) {
        ACTIVE.remove(entity.getUUID());
        clearModifiers(entity);
    }

    public static void clearPlayer(ServerPlayer player) {
        clearEntity(player);
    }

    private static void applyBoost(LivingEntity entity, double amount) {
        AttributeInstance instance = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        // An amount of 0 adds nothing, and an entity without the movement-speed attribute is
        // skipped.
        if (instance == null || amount == 0.0) {
            return;
        }
        instance.removeModifier(BOOST_MODIFIER_ID);
        // ADD_MULTIPLIED_TOTAL scales the final speed by (1 + amount), so the default 0.3 gives
        // 30% faster movement. Transient modifiers are not saved with the entity.
        instance.addTransientModifier(new AttributeModifier(
                BOOST_MODIFIER_ID,
                amount,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
        ));
    }

    private static void clearModifiers(LivingEntity entity) {
        AttributeInstance instance = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (instance != null) {
            instance.removeModifier(BOOST_MODIFIER_ID);
        }
    }
}
