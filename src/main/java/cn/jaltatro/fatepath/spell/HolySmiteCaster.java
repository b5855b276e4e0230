package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Finds where a holy smite lands and applies it. resolveStrikePoint raycasts from the eye for a
 * living entity, then a block, then open air, and returns TOO_FAR past the allowed range. strike
 * then gathers victims, spawns a visual-only lightning bolt with thunder, and subtracts health
 * directly from each victim. It deals full damage to the main target and reduced splash damage to
 * the others. The main target is the aimed entity if it can be damaged, otherwise the nearest
 * hostile near the point.
 */
public final class HolySmiteCaster {
    /**
     * Used with inflate, so the fallback search is a 4×4×4 box around the strike point, not a
     * sphere.
     */
    private static final double PRIMARY_HIT_RADIUS = 2.0;
    /**
     * Raycasts reach slightly past the range, so a hit just beyond it reports TOO_FAR instead of
     * being missed. For example, range 20 casts to 20.5.
     */
    private static final double RAYCAST_MARGIN = 0.5;

    private HolySmiteCaster() {
    }

    public enum StrikePointResult {
        TOO_FAR,
        OK
    }

    /**
     * @param aimedEntity 准星直接命中的生物；未命中时为 null
     */
    public record StrikePoint(StrikePointResult result, Vec3 position, @Nullable LivingEntity aimedEntity) {
        public static StrikePoint tooFar() {
            return new StrikePoint(StrikePointResult.TOO_FAR, Vec3.ZERO, null);
        }

        public static StrikePoint at(Vec3 position) {
            return at(position, null);
        }

        public static StrikePoint at(Vec3 position, @Nullable LivingEntity aimedEntity) {
            return new StrikePoint(StrikePointResult.OK, position, aimedEntity);
        }
    }

    /**
     * Checks in order: a pick for an entity or block, a plain block clip, then open air. Aiming at
     * empty sky within range never yields TOO_FAR.
     */
    public static StrikePoint resolveStrikePoint(ServerPlayer player, float range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double maxRange = range + RAYCAST_MARGIN;

        HitResult hit = SpellStrikeAim.pickEntityOrBlock(player, eye, look, maxRange);
        if (hit.getType() == HitResult.Type.ENTITY) {
            EntityHitResult entityHit = (EntityHitResult) hit;
            // A hit on a dead or non-living entity, or on the caster, falls through; the BLOCK
            // branch is skipped, and the clip below looks for a block instead.
            if (entityHit.getEntity() instanceof LivingEntity living && living.isAlive() && living != player) {
                if (eye.distanceTo(entityHit.getLocation()) > range) {
                    return StrikePoint.tooFar();
                }
                // Strikes at the entity's own position rather than the ray's hit point, and passes
                // the entity on so collectVictims can prefer it.
                return StrikePoint.at(new Vec3(living.getX(), living.getY(), living.getZ()), living);
            }
        }

        if (hit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hit;
            if (eye.distanceTo(blockHit.getLocation()) > range) {
                return StrikePoint.tooFar();
            }
            return StrikePoint.at(blockHit.getLocation());
        }

        // COLLIDER blocks with fluids ignored, so water surfaces do not stop the aim.
        Vec3 end = eye.add(look.scale(maxRange));
        BlockHitResult blockHit = player.serverLevel().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (blockHit.getType() == HitResult.Type.BLOCK) {
            if (eye.distanceTo(blockHit.getLocation()) > range) {
                return StrikePoint.tooFar();
            }
            return StrikePoint.at(blockHit.getLocation());
        }

        // Nothing was hit within maxRange, so the strike lands in mid-air exactly range blocks
        // along the look.
        return StrikePoint.at(eye.add(look.scale(range)));
    }

    /**
     * Victims are collected before the bolt spawns, and the bolt is visual only, so all damage
     * comes from dealTrueDamage. An empty victim list still produces the lightning and thunder.
     */
    public static void strike(ServerPlayer caster, Vec3 position, SpellLevelStats stats, @Nullable LivingEntity aimedEntity) {
        ServerLevel level = caster.serverLevel();
        List<LivingEntity> victims = collectVictims(level, caster, position, stats, aimedEntity);
        spawnLightning(level, position);
        level.playSound(null, position.x, position.y, position.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 0.6f, 1.0f);
        if (victims.isEmpty()) {
            return;
        }

        // collectVictims always puts the main target first.
        LivingEntity primary = victims.getFirst();
        DamageSource source = level.damageSources().indirectMagic(caster, caster);
        for (LivingEntity victim : victims) {
            // With damage 10 and splashRatio 0.5, the main target takes 10 and each splash victim
            // 5. Undead then multiply this, for example ×2 gives 20 and 10.
            float damage = victim == primary ? stats.damage() : stats.damage() * stats.splashRatio();
            if (victim.isInvertedHealAndHarm()) {
                damage *= stats.undeadMultiplier();
            }
            dealTrueDamage(victim, damage, source);
            // Both effects use amplifier 0 and the same duration, and are shown with particles and
            // an icon.
            if (stats.hasDebuffs()) {
                victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, stats.debuffDurationTicks(), 0, false, true, true));
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, stats.debuffDurationTicks(), 0, false, true, true));
            }
        }
    }

    /**
     * The aimed entity only has to pass canDamage, not the hostility test, so a peaceful animal
     * under the crosshair is still hit. Without a usable aimed entity, the closest hostile in the
     * box is taken. If no main target exists, there is no splash either.
     */
    private static List<LivingEntity> collectVictims(ServerLevel level, ServerPlayer caster, Vec3 position,
                                                     SpellLevelStats stats, @Nullable LivingEntity aimedEntity) {
        LivingEntity mainTarget = null;
        if (aimedEntity != null && canDamage(caster, aimedEntity)) {
            mainTarget = aimedEntity;
        } else {
            AABB primaryBox = new AABB(position, position).inflate(PRIMARY_HIT_RADIUS);
            mainTarget = level.getEntitiesOfClass(LivingEntity.class, primaryBox,
                            candidate -> isHostileTarget(caster, candidate)).stream()
                    .min(Comparator.comparingDouble(target -> target.position().distanceToSqr(position)))
                    .orElse(null);
        }
        if (mainTarget == null) {
            return List.of();
        }

        List<LivingEntity> victims = new ArrayList<>();
        victims.add(mainTarget);
        if (stats.hasSplash()) {
            // The splash box is centred on the strike point, not on the target, and the primary is
            // excluded by identity so it is not hit twice.
            AABB splashBox = new AABB(position, position).inflate(stats.splashRadius());
            LivingEntity primary = mainTarget;
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, splashBox,
                    candidate -> candidate != primary && isHostileTarget(caster, candidate))) {
                victims.add(entity);
            }
        }
        return victims;
    }

    /**
     * Package-private so other casters in this package can reuse the bolt. A null create result
     * just means no bolt, without error.
     */
    static void spawnLightning(ServerLevel level, Vec3 position) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) {
            return;
        }
        bolt.moveTo(position.x, position.y, position.z);
        // Visual only means the bolt sets no fire and does none of vanilla lightning's damage.
        bolt.setVisualOnly(true);
        level.addFreshEntity(bolt);
    }

    /**
     * Changes health directly instead of calling hurt, so armour, resistances and absorption do
     * not reduce the amount. Zero or negative damage does nothing.
     */
    private static void dealTrueDamage(LivingEntity target, float damage, DamageSource source) {
        if (damage <= 0.0f) {
            return;
        }
        target.invulnerableTime = 0;
        float health = target.getHealth();
        // A lethal hit calls die with the caster's source, so death handling and kill credit still
        // go through the normal path.
        if (damage >= health) {
            target.setHealth(0.0f);
            target.die(source);
            return;
        }
        target.setHealth(health - damage);
        // setHealth alone gives no hit feedback, so the hurt timer and animation are set by hand.
        target.hurtTime = 10;
        target.animateHurt(0.0f);
    }

    private static boolean canDamage(ServerPlayer player, LivingEntity entity) {
        // Players are always excluded, even when aimed at directly.
        return entity != player && entity.isAlive() && entity.isAttackable() && !(entity instanceof Player);
    }

    private static boolean isHostileTarget(ServerPlayer player, LivingEntity entity) {
        if (!canDamage(player, entity)) {
            return false;
        }
        if (entity instanceof Enemy) {
            return true;
        }
        // Enemy types always count, while other mobs only count while their aggressive flag is
        // set.
        return entity instanceof Mob mob && mob.isAggressive();
    }
}
