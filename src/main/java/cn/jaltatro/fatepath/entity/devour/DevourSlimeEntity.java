/*
 * Defines a slime monster whose size, from 1 to 4, is synced to clients and scales its hitbox,
 * stats, sounds, experience and devour strength. Spawning rolls a random size, and saved data
 * restores it. DevourGoal turns the devouring flag on and off; while it is on, the entity drops
 * gravity, ignores travel and jumps, and freezes its squish animation. Otherwise each tick eases
 * the squish toward a target that is set on landing and takeoff. On death a slime bigger than size
 * 1 splits into 2 to 4 half-size children, and those children cannot split again.
 */
package cn.jaltatro.fatepath.entity.devour;

import cn.jaltatro.fatepath.entity.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DevourSlimeEntity extends Monster {
    /**
     * Size is stored in synced entity data so clients can rebuild the hitbox and scale rendering
     * when it changes.
     */
    private static final EntityDataAccessor<Integer> DATA_SIZE = SynchedEntityData.defineId(
            DevourSlimeEntity.class, EntityDataSerializers.INT);

    public static final int MIN_SIZE = 1;
    public static final int MAX_SIZE = 4;

    /**
     * squish eases halfway toward targetSquish each tick; oSquish is then set to the same value
     * before getSquish interpolates between them.
     */
    public float squish;
    public float oSquish;
    private float targetSquish;
    private boolean wasOnGround;
    private boolean devouring;
    /**
     * Only a slime with this flag splits on death; children have it cleared, and it is saved with
     * the entity.
     */
    private boolean canSplit = true;

    public DevourSlimeEntity(EntityType<? extends DevourSlimeEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        this.moveControl = new DevourSlimeMoveControl(this);
    }

    /**
     * These are defaults; setSize overwrites the base value of every attribute listed here except
     * follow range.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.35D)
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 20.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.35D);
    }

    public static boolean checkDevourSlimeSpawnRules(EntityType<DevourSlimeEntity> type, ServerLevelAccessor level,
                                                     MobSpawnType spawnType, net.minecraft.core.BlockPos pos,
                                                     RandomSource random) {
        return Monster.checkMonsterSpawnRules(type, level, spawnType, pos, random);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SIZE, MIN_SIZE);
    }

    public int getSize() {
        return this.entityData.get(DATA_SIZE);
    }

    public void setSize(int size, boolean resetHealth) {
        // Out-of-range sizes are clamped rather than rejected. Size 3, for example, gives 24
        // health, 0.40 speed, 3 damage, 0.6 knockback resistance and 3 xp; the 0.9 cap is never
        // reached, since size 4 gives 0.8.
        int clamped = Mth.clamp(size, MIN_SIZE, MAX_SIZE);
        this.entityData.set(DATA_SIZE, clamped);
        this.reapplyPosition();
        // The hitbox is rebuilt at once, because getDefaultDimensions reads the new size.
        this.refreshDimensions();
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(8.0D * clamped);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.28D + 0.04D * clamped);
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(clamped);
        this.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(Math.min(0.9D, 0.2D * clamped));
        // Loading passes false so the saved health is kept; spawning and splitting pass true to
        // start at full health.
        if (resetHealth) {
            this.setHealth(this.getMaxHealth());
        }
        this.xpReward = clamped;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Clients receive the size here and rebuild their hitbox; the body is aligned with the
        // head at the same time.
        if (DATA_SIZE.equals(key)) {
            this.refreshDimensions();
            this.setYRot(this.yHeadRot);
            this.yBodyRot = this.yHeadRot;
        }
        super.onSyncedDataUpdated(key);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // Each size step adds about 0.51 blocks to both width and height, so size 4 is roughly a
        // 2.04 block cube.
        return EntityDimensions.scalable(0.51000005F * this.getSize(), 0.51000005F * this.getSize());
    }

    @Override
    public void refreshDimensions() {
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        super.refreshDimensions();
        // Puts the entity back at the coordinates saved before the base call, so a resize does not
        // shift it.
        this.setPos(x, y, z);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win. Floating comes first, then devouring, then the small-slime attack;
        // wandering and looking around apply only when those do not.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new DevourGoal(this));
        this.goalSelector.addGoal(2, new DevourSlimeAttackGoal(this));
        this.goalSelector.addGoal(5, new DevourSlimeRandomHopGoal(this));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    @Nullable
    public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                                 MobSpawnType spawnType,
                                                                 @Nullable net.minecraft.world.entity.SpawnGroupData spawnData) {
        net.minecraft.world.entity.SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnData);
        // The base roll is uniform from 1 to 4. On normal or hard difficulty (id 2 and up) it gets
        // a 50% chance of +1, capped at 4, so a roll of 3 can become 4 and a roll of 4 stays 4.
        int size = 1 + level.getRandom().nextInt(4);
        if (difficulty.getDifficulty().getId() >= 2 && level.getRandom().nextFloat() < 0.5F) {
            size = Math.min(MAX_SIZE, size + 1);
        }
        this.setSize(size, true);
        return data;
    }

    @Override
    public void tick() {
        // The animation is only advanced when not devouring; freezeWhileDevouring keeps it at zero
        // otherwise.
        if (!devouring) {
            this.squish += (this.targetSquish - this.squish) * 0.5F;
            this.oSquish = this.squish;
        }
        super.tick();

        if (devouring) {
            // Returns early so no landing particles or sounds play while the slime is pinned to a
            // player.
            this.freezeWhileDevouring();
            return;
        }

        // On the landing tick, size × 8 slime particles scatter within a radius of 0.5 × size, a
        // squish plays, and the body flattens (−0.5). Takeoff stretches it instead (1.0).
        if (this.onGround() && !this.wasOnGround) {
            int size = this.getSize();
            for (int i = 0; i < size * 8; i++) {
                float angle = this.random.nextFloat() * ((float) Math.PI * 2.0F);
                float dist = this.random.nextFloat() * 0.5F * size;
                this.level().addParticle(net.minecraft.core.particles.ParticleTypes.ITEM_SLIME,
                        this.getX() + Mth.sin(angle) * dist,
                        this.getY(),
                        this.getZ() + Mth.cos(angle) * dist,
                        0.0D, 0.0D, 0.0D);
            }
            this.playSound(this.getSquishSound(), this.getSoundVolume(),
                    ((this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F) / 0.8F);
            this.targetSquish = -0.5F;
        } else if (!this.onGround() && this.wasOnGround) {
            this.targetSquish = 1.0F;
        }

        this.wasOnGround = this.onGround();
        // The target decays by 40% each tick, so the squish settles back toward zero after each
        // hop.
        this.targetSquish *= 0.6F;
    }

    public float getSquish(float partialTick) {
        return Mth.lerp(partialTick, this.oSquish, this.squish);
    }

    public int getJumpDelay() {
        // Returns a random delay from 10 to 29 ticks.
        return this.random.nextInt(20) + 10;
    }

    public void playJumpSound() {
        // Kept silent while devouring, because a pounce leading into a catch should not sound
        // while the slime is latched on.
        if (this.devouring) {
            return;
        }
        this.playSound(this.isTiny() ? net.minecraft.sounds.SoundEvents.SLIME_JUMP_SMALL : net.minecraft.sounds.SoundEvents.SLIME_JUMP,
                this.getSoundVolume(),
                ((this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F) * 0.8F);
    }

    public void hopToward(LivingEntity target, double speed, boolean aggressive) {
        if (this.moveControl instanceof DevourSlimeMoveControl move) {
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // atan2 gives the angle from +x; subtracting 90 turns it into Minecraft yaw. A target
            // due +z gives atan2(1, 0) = 90, so the yaw is 0.
            float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            move.setDirection(yaw, aggressive);
            move.setWantedMovement(speed);
        }
    }

    public void setDevouring(boolean devouring) {
        // Repeated calls with the same value are ignored, so DevourGoal can clear the flag every
        // tick without side effects.
        if (this.devouring == devouring) {
            return;
        }
        this.devouring = devouring;
        // With gravity off, the slime stays where DevourGoal places it with setPos each tick.
        this.setNoGravity(devouring);
        this.setJumping(false);
        if (devouring) {
            this.freezeWhileDevouring();
            if (this.moveControl instanceof DevourSlimeMoveControl move) {
                move.stopJumping();
            }
        }
    }

    public boolean isDevouring() {
        return this.devouring;
    }

    /**
     * Zeros the motion and the squish state; wasOnGround is set true so no landing effect fires on
     * the first tick after release.
     */
    private void freezeWhileDevouring() {
        this.setDeltaMovement(Vec3.ZERO);
        this.setJumping(false);
        this.squish = 0.0F;
        this.oSquish = 0.0F;
        this.targetSquish = 0.0F;
        this.wasOnGround = true;
    }

    @Override
    public void travel(Vec3 travelVector) {
        // Movement input is discarded while devouring, so the movement control cannot drag the
        // slime off the player.
        if (this.devouring) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }
        super.travel(travelVector);
    }

    public void jumpFromGround() {
        if (this.devouring) {
            return;
        }
        Vec3 motion = this.getDeltaMovement();
        // Jump lift grows with size: 0.46 at size 1 and 0.58 at size 4.
        this.setDeltaMovement(motion.x, 0.42F + 0.04F * this.getSize(), motion.z);
        this.hasImpulse = true;
    }

    @Override
    public void remove(RemovalReason reason) {
        // Split into smaller slimes on death; children cannot split again
        if (!this.level().isClientSide && this.canSplit && this.isDeadOrDying() && reason != RemovalReason.CHANGED_DIMENSION) {
            int size = this.getSize();
            if (size > MIN_SIZE) {
                // Spawns 2 to 4 children of half the size, rounded down, so sizes 2 and 3 give
                // size 1 and size 4 gives size 2.
                int children = 2 + this.random.nextInt(3);
                for (int i = 0; i < children; i++) {
                    // Children are placed on a 2 × 2 grid: i % 2 picks the x side and i / 2 the z
                    // side, each ±0.5 × size × 0.25, so at size 4 the offsets are ±0.5 blocks.
                    float ox = ((i % 2) - 0.5F) * size * 0.25F;
                    float oz = ((i / 2) - 0.5F) * size * 0.25F;
                    DevourSlimeEntity child = ModEntities.DEVOUR_SLIME.get().create(this.level());
                    if (child != null) {
                        child.setSize(size / 2, true);
                        child.canSplit = false;
                        child.moveTo(this.getX() + ox, this.getY() + 0.5D, this.getZ() + oz,
                                this.random.nextFloat() * 360.0F, 0.0F);
                        this.level().addFreshEntity(child);
                    }
                }
            }
        }
        super.remove(reason);
    }

    public float getDevourRange() {
        // Size 1 to 4 gives a range of 2.15 to 3.2 blocks, pull strength 0.16 to 0.28, and damage
        // 1.5 to 3.0.
        return 1.8F + this.getSize() * 0.35F;
    }

    public double getDevourPullStrength() {
        return 0.12D + 0.04D * this.getSize();
    }

    public float getDevourDamage() {
        return 1.0F + 0.5F * this.getSize();
    }

    public boolean canDevour(LivingEntity target) {
        // A size 1 slime can never devour; it uses DevourSlimeAttackGoal instead.
        return this.getSize() >= 2 && target instanceof Player && target.isAlive() && !target.isSpectator();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Size is saved as an offset from MIN_SIZE, and the read side adds it back; a missing tag
        // loads as size 1.
        tag.putInt("Size", this.getSize() - MIN_SIZE);
        tag.putBoolean("CanSplit", this.canSplit);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        int size = tag.contains("Size") ? tag.getInt("Size") + MIN_SIZE : MIN_SIZE;
        this.setSize(size, false);
        // When the tag is absent, canSplit keeps its default of true.
        if (tag.contains("CanSplit")) {
            this.canSplit = tag.getBoolean("CanSplit");
        }
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return this.isTiny() ? net.minecraft.sounds.SoundEvents.SLIME_HURT_SMALL : net.minecraft.sounds.SoundEvents.SLIME_HURT;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return this.isTiny() ? net.minecraft.sounds.SoundEvents.SLIME_DEATH_SMALL : net.minecraft.sounds.SoundEvents.SLIME_DEATH;
    }

    protected net.minecraft.sounds.SoundEvent getSquishSound() {
        return this.isTiny() ? net.minecraft.sounds.SoundEvents.SLIME_SQUISH_SMALL : net.minecraft.sounds.SoundEvents.SLIME_SQUISH;
    }

    @Nullable
    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        return null;
    }

    private boolean isTiny() {
        // Size 1 uses the small-slime sound variants.
        return this.getSize() <= MIN_SIZE;
    }

    protected float getSoundVolume() {
        // Volume scales linearly with size: 0.4 at size 1 and 1.6 at size 4.
        return 0.4F * this.getSize();
    }

    @Override
    public int getMaxHeadXRot() {
        // Zero keeps the head from pitching up or down.
        return 0;
    }

    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    @Override
    public boolean isPushable() {
        // Other entities cannot push it, which also keeps a devouring slime from being shoved off
        // its player.
        return false;
    }
}
