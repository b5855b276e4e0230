// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: only what Fatepath calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.EventHooks;

/** Flies straight with gravity; a hit (unless ProjectileImpactEvent cancels it) damages by speed, or sticks in a block. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            hitTargetOrDeflectSelf(hit);
        }
        if (isRemoved() || inGround) {
            return;
        }
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, -0.05, 0));
        // This counts every tick in flight; the game instead removes an arrow 1200 ticks after it
        // lands, while a stuck arrow here stays.
        if (tickCount > 1200) {
            discard();
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        float damage = (float) Math.ceil(Math.max(getDeltaMovement().length() * baseDamage, 0.0));
        Entity owner = getOwner();
        // This uses MOB_PROJECTILE damage; the game's arrows deal ARROW damage and can add a
        // critical bonus.
        target.hurt(damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_PROJECTILE, this, owner == null ? this : owner), damage);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        inGround = true;
    }
}
