/*
 * An ice cone spell projectile that starts just below the owner's eyes and is aimed by yaw plus an
 * offset and by pitch. It moves each tick by its stored velocity and is removed after 160 ticks.
 * Its damage and slowness come from SpellRegistry on every use, looked up by spellId and the
 * synced level. The first living entity it hits takes damage and possibly slowness, and the
 * projectile then ends; there is no pierce. Hitting a block ends it too, with a snow burst.
 */
package cn.jaltatro.fatepath.entity;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

/**
 * 冰锥投射物实体。<p>
 * 从眼部略下方发射后飞行命中目标，
 * 按等级造成伤害并可附带迟缓效果。
 */
public class IceConeProjectile extends Projectile {
	private static final ResourceLocation DEFAULT_SPELL_ID =
			ResourceLocation.fromNamespaceAndPath("fatepath", "ice_cone");

	private static final EntityDataAccessor<Integer> DATA_LEVEL =
			SynchedEntityData.defineId(IceConeProjectile.class, EntityDataSerializers.INT);

	private ResourceLocation spellId = DEFAULT_SPELL_ID;

	public IceConeProjectile(EntityType<? extends IceConeProjectile> type, Level level) {
		super(type, level);
	}

	public IceConeProjectile(Level level, LivingEntity owner, ResourceLocation spellId, int talentLevel) {
		super(ModEntities.ICE_CONE.get(), level);
		this.spellId = spellId;
		setOwner(owner);
		setLevel(talentLevel);
		// Starts at the owner's x and z, 0.1 below eye height, with no forward offset.
		setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
	}

	/** 当前星级对应的法术数值，随 SYNCED 等级动态读取 */
	private SpellLevelStats levelStats() {
		// Runs on each entity hit, so an unregistered spellId throws at impact.
		return SpellRegistry.get(spellId)
				.map(spell -> spell.levelStats(getLevel()))
				.orElseThrow(() -> new IllegalStateException("Unknown ice cone spell: " + spellId));
	}

	public int getLevel() {
		return entityData.get(DATA_LEVEL);
	}

	public void setLevel(int level) {
		entityData.set(DATA_LEVEL, level);
	}

	public ResourceLocation spellId() {
		return spellId;
	}

	/** 按玩家朝向发射（支持 yaw 偏移） */
	public void shootFromRotation(LivingEntity owner, float speed, float yawOffsetDegrees) {
		// The yaw offset turns the shot sideways from the owner's facing while keeping the same
		// pitch.
		float yaw = owner.getYRot() + yawOffsetDegrees;
		float pitch = owner.getXRot();
		float yawRad = yaw * ((float) Math.PI / 180F);
		float pitchRad = pitch * ((float) Math.PI / 180F);
		// Standard yaw/pitch to direction: yaw 0 and pitch 0 give (0, 0, 1); yaw 90 gives (-1, 0,
		// 0); pitch -90, looking up, gives dirY = 1.
		double dirX = -Mth.sin(yawRad) * Mth.cos(pitchRad);
		double dirY = -Mth.sin(pitchRad);
		double dirZ = Mth.cos(yawRad) * Mth.cos(pitchRad);
		shoot(dirX, dirY, dirZ, speed, 0F);
	}

	public void shoot(double x, double y, double z, float speed, float inaccuracy) {
		// inaccuracy 0 leaves the direction unchanged. The second normalize makes speed the exact
		// length of the velocity.
		Vec3 motion = new Vec3(x, y, z).normalize()
				.add(
						random.nextGaussian() * 0.0075 * inaccuracy,
						random.nextGaussian() * 0.0075 * inaccuracy,
						random.nextGaussian() * 0.0075 * inaccuracy
				).normalize().scale(speed);
		setDeltaMovement(motion);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_LEVEL, 1);
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		SpellProjectileSaveData.save(compound, spellId, getLevel());
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		spellId = SpellProjectileSaveData.readSpellId(compound, spellId);
		setLevel(SpellProjectileSaveData.readLevel(compound, getLevel()));
	}

	@Override
	public void tick() {
		super.tick();
		HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
		// The hit test runs along the movement vector before the move. A cancelled impact event
		// skips onHitEntity and onHitBlock.
		if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
			hitTargetOrDeflectSelf(hit);
		}
		Vec3 motion = getDeltaMovement();
		setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
		rotateWithMotion(motion);
		spawnTrailParticles();

		// 160 ticks is 8 seconds at 20 ticks per second.
		if (tickCount > 160) {
			discard();
		}
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		// Only the server deals damage and removes the projectile on an entity hit.
		if (!(level() instanceof ServerLevel)) {
			return;
		}
		Entity target = result.getEntity();
		// A non-living entity hit does nothing, and the cone keeps flying.
		if (target instanceof LivingEntity livingTarget) {
			SpellLevelStats stats = levelStats();
			DamageSource source = damageSources().mobProjectile(this, getOwner() instanceof LivingEntity attacker ? attacker : null);
			livingTarget.hurt(source, stats.damage());
			applySlow(livingTarget, stats);
			spawnImpactBurst();
			discard();
		}
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		spawnImpactBurst();
		discard();
	}

	/** 应用迟缓效果（由法术数值决定是否启用，等级 3 起放大） */
	private void applySlow(LivingEntity target, SpellLevelStats stats) {
		if (!stats.hasDebuffs()) {
			return;
		}
		// Level 1 or 2 gives amplifier 0 (Slowness I), level 3 gives 1 and level 4 gives 2.
		int amplifier = Math.max(0, getLevel() - 2);
		// The trailing flags make the effect non-ambient, with visible particles and an icon.
		target.addEffect(new MobEffectInstance(
				MobEffects.MOVEMENT_SLOWDOWN,
				stats.debuffDurationTicks(),
				amplifier,
				false,
				true,
				true
		));
	}

	/** 朝飞行方向旋转，保证视觉朝向 */
	private void rotateWithMotion(Vec3 motion) {
		double horizontalDistance = motion.horizontalDistance();
		setYRot((float) (Mth.atan2(motion.x, motion.z) * (180F / (float) Math.PI)));
		setXRot((float) (Mth.atan2(motion.y, horizontalDistance) * (180F / (float) Math.PI)));
		if (xRotO == 0F && yRotO == 0F) {
			yRotO = getYRot();
			xRotO = getXRot();
		}
	}

	/** 飞行中寒冰粒子轨迹 */
	private void spawnTrailParticles() {
		if (level().isClientSide()) {
			// The client adds one snowflake directly with random motion, while the server
			// broadcasts one with a 0.04 spread.
			level().addParticle(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), random.nextGaussian() * 0.02, random.nextGaussian() * 0.02, random.nextGaussian() * 0.02);
			return;
		}
		if (level() instanceof ServerLevel serverLevel) {
			serverLevel.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), 1, 0.04, 0.04, 0.04, 0);
		}
	}

	/**
	 * The client draws six snowflakes and one cloud locally. The server sends eight snowflakes and
	 * two clouds to watching clients.
	 */
	private void spawnImpactBurst() {
		double spread = 0.12;
		if (level().isClientSide()) {
			for (int index = 0; index < 6; index++) {
				level().addParticle(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread);
			}
			level().addParticle(ParticleTypes.CLOUD, getX(), getY(), getZ(), 0, 0.02, 0);
			return;
		}
		if (level() instanceof ServerLevel serverLevel) {
			serverLevel.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(), getZ(), 8, spread, spread, spread, 0.02);
			serverLevel.sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 2, spread * 0.5, spread * 0.5, spread * 0.5, 0.01);
		}
	}
}
