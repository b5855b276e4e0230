/*
 * Defines the dwarf mob: its base attributes, its goals, and a variant kept in synced entity data.
 * finalizeSpawn rolls the variant when the mob is spawned, saving writes it by serialized name,
 * and loading writes it back through setVariant. Only the variant's numeric id is held in the
 * synced data.
 */
package cn.jaltatro.fatepath.entity.dwarf;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A dwarf: a neutral humanoid that fights back when hurt. Its variant is synced to clients (model
 * and texture) and saved by name; natural spawns pick MALE or FEMALE.
 */
public class DwarfEntity extends PathfinderMob {
    /**
     * Holds the variant as its integer id, so the synced data is a plain INT and getVariant maps
     * it back through byId.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(DwarfEntity.class, EntityDataSerializers.INT);

    public DwarfEntity(EntityType<? extends DwarfEntity> type, Level level) {
        super(type, level);
    }

    /**
     * These values apply only once the builder is registered as the DWARF type's attributes; the
     * follow range of 24 also bounds how far a target is tracked.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ATTACK_DAMAGE, 4.0D)
                .add(Attributes.FOLLOW_RANGE, 24.0D);
    }

    /** The plain mob spawn rules. */
    public static boolean checkDwarfSpawnRules(EntityType<DwarfEntity> type, ServerLevelAccessor level,
                                               MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Each dwarf starts as MALE until finalizeSpawn or loaded save data replaces it, so one
        // created without either stays MALE.
        builder.define(DATA_VARIANT, DwarfVariant.MALE.id());
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // A speed multiplier of 1.0; true keeps the dwarf chasing its target even when the target
        // is out of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // The only target goal, so the dwarf attacks only what hurt it, which is what keeps it
        // neutral.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    public DwarfVariant getVariant() {
        return DwarfVariant.byId(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(DwarfVariant variant) {
        this.entityData.set(DATA_VARIANT, variant.id());
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType spawnType, @Nullable SpawnGroupData spawnData) {
        // The spawn type is not checked, so every caller of finalizeSpawn gets a random natural
        // variant, and it is set before the superclass finishes spawning.
        this.setVariant(DwarfVariant.randomNatural(level.getRandom()));
        return super.finalizeSpawn(level, difficulty, spawnType, spawnData);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Variant", this.getVariant().getSerializedName());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without Variant keeps the current value rather than resetting it; byName decides
        // what an unknown name becomes.
        if (tag.contains("Variant")) {
            this.setVariant(DwarfVariant.byName(tag.getString("Variant")));
        }
    }
}
