/*
 * Each server tick, this walks a copy of the level's active spells and acts on the unexpired
 * wither-mist ones, affecting living entities inside each mist's box. Players other than the
 * caster get Darkness on every tick. Hostile entities get their follow range cut by a transient
 * attribute modifier. On pulse ticks, every attackable entity other than the caster gets Wither
 * and, if the level stats give damage, takes a hit. SIGHT_AFFECTED remembers, per dimension, which
 * entities were marked on the previous tick, so clearLeftMist can remove the modifier from those
 * no longer inside any mist. Pulses depend on the game time modulo, so they only land if tick is
 * called on the matching ticks.
 */
package cn.jaltatro.fatepath.spell;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** 凋零迷雾：毒圈脉冲、暗域视野压制与短视标记 */
public final class WitherMistService {

    /**
     * A pulse fires when the ticks elapsed since the spell's startTick are a multiple of 20, for
     * example 0, 20 and 40 ticks after the start.
     */
    private static final int PULSE_INTERVAL_TICKS = 20;
    /**
     * Darkness is reapplied every tick while inside, so it lasts about 40 ticks after leaving the
     * mist; this is also the minimum Wither duration.
     */
    private static final int DARKNESS_DURATION_TICKS = 40;
    private static final ResourceLocation SIGHT_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("fatepath", "wither_mist_sight");
    /**
     * With ADD_MULTIPLIED_TOTAL the final follow range is multiplied by 1 + (-0.75), so a range of
     * 16 becomes 4.
     */
    private static final double SIGHT_RANGE_FACTOR = -0.75D;
    /**
     * Per dimension, the UUIDs that received the sight modifier on the previous tick;
     * clearLeftMist replaces the whole set each tick.
     */
    private static final Map<ResourceKey<Level>, Set<UUID>> SIGHT_AFFECTED = new ConcurrentHashMap<>();

    private WitherMistService() {
    }

    public static void tick(ServerLevel level) {
        long gameTime = level.getGameTime();
        Set<UUID> sightThisTick = new HashSet<>();

        // Loops over a copy, so changes to the active-spell list during this pass do not disturb
        // the loop.
        for (ActiveSpell spell : List.copyOf(SpellService.getData(level).getActiveSpells())) {
            if (spell.isExpired(gameTime) || !spell.isWitherMist()) {
                continue;
            }
            Optional<SpellDefinition> definition = SpellRegistry.get(spell.spellId());
            if (definition.isEmpty()) {
                continue;
            }

            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(spell.casterId());
            // If the caster is offline, the level 1 stats are used.
            int skillLevel = caster != null ? SpellQueries.resolveSkillLevel(caster, definition.get()) : 1;
            SpellLevelStats stats = definition.get().levelStats(skillLevel);
            // Example: startTick 100 and gameTime 140 give 40 % 20 == 0, so this tick pulses.
            boolean pulse = (gameTime - spell.startTick()) % PULSE_INTERVAL_TICKS == 0L;
            DamageSource damageSource = null;
            if (pulse) {
                // With the caster online, damage is credited to the caster; otherwise it is
                // generic magic damage.
                damageSource = caster != null
                        ? level.damageSources().indirectMagic(caster, caster)
                        : level.damageSources().magic();
            }
            int witherDuration = Math.max(DARKNESS_DURATION_TICKS, stats.debuffDurationTicks());
            // The scale is rounded to an amplifier, so 1.4 gives 1 (Wither II); negative results
            // clamp to 0.
            int witherAmplifier = Math.max(0, Math.round(stats.scale()));

            AABB area = areaBox(spell);
            // getEntitiesOfClass matches entities whose bounding box touches the area, so
            // insideBox re-checks each entity's position against the same bounds.
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, LivingEntity::isAlive)) {
                if (!insideBox(spell, target.getX(), target.getY(), target.getZ())) {
                    continue;
                }
                // Any player except the caster is darkened; if the caster is offline, every player
                // in the box is.
                if (target instanceof Player && (caster == null || !target.getUUID().equals(caster.getUUID()))) {
                    target.addEffect(new MobEffectInstance(
                            MobEffects.DARKNESS, DARKNESS_DURATION_TICKS, 0, false, true, true));
                }
                if (SpellTargeting.isHostile(target)) {
                    applyShortSight(target);
                    // Recording the entity here keeps clearLeftMist from removing the modifier
                    // this tick.
                    sightThisTick.add(target.getUUID());
                }
                // Wither and damage apply only on pulse ticks, not every tick.
                if (pulse && isCombatTarget(caster, target)) {
                    target.addEffect(new MobEffectInstance(
                            MobEffects.WITHER, witherDuration, witherAmplifier, false, true, true));
                    if (stats.damage() > 0.0F && damageSource != null) {
                        target.hurt(damageSource, stats.damage());
                    }
                }
            }
        }

        // Runs after all mists are processed, so an entity inside any mist keeps its modifier.
        clearLeftMist(level, sightThisTick);
    }

    /**
     * Clears the modifier only from entities marked last tick, missing this tick and still
     * resolvable in the level, then stores this tick's set as the new baseline.
     */
    private static void clearLeftMist(ServerLevel level, Set<UUID> stillInside) {
        ResourceKey<Level> dimension = level.dimension();
        Set<UUID> previous = SIGHT_AFFECTED.getOrDefault(dimension, Set.of());
        for (UUID uuid : previous) {
            if (stillInside.contains(uuid)) {
                continue;
            }
            Entity entity = level.getEntity(uuid);
            if (entity instanceof LivingEntity living) {
                clearShortSight(living);
            }
        }
        SIGHT_AFFECTED.put(dimension, Set.copyOf(stillInside));
    }

    private static void applyShortSight(LivingEntity target) {
        AttributeInstance attribute = target.getAttribute(Attributes.FOLLOW_RANGE);
        if (attribute == null) {
            return;
        }
        // Removing by id first lets the modifier be re-added every tick without stacking or
        // clashing with the one already present.
        attribute.removeModifier(SIGHT_MODIFIER_ID);
        // The modifier is transient, so it is not saved with the entity.
        attribute.addTransientModifier(new AttributeModifier(
                SIGHT_MODIFIER_ID,
                SIGHT_RANGE_FACTOR,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void clearShortSight(LivingEntity target) {
        AttributeInstance attribute = target.getAttribute(Attributes.FOLLOW_RANGE);
        if (attribute != null) {
            attribute.removeModifier(SIGHT_MODIFIER_ID);
        }
    }

    /**
     * The box is centred on the spell, with half-width radius on X and Z and half-height from
     * angularSpeed, each at least 0.5. Example: radius 4 and angularSpeed 2 give an 8 by 4 by 8
     * box.
     */
    private static AABB areaBox(ActiveSpell spell) {
        double halfXz = halfXz(spell);
        double halfY = halfY(spell);
        return new AABB(
                spell.centerX() - halfXz, spell.centerY() - halfY, spell.centerZ() - halfXz,
                spell.centerX() + halfXz, spell.centerY() + halfY, spell.centerZ() + halfXz);
    }

    private static boolean insideBox(ActiveSpell spell, double x, double y, double z) {
        return Math.abs(x - spell.centerX()) <= halfXz(spell)
                && Math.abs(y - spell.centerY()) <= halfY(spell)
                && Math.abs(z - spell.centerZ()) <= halfXz(spell);
    }

    private static double halfXz(ActiveSpell spell) {
        return Math.max(0.5D, spell.radius());
    }

    private static double halfY(ActiveSpell spell) {
        // The vertical half-height is taken from angularSpeed, floored at 0.5.
        return Math.max(0.5D, spell.angularSpeed());
    }

    /**
     * Dead or non-attackable entities and the caster are excluded; when the caster is null, only
     * the first check applies.
     */
    private static boolean isCombatTarget(ServerPlayer caster, LivingEntity target) {
        if (!target.isAlive() || !target.isAttackable()) {
            return false;
        }
        return caster == null || !target.getUUID().equals(caster.getUUID());
    }
}
