// Stand-in for Minecraft's net.minecraft.world.entity.Mob: only what Fatepath calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A mob: goal and target selectors run on the server tick; movement controls are simple records. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected int xpReward;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired, aggressive, noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.lookControl = new LookControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = new PathNavigation(this);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    /**
     * Any non-air block below passes here, whereas the game asks that block whether it is a valid
     * spawn for this type.
     */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return spawnType == MobSpawnType.SPAWNER || !level.getBlockState(pos.below()).isAir();
    }

    /**
     * Applies nothing here, unlike the game, which adds a random follow-range bonus and may make
     * the mob left-handed.
     */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnData) {
        return spawnData;
    }

    @Override
    public void aiStep() {
        if (!noAi && !level().isClientSide()) {
            targetSelector.tick();
            goalSelector.tick();
            navigation.tick();
            customServerAiStep();
            moveControl.tick();
            lookControl.tick();
            jumpControl.tick();
        }
        super.aiStep();
    }

    protected void customServerAiStep() {
    }

    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public PathNavigation getNavigation() { return navigation; }
    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }
    protected boolean isSunBurnTick() { return false; }
    /**
     * HOSTILE for every mob here, whereas in the game mobs default to NEUTRAL and monsters
     * override it.
     */
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
    @Nullable protected SoundEvent getAmbientSound() { return null; }

    public boolean doHurtTarget(Entity target) {
        // No knockback or enchantment effects are applied here, unlike the game.
        boolean hurt = target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (hurt) {
            setLastHurtMob(target);
        }
        return hurt;
    }

    public boolean checkSpawnRules(net.minecraft.world.level.LevelAccessor level, MobSpawnType spawnType) {
        return true;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("NoAI", noAi);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }

    @Override
    public final net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
}
