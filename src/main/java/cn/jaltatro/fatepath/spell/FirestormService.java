/*
 * Runs once per level tick to drive firestorm zones. It walks a snapshot of the level's active
 * spells and skips expired and non-firestorm entries and those whose definition is no longer
 * registered. For each zone it resolves the caster's skill level and moves the zone to the caster.
 * Each move is written back to the spell data and broadcast. Particles appear every fourth game
 * tick. Hostile non-player living entities inside the zone are held in place on every tick. They
 * are damaged and set alight once every 20 ticks, counted from the zone's start.
 */
package cn.jaltatro.fatepath.spell;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ticks active firestorm zones, which follow their caster. Hostile living
 * entities inside are held in place, and every second they are damaged and ignited.
 */
public final class FirestormService {
    /**
     * Counted from each zone's startTick, not absolute game time, so each zone keeps its own
     * once-per-20-ticks rhythm.
     */
    private static final int DAMAGE_INTERVAL_TICKS = 20;
    /**
     * Unlike damage, particles follow absolute game time, every fourth tick.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 4;
    /**
     * Height of the search box above the centre; it reaches only 1 block below.
     */
    private static final double VERTICAL_HALF = 4.0;
    private static final int MAX_PARTICLES_PER_TICK = 12;

    private FirestormService() {
    }

    public static void tick(ServerLevel level) {
        long gameTime = level.getGameTime();
        // The loop runs over a copy, so replacing a moved zone in the live collection does not
        // disturb the iteration.
        for (ActiveSpell spell : List.copyOf(SpellService.getData(level).getActiveSpells())) {
            if (spell.isExpired(gameTime) || !spell.isFirestorm()) {
                continue;
            }
            Optional<SpellDefinition> opt = SpellRegistry.get(spell.spellId());
            if (opt.isEmpty()) {
                continue;
            }
            SpellDefinition firestorm = opt.get();
            // The caster is null when offline; the zone then uses level 1 stats, stops following
            // and deals generic magic damage.
            ServerPlayer caster = level.getServer().getPlayerList().getPlayer(spell.casterId());
            int talentLevel = caster != null
                    ? SpellQueries.resolveSkillLevel(caster, firestorm) : 1;
            SpellLevelStats stats = firestorm.levelStats(talentLevel);

            ActiveSpell activeSpell = spell;
            ActiveSpell followed = followCaster(spell, caster);
            // followCaster returns the same instance when nothing moved, so this reference check
            // limits the replace and broadcast to ticks where the caster actually moved.
            if (followed != spell) {
                activeSpell = followed;
                SpellService.getData(level).replace(followed);
                SpellService.broadcastUpdate(level, followed.id(),
                        followed.centerX(), followed.centerY(), followed.centerZ(),
                        followed.radius());
            }

            if (gameTime % PARTICLE_INTERVAL_TICKS == 0) {
                spawnParticles(level, activeSpell);
            }

            AABB box = areaBox(activeSpell);
            // With startTick 105, game time 125 gives 20 % 20 == 0 and damages, while 115 gives 10
            // and does not.
            boolean damageTick = (gameTime - activeSpell.startTick()) % DAMAGE_INTERVAL_TICKS == 0;
            DamageSource source = caster != null
                    ? level.damageSources().indirectMagic(caster, caster)
                    : level.damageSources().magic();

            // The box is square in x and z; affects then checks each entity's horizontal position
            // against the zone itself.
            for (LivingEntity entity : level.getEntitiesOfClass(
                    LivingEntity.class,
                    box,
                    SpellTargeting::isHostileTargetExcludingAllPlayers)) {
                if (!activeSpell.affects(entity.getX(), entity.getZ())) {
                    continue;
                }
                immobilize(entity);
                // A zone with zero damage still holds entities but never hurts or ignites them.
                if (damageTick && stats.damage() > 0.0F) {
                    entity.hurt(source, stats.damage());
                    entity.igniteForSeconds(1.5F);
                }
            }
        }
    }

    /**
     * Exact double comparison: any change in the caster's position yields a new record via
     * withPosition.
     */
    private static ActiveSpell followCaster(ActiveSpell spell, ServerPlayer caster) {
        if (caster == null) {
            return spell;
        }
        double cx = caster.getX();
        double cy = caster.getY();
        double cz = caster.getZ();
        if (cx == spell.centerX() && cy == spell.centerY() && cz == spell.centerZ()) {
            return spell;
        }
        return spell.withPosition(cx, cy, cz);
    }

    private static void spawnParticles(ServerLevel level, ActiveSpell spell) {
        double radius = spell.radius();
        for (int i = 0; i < MAX_PARTICLES_PER_TICK; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0;
            // Taking the square root of the random value spreads points evenly over the disc's
            // area instead of bunching them near the centre.
            double dist = Math.sqrt(level.random.nextDouble()) * radius;
            double wx = spell.centerX() + Math.cos(angle) * dist;
            double wz = spell.centerZ() + Math.sin(angle) * dist;
            // Flames appear 2 to 5 blocks above the centre, with the lava particle one block
            // lower.
            double wy = spell.centerY() + level.random.nextDouble() * 3.0 + 2.0;
            level.sendParticles(ParticleTypes.FLAME,
                    wx, wy, wz, 2, 0.15, 0.4, 0.15, 0.02);
            level.sendParticles(ParticleTypes.LAVA,
                    wx, wy - 1.0, wz, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }

    private static void immobilize(LivingEntity entity) {
        // This effect lasts 25 ticks and is renewed every tick the entity stays inside, so it
        // wears off shortly after it leaves.
        entity.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN, 25, 255, false, false, true));
        Vec3 motion = entity.getDeltaMovement();
        // Horizontal and upward motion are set to zero, but downward motion is kept so falling
        // goes on as normal.
        entity.setDeltaMovement(0.0, Math.min(motion.y, 0.0), 0.0);
    }

    /**
     * With centre y 64 and radius 5 the box spans y 63 to 68 and 5 blocks each way horizontally.
     */
    private static AABB areaBox(ActiveSpell spell) {
        double radius = spell.radius();
        return new AABB(
                spell.centerX() - radius,
                spell.centerY() - 1.0,
                spell.centerZ() - radius,
                spell.centerX() + radius,
                spell.centerY() + VERTICAL_HALF,
                spell.centerZ() + radius);
    }
}
