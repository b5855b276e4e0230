/*
 * A spell projectile that flies straight along its launch vector and, on the server, turns any
 * impact into a lightning strike. On hitting a block or an entity it plays a lightning visual and
 * thunder at the impact point. It then damages the nearest eligible living entity within two
 * blocks and, if the level's stats have splash, every other eligible entity in the splash radius
 * at reduced damage, optionally slowing all of them. The spell id and the synced level choose the
 * stats from SpellRegistry at impact time, and both are written to NBT through
 * SpellProjectileSaveData. The in-flight hit filter and the victim search share one targeting
 * rule, isStrikeVictim, and the projectile is discarded after 200 ticks.
 */
package cn.jaltatro.fatepath.entity;

import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellTargeting;
import cn.jaltatro.fatepath.spell.SpellVFX;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class LightningArrowProjectile extends Projectile {
    /**
     * Used whenever the projectile is built through the type-only constructor, until
     * readAdditionalSaveData replaces it with the saved id.
     */
    private static final ResourceLocation DEFAULT_SPELL_ID =
            ResourceLocation.fromNamespaceAndPath("fatepath", "lightning_bolt");
    /**
     * Inflating a zero-size box by 2.0 gives a 4x4x4 cube, so the primary victim may be up to 2
     * blocks away on each axis, farther than 2 along a diagonal.
     */
    private static final double PRIMARY_HIT_RADIUS = 2.0;
    /**
     * Synced to clients so both sides read the same level; defineSynchedData gives it a starting
     * value of 1.
     */
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.defineId(LightningArrowProjectile.class, EntityDataSerializers.INT);

    private ResourceLocation spellId = DEFAULT_SPELL_ID;

    /**
     * Used when the game creates the entity by type; spellId stays at the default and the level at
     * 1 unless saved data is read afterwards.
     */
    public LightningArrowProjectile(EntityType<? extends LightningArrowProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * setLevel must come after super, because entityData only exists once the Entity constructor
     * has run.
     */
    public LightningArrowProjectile(Level level, LivingEntity owner, ResourceLocation spellId, int talentLevel) {
        super(ModEntities.LIGHTNING_ARROW.get(), level);
        this.spellId = spellId;
        this.setOwner(owner);
        this.setLevel(talentLevel);
    }

    /**
     * Stats are resolved at each impact, not cached; an id missing from the registry throws here,
     * so the failure shows up on hit rather than on load.
     */
    private SpellLevelStats statsForLevel() {
        return SpellRegistry.get(spellId)
                .map((SpellDefinition spell) -> spell.levelStats(getLevel()))
                .orElseThrow(() -> new IllegalStateException("Unknown lightning arrow spell: " + spellId));
    }

    public int getLevel() {
        return this.entityData.get(DATA_LEVEL);
    }

    public void setLevel(int level) {
        this.entityData.set(DATA_LEVEL, level);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        SpellProjectileSaveData.save(tag, this.spellId, this.getLevel());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.spellId = SpellProjectileSaveData.readSpellId(tag, this.spellId);
        this.setLevel(SpellProjectileSaveData.readLevel(tag, this.getLevel()));
    }

    public void shootFromRotation(LivingEntity owner, float speed) {
        Vec3 look = owner.getLookAngle();
        // Starts 0.1 below the owner's eyes, inside the caster's hitbox; canHitEntity rejects the
        // owner, so the arrow does not strike its own caster on the first tick.
        this.setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.shoot(look.x, look.y, look.z, speed, 0.0f);
    }

    /**
     * Normalizes, adds Gaussian jitter of 0.0075 times inaccuracy per axis, renormalizes and
     * scales to speed. With inaccuracy 0, as shootFromRotation passes, the motion is exactly the
     * look direction with length speed; for example, speed 2 means 2 blocks per tick.
     */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z)
                .normalize()
                .add(
                        this.random.nextGaussian() * 0.0075 * inaccuracy,
                        this.random.nextGaussian() * 0.0075 * inaccuracy,
                        this.random.nextGaussian() * 0.0075 * inaccuracy)
                .normalize()
                .scale(speed);
        this.setDeltaMovement(direction);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_LEVEL, 1);
    }

    @Override
    public void tick() {
        super.tick();
        // The ray is cast from the current position along this tick's motion before the position
        // moves, so it covers the segment about to be travelled.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // If the impact event is cancelled, the hit is ignored and the projectile keeps flying.
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            this.hitTargetOrDeflectSelf(hit);
        }

        Vec3 motion = this.getDeltaMovement();
        // Movement is applied even on a tick that hit something; discard only marks the entity
        // removed.
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);

        this.spawnTrailParticles();

        // At 20 ticks per second this is a lifetime of about 10 seconds.
        if (this.tickCount > 200) {
            this.discard();
        }
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // With no living owner, no entity passes the filter, so the arrow can only stop on blocks.
        if (!(this.getOwner() instanceof LivingEntity owner)) {
            return false;
        }
        if (entity == owner || !(entity instanceof LivingEntity living)) {
            return false;
        }
        // Uses the same eligibility rule as the victim search in collectVictims, so the arrow only
        // stops on entities the strike could damage.
        if (!isStrikeVictim(owner, living)) {
            return false;
        }
        return super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!(this.getOwner() instanceof LivingEntity caster)) {
            return;
        }

        SpellLevelStats stats = statsForLevel();
        strike(serverLevel, caster, result.getLocation(), stats);
        this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!(this.getOwner() instanceof LivingEntity caster)) {
            return;
        }

        SpellLevelStats stats = statsForLevel();
        strike(serverLevel, caster, result.getLocation(), stats);
        this.discard();
    }

    /**
     * The visual and the sound always play, even when nobody is hit. The primary victim takes full
     * damage and each splash victim takes damage times splashRatio; for example, damage 8 with
     * ratio 0.5 gives 4. The damage is indirect magic with the caster as both the direct and the
     * causing entity.
     */
    private static void strike(
            ServerLevel level,
            LivingEntity caster,
            Vec3 position,
            SpellLevelStats stats
    ) {
        SpellVFX.spawnVisualLightning(level, position);
        // A null player means the sound is sent to all nearby players, the caster included.
        level.playSound(
                null,
                position.x,
                position.y,
                position.z,
                SoundEvents.LIGHTNING_BOLT_THUNDER,
                SoundSource.WEATHER,
                0.4F,
                1.0F
        );

        List<LivingEntity> victims = collectVictims(level, caster, position, stats);
        if (victims.isEmpty()) {
            return;
        }

        // collectVictims always puts the nearest eligible entity first, so index 0 is the
        // full-damage target.
        LivingEntity primary = victims.getFirst();
        DamageSource source = level.damageSources().indirectMagic(caster, caster);
        for (LivingEntity victim : victims) {
            float damage = victim == primary
                    ? stats.damage()
                    : stats.damage() * stats.splashRatio();
            victim.hurt(source, damage);
            // When present, slowness at amplifier 0 is applied to every victim, the primary one
            // included, for debuffDurationTicks.
            if (stats.hasDebuffs()) {
                victim.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN,
                        stats.debuffDurationTicks(),
                        0,
                        false,
                        true,
                        true
                ));
            }
        }
    }

    /**
     * The nearest eligible entity in the primary box is chosen by squared distance from its
     * position to the impact point. If there is none, the result is empty and no splash happens
     * either, even when eligible entities lie inside the splash radius. For example, with
     * splashRadius 4 and a single mob 3 blocks away, nothing is hit.
     */
    private static List<LivingEntity> collectVictims(
            ServerLevel level,
            LivingEntity caster,
            Vec3 position,
            SpellLevelStats stats
    ) {
        AABB primaryBox = new AABB(position, position).inflate(PRIMARY_HIT_RADIUS);
        LivingEntity mainTarget = level.getEntitiesOfClass(
                        LivingEntity.class,
                        primaryBox,
                        candidate -> isStrikeVictim(caster, candidate)
                ).stream()
                .min(Comparator.comparingDouble(target -> target.position().distanceToSqr(position)))
                .orElse(null);
        if (mainTarget == null) {
            return List.of();
        }

        List<LivingEntity> victims = new ArrayList<>();
        victims.add(mainTarget);

        if (stats.hasSplash()) {
            AABB splashBox = new AABB(position, position).inflate(stats.splashRadius());
            LivingEntity primary = mainTarget;
            // The primary target is excluded so it is not added twice and does not take splash
            // damage on top of full damage.
            for (LivingEntity entity : level.getEntitiesOfClass(
                    LivingEntity.class,
                    splashBox,
                    candidate -> candidate != primary && isStrikeVictim(caster, candidate)
            )) {
                victims.add(entity);
            }
        }
        return victims;
    }

    /**
     * Player casters are limited to isHostileTarget; any other caster uses the canDamage rule.
     */
    private static boolean isStrikeVictim(LivingEntity caster, LivingEntity candidate) {
        if (caster instanceof ServerPlayer) {
            return SpellTargeting.isHostileTarget(caster, candidate);
        }
        return SpellTargeting.canDamage(caster, candidate);
    }

    private void spawnTrailParticles() {
        Vec3 motion = this.getDeltaMovement();
        // The trail velocity points backwards at 8% of the current motion, so sparks drift behind
        // the projectile.
        double trailX = -motion.x * 0.08;
        double trailY = -motion.y * 0.08;
        double trailZ = -motion.z * 0.08;

        // The client adds a spark every tick plus a jittered glow every third tick, while the
        // server broadcasts one spark per tick with speed 0.02.
        if (this.level().isClientSide()) {
            this.level().addParticle(
                    ParticleTypes.ELECTRIC_SPARK,
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    trailX,
                    trailY,
                    trailZ
            );
            if (this.tickCount % 3 == 0) {
                this.level().addParticle(
                        ParticleTypes.GLOW,
                        this.getX() + this.random.nextGaussian() * 0.1,
                        this.getY() + this.random.nextGaussian() * 0.1,
                        this.getZ() + this.random.nextGaussian() * 0.1,
                        0,
                        0,
                        0
                );
            }
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    1,
                    trailX,
                    trailY,
                    trailZ,
                    0.02
            );
        }
    }

}
