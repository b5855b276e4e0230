/*
 * A fireball spell projectile that moves each tick by its stored velocity and is removed after 200
 * ticks. Its damage, fire, pierce and explosion values come from SpellRegistry on every use,
 * looked up by spellId and the synced level. Hitting a living entity damages it, may set it on
 * fire and may trigger an area explosion, then uses up one pierce. hitEntityIds keeps a pierced
 * target from being hit twice. Hitting a block always ends the flight, with an explosion first if
 * the level's stats allow one.
 */
package cn.jaltatro.fatepath.entity;

import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * 火球投射物实体。<p>
 * 飞行中持续显示火焰粒子轨迹，
 * 命中方块或耗尽穿透次数时播放爆发粒子并消亡。
 */
public class FireballProjectile extends Projectile {
	private static final ResourceLocation DEFAULT_SPELL_ID =
			ResourceLocation.fromNamespaceAndPath("fatepath", "fireball");

	/**
	 * Synced to clients so that client-side trail and burst particles can scale with the level.
	 */
	private static final EntityDataAccessor<Integer> DATA_LEVEL =
			SynchedEntityData.defineId(FireballProjectile.class, EntityDataSerializers.INT);

	private ResourceLocation spellId = DEFAULT_SPELL_ID;
	/** 剩余穿透次数（命中一个目标后递减，<0 时消亡） */
	private int pierceRemaining;
	/**
	 * Network ids of entities already hit. This set is kept only in memory: addAdditionalSaveData
	 * does not write it.
	 */
	private final Set<Integer> hitEntityIds = new HashSet<>();

	public FireballProjectile(EntityType<? extends FireballProjectile> type, Level level) {
		super(type, level);
	}

	/** 施法发射时的构造：写入等级、设定位置与穿透次数 */
	public FireballProjectile(Level level, LivingEntity owner, ResourceLocation spellId, int talentLevel) {
		super(ModEntities.FIREBALL.get(), level);
		this.spellId = spellId;
		setOwner(owner);
		setLevel(talentLevel);
		// With a pierceCount of 0, the first living hit drops the counter to -1 and ends the
		// flight. With 2, the projectile passes through two targets and ends on the third.
		pierceRemaining = levelStats().pierceCount();
		placeAtChest(owner);
	}

	/** 当前星级对应的法术数值，随 SYNCED 等级动态读取 */
	private SpellLevelStats levelStats() {
		// Runs on each hit, so a spellId missing from the registry, for example one restored from
		// a save, throws at impact rather than at spawn.
		return SpellRegistry.get(spellId)
				.map(spell -> spell.levelStats(getLevel()))
				.orElseThrow(() -> new IllegalStateException("Unknown fireball spell: " + spellId));
	}

	public int getLevel() {
		return entityData.get(DATA_LEVEL);
	}

	public void setLevel(int level) {
		entityData.set(DATA_LEVEL, level);
	}

	/** 从实体胸部位置朝视线方向发射 */
	public void shootFromChest(LivingEntity owner, float speed) {
		placeAtChest(owner);
		Vec3 look = owner.getLookAngle();
		shoot(look.x, look.y, look.z, speed, 0F);
	}

	public void shootFromRotation(LivingEntity owner, float speed) {
		shootFromChest(owner, speed);
	}

	/** 放到实体胸部高度、沿视线方向略向前偏移的位置 */
	private void placeAtChest(LivingEntity owner) {
		Vec3 look = owner.getLookAngle();
		// The y offset is 62% of the owner's height, so a 1.8-tall owner gives about 1.12 above
		// the feet. The 0.35 forward offset uses only look.x and look.z, which keeps the height at
		// chest level.
		double chestY = owner.getY() + owner.getBbHeight() * 0.62;
		setPos(
				owner.getX() + look.x * 0.35,
				chestY,
				owner.getZ() + look.z * 0.35
		);
	}

	/** 设置飞行方向、速度与散布 */
	public void shoot(double x, double y, double z, float speed, float inaccuracy) {
		// The Gaussian jitter is scaled by 0.0075 * inaccuracy, so the callers here, which pass 0,
		// fire exactly along the look vector. Normalizing again before scale makes speed the
		// length of the velocity in blocks per tick.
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
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		SpellProjectileSaveData.save(tag, spellId, getLevel());
		tag.putInt("PierceRemaining", pierceRemaining);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		spellId = SpellProjectileSaveData.readSpellId(tag, spellId);
		setLevel(SpellProjectileSaveData.readLevel(tag, getLevel()));
		// A missing key reads as 0, so such a projectile ends on its first living hit.
		pierceRemaining = tag.getInt("PierceRemaining");
	}

	@Override
	public void tick() {
		super.tick();
		// The hit test runs along the movement vector before the move, so impacts are found across
		// the whole step. A cancelled impact event skips the hit handling.
		HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
		if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
			hitTargetOrDeflectSelf(hit);
		}
		Vec3 motion = getDeltaMovement();
		// The position is advanced manually even after a hit has discarded the entity. Discard
		// only marks it for removal.
		setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
		rotateWithMotion(motion);

		spawnTrailParticles();

		// 200 ticks is 10 seconds at the normal 20 ticks per second.
		if (tickCount > 200) {
			discard();
		}
	}

	/** 避免对同一实体多次命中（穿透后只命中其他实体） */
	@Override
	protected boolean canHitEntity(Entity entity) {
		if (hitEntityIds.contains(entity.getId())) {
			return false;
		}
		return super.canHitEntity(entity);
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		// Damage, fire and pierce bookkeeping happen only on the server. Client copies fly on
		// until the server removes them.
		if (!(level() instanceof ServerLevel)) {
			return;
		}
		Entity target = result.getEntity();
		if (target instanceof LivingEntity livingTarget) {
			// Recorded before the damage is dealt, so canHitEntity rejects this target on the next
			// tick even if the projectile pierces on.
			hitEntityIds.add(target.getId());
			SpellLevelStats stats = levelStats();
			// When the owner is not a LivingEntity, the source carries no attacker.
			DamageSource source = damageSources()
					.mobProjectile(this, getOwner() instanceof LivingEntity attacker ? attacker : null);
			livingTarget.hurt(source, stats.damage());
			if (stats.setsFire()) {
				livingTarget.igniteForSeconds(5.0F);
			}
			// 命中即释放范围爆炸
			if (stats.hasAreaExplosion()) {
				spawnAreaExplosion((ServerLevel) level(), result.getLocation(), livingTarget);
			}
			pierceRemaining--;
			if (pierceRemaining < 0) {
				spawnImpactBurst();
				discard();
			}
		}
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		SpellLevelStats stats = levelStats();
		// The burst and discard run on both sides, but the explosion is server-only.
		if (stats.hasAreaExplosion() && level() instanceof ServerLevel serverLevel) {
			spawnAreaExplosion(serverLevel, result.getLocation(), null);
		}
		spawnImpactBurst();
		discard();
	}

	/** 当前星级的范围爆炸：只伤害实体不破坏方块、点燃方块，并通知客户端 */
	private void spawnAreaExplosion(ServerLevel serverLevel, Vec3 center, @Nullable Entity directHit) {
		SpellLevelStats stats = levelStats();
		float radius = stats.explosionRadius();
		float maxDamage = stats.explosionDamage();
		LivingEntity attacker = getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
		DamageSource source = damageSources().mobProjectile(this, attacker);
		// The explosion never breaks blocks. It spares the owner and the directly hit target, who
		// already took stats.damage().
		ExplosionDamageCalculator calculator = new ExplosionDamageCalculator() {
			@Override
			public boolean shouldBlockExplode(Explosion explosion, BlockGetter reader, BlockPos pos, BlockState state, float power) {
				return false;
			}

			@Override
			public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
				if (entity == attacker || entity == directHit) {
					return false;
				}
				return super.shouldDamageEntity(explosion, entity);
			}

			@Override
			public float getEntityDamageAmount(Explosion explosion, Entity entity) {
				// Damage falls off over twice the radius. With radius 2, an entity 1 block from
				// the center in full view gives ratio 0.25 and impact 0.75, so dealt = (0.5625 +
				// 0.75) / 2 ≈ 0.656 of maxDamage.
				float damageRadius = explosion.radius() * 2.0F;
				Vec3 explosionCenter = explosion.center();
				double distanceRatio = Math.sqrt(entity.distanceToSqr(explosionCenter)) / damageRadius;
				double impact = (1.0 - distanceRatio) * Explosion.getSeenPercent(explosionCenter, entity);
				float dealt = (float) ((impact * impact + impact) / 2.0);
				return maxDamage * dealt;
			}
		};
		// fire is false and the interaction is NONE here; fire is instead placed by igniteBlocks.
		serverLevel.explode(this, source, calculator, center.x, center.y, center.z, radius, false, Level.ExplosionInteraction.NONE);
		igniteBlocks(serverLevel, center, radius);
		SpellNetworking.sendFireballExplosion(serverLevel, this, center, radius);
	}

	/** 爆炸半径内随机在实心方块上方的空气处放置火焰 */
	private void igniteBlocks(ServerLevel serverLevel, Vec3 center, float radius) {
		// Scans a square of ceil(radius) in x and z, and only one layer above and below the
		// center. Blocks whose centers lie farther than radius + 0.5 are skipped. For radius 2.5,
		// ceil is 3 and the squared cutoff is 9.
		BlockPos centerPos = BlockPos.containing(center);
		int ceil = Mth.ceil(radius);
		double minDistSq = (radius + 0.5) * (radius + 0.5);
		for (BlockPos pos : BlockPos.betweenClosed(centerPos.offset(-ceil, -1, -ceil), centerPos.offset(ceil, 1, ceil))) {
			if (center.distanceToSqr(Vec3.atCenterOf(pos)) > minDistSq) {
				continue;
			}
			BlockPos firePos = pos.above();
			if (!serverLevel.getBlockState(firePos).isAir()) {
				continue;
			}
			BlockState ground = serverLevel.getBlockState(pos);
			// Fire is placed only on air above a solid-rendering block, and only where fire may
			// sit.
			if (!ground.isSolidRender(serverLevel, pos) || !BaseFireBlock.canBePlacedAt(serverLevel, firePos, Direction.UP)) {
				continue;
			}
			// Each qualifying spot ignites with a chance of one in three.
			if (random.nextInt(3) == 0) {
				serverLevel.setBlockAndUpdate(firePos, BaseFireBlock.getState(serverLevel, firePos));
			}
		}
	}

	/** 在火球当前位置播放随星级增强的火焰爆发 */
	private void spawnImpactBurst() {
		int level = getLevel();
		// Example for level 3: spread is 0.3, the client adds 10 flames and the server sends 15,
		// plus soul fire and a third effect.
		double spread = 0.15 + level * 0.05;
		if (level().isClientSide()) {
			int count = 4 + level * 2;
			for (int index = 0; index < count; index++) {
				level().addParticle(
						ParticleTypes.FLAME,
						getX(), getY(), getZ(),
						random.nextGaussian() * spread,
						random.nextGaussian() * spread,
						random.nextGaussian() * spread
				);
			}
			if (level >= 2) {
				level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 0, 0.05, 0);
			}
			if (level >= 3) {
				level().addParticle(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 0, 0, 0);
			}
			return;
		}
		if (level() instanceof ServerLevel serverLevel) {
			// sendParticles takes the count, the x, y and z spread, and a speed; it reaches
			// clients that are watching.
			serverLevel.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(), 6 + level * 3, spread, spread, spread, 0.05);
			if (level >= 2) {
				serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 3 + level, spread * 0.6, spread * 0.6, spread * 0.6, 0.03);
			}
			if (level >= 3) {
				serverLevel.sendParticles(ParticleTypes.LAVA, getX(), getY(), getZ(), 2, spread * 0.4, spread * 0.4, spread * 0.4, 0);
			}
		}
	}

	/** 朝飞行方向旋转，保证视觉上不斜出 */
	private void rotateWithMotion(Vec3 motion) {
		double horizontalDistance = motion.horizontalDistance();
		setYRot((float) (Mth.atan2(motion.x, motion.z) * (180F / (float) Math.PI)));
		setXRot((float) (Mth.atan2(motion.y, horizontalDistance) * (180F / (float) Math.PI)));
		// On the first call the previous rotation is still zero. Copying the new values there
		// stops the render from swinging in from zero.
		if (xRotO == 0F && yRotO == 0F) {
			yRotO = getYRot();
			xRotO = getXRot();
		}
	}

	/** 飞行中持续生成火焰轨迹粒子 */
	private void spawnTrailParticles() {
		int level = getLevel();
		// The trail particles drift backward at 8% of the current velocity.
		double particleX = -getDeltaMovement().x * 0.08;
		double particleY = -getDeltaMovement().y * 0.08;
		double particleZ = -getDeltaMovement().z * 0.08;

		if (level().isClientSide()) {
			level().addParticle(ParticleTypes.FLAME, getX(), getY(), getZ(), particleX, particleY, particleZ);
			if (level >= 2) {
				level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, getX() + random.nextGaussian() * 0.06, getY() + random.nextGaussian() * 0.06, getZ() + random.nextGaussian() * 0.06, particleX * 0.6, particleY * 0.6, particleZ * 0.6);
			}
			if (level >= 3 && tickCount % 2 == 0) {
				level().addParticle(ParticleTypes.DRAGON_BREATH, getX(), getY(), getZ(), particleX * 0.3, particleY * 0.3, particleZ * 0.3);
				level().addParticle(ParticleTypes.LAVA, getX() + random.nextGaussian() * 0.04, getY() + random.nextGaussian() * 0.04, getZ() + random.nextGaussian() * 0.04, 0, 0, 0);
			}
			return;
		}
		if (level() instanceof ServerLevel serverLevel) {
			serverLevel.sendParticles(ParticleTypes.FLAME, getX(), getY(), getZ(), 1, particleX, particleY, particleZ, 0.02);
			if (level >= 2) {
				serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY(), getZ(), 1, particleX, particleY, particleZ, 0.01);
			}
			if (level >= 3 && tickCount % 3 == 0) {
				serverLevel.sendParticles(ParticleTypes.SMOKE, getX(), getY(), getZ(), 1, particleX * 0.5, particleY * 0.5, particleZ * 0.5, 0.005);
			}
		}
	}
}
