// Stand-in for Minecraft's net.minecraft.world.entity.projectile.EvokerFangs: only what Fatepath calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** After its warmup the fangs bite each living entity inside them once (6 magic damage), then vanish. */
public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private int lifeTicks = 22;
    private boolean bitten;
    @Nullable private LivingEntity owner;
    @Nullable private UUID ownerUUID;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        setOwner(owner);
        setYRot(yRot * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public LivingEntity getOwner() {
        if (owner == null && ownerUUID != null && level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(ownerUUID) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        if (--warmupDelayTicks < 0) {
            // The fangs bite on the first tick after the warmup; the game's fangs bite eight ticks
            // later, when the countdown reaches -8, and also send the biting animation to clients.
            if (!bitten) {
                bitten = true;
                for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2))) {
                    dealDamageTo(target);
                }
            }
            if (--lifeTicks < 0) {
                discard();
            }
        }
    }

    private void dealDamageTo(LivingEntity target) {
        LivingEntity caster = getOwner();
        if (!target.isAlive() || target.isInvulnerable() || target == caster) {
            return;
        }
        if (caster == null) {
            target.hurt(damageSources().magic(), 6.0F);
        } else if (!caster.isAlliedTo(target)) {
            target.hurt(damageSources().indirectMagic(this, caster), 6.0F);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        warmupDelayTicks = tag.getInt("Warmup");
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Warmup", warmupDelayTicks);
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
    }
}
