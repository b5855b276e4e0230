/*
 * A spell projectile launched from just above the caster's eyes that keeps its yaw and pitch
 * aligned with its flight direction every tick. On the server, hitting a living entity deals the
 * spell level's damage as mob-projectile damage, shows a flash burst and removes the bolt. Hitting
 * a block only shows the burst and removes it. The spell id and the synced level select the stats
 * from SpellRegistry at impact and are saved through SpellProjectileSaveData. The bolt is
 * discarded after 120 ticks.
 */
package cn.jaltatro.fatepath.entity;

import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class RadiantBoltProjectile extends Projectile {
    private static final ResourceLocation DEFAULT_SPELL_ID =
            ResourceLocation.fromNamespaceAndPath("fatepath", "radiant_lance");
    /**
     * Vertical offset above the owner's eye height for the spawn point.
     */
    private static final double SPAWN_ABOVE_EYES = 0.35;
    private static final EntityDataAccessor<Integer> DATA_LEVEL =
            SynchedEntityData.defineId(RadiantBoltProjectile.class, EntityDataSerializers.INT);

    private ResourceLocation spellId = DEFAULT_SPELL_ID;

    public RadiantBoltProjectile(EntityType<? extends RadiantBoltProjectile> type, Level level) {
        super(type, level);
    }

    public RadiantBoltProjectile(Level level, LivingEntity owner, ResourceLocation spellId, int talentLevel) {
        super(ModEntities.RADIANT_BOLT.get(), level);
        this.spellId = spellId;
        this.setOwner(owner);
        this.setLevel(talentLevel);
    }

    private SpellLevelStats statsForLevel() {
        return SpellRegistry.get(spellId)
                .map((SpellDefinition spell) -> spell.levelStats(getLevel()))
                .orElseThrow(() -> new IllegalStateException("Unknown radiant bolt spell: " + spellId));
    }

    public int getLevel() {
        return this.entityData.get(DATA_LEVEL);
    }

    public void setLevel(int level) {
        this.entityData.set(DATA_LEVEL, level);
    }

    public ResourceLocation spellId() {
        return spellId;
    }

    /**
     * Orientation is set before shoot so the bolt already faces its flight direction when it first
     * appears.
     */
    public void launchFromOwner(LivingEntity owner, float speed) {
        Vec3 look = owner.getLookAngle().normalize();
        this.setPos(owner.getX(), owner.getEyeY() + SPAWN_ABOVE_EYES, owner.getZ());
        this.alignToDirection(look);
        this.shoot(look.x, look.y, look.z, speed, 0.0f);
    }

    public void shootFromRotation(LivingEntity owner, float speed) {
        this.launchFromOwner(owner, speed);
    }

    /**
     * Yaw is atan2(x, z) and pitch is atan2(y, horizontal length), both in degrees; for example,
     * (1, 0, 0) gives yaw 90 and pitch 0, and straight up gives pitch 90. Copying the values into
     * yRotO and xRotO prevents interpolation from the previous rotation, so the bolt does not
     * visibly swing.
     */
    private void alignToDirection(Vec3 direction) {
        Vec3 look = direction.normalize();
        double horizontal = look.horizontalDistance();
        this.setYRot((float)(Mth.atan2(look.x, look.z) * (180.0F / (float) Math.PI)));
        this.setXRot((float)(Mth.atan2(look.y, horizontal) * (180.0F / (float) Math.PI)));
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /**
     * Same jitter and scaling as the lightning arrow; with inaccuracy 0 the motion is the exact
     * direction with length speed.
     */
    public void shoot(double x, double y, double z, float speed, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z)
                .normalize()
                .add(
                        this.random.nextGaussian() * 0.0075 * inaccuracy,
                        this.random.nextGaussian() * 0.0075 * inaccuracy,
                        this.random.nextGaussian() * 0.0075 * inaccuracy
                )
                .normalize()
                .scale(speed);
        this.setDeltaMovement(direction);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_LEVEL, 1);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        SpellProjectileSaveData.save(tag, spellId, getLevel());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        spellId = SpellProjectileSaveData.readSpellId(tag, spellId);
        setLevel(SpellProjectileSaveData.readLevel(tag, getLevel()));
    }

    @Override
    public void tick() {
        super.tick();
        // The ray is cast before the position update, so it covers this tick's travel segment.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, entity -> this.canHitEntity(entity));
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            this.hitTargetOrDeflectSelf(hit);
        }

        Vec3 motion = this.getDeltaMovement();
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);

        this.rotateWithMotion(motion);

        // About 6 seconds at 20 ticks per second.
        if (this.tickCount > 120) {
            this.discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (!(this.level() instanceof ServerLevel)) {
            return;
        }
        Entity target = result.getEntity();
        if (target instanceof LivingEntity living) {
            SpellLevelStats stats = statsForLevel();
            DamageSource source = this.damageSources()
                    .mobProjectile(this, this.getOwner() instanceof LivingEntity owner ? owner : null);
            living.hurt(source, stats.damage());
            this.spawnImpactBurst();
            this.discard();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        this.spawnImpactBurst();
        this.discard();
    }

    private void rotateWithMotion(Vec3 motion) {
        // A squared length of 1e-6 is a speed of 0.001 blocks per tick; below that the rotation is
        // left unchanged, since a near-zero vector gives no usable direction.
        if (motion.lengthSqr() <= 1.0E-6) {
            return;
        }
        this.alignToDirection(motion);
    }

    /**
     * On the client, eight FLASH particles are added with Gaussian velocities scaled by spread. On
     * the server, three are broadcast with spread as the offsets and zero speed.
     */
    private void spawnImpactBurst() {
        double spread = 0.14;
        if (this.level().isClientSide()) {
            for (int i = 0; i < 8; i++) {
                this.level().addParticle(
                        ParticleTypes.FLASH,
                        this.getX(),
                        this.getY(),
                        this.getZ(),
                        this.random.nextGaussian() * spread,
                        this.random.nextGaussian() * spread,
                        this.random.nextGaussian() * spread
                );
            }
            return;
        }
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.FLASH,
                    this.getX(),
                    this.getY(),
                    this.getZ(),
                    3,
                    spread,
                    spread,
                    spread,
                    0.0D
            );
        }
    }

}
