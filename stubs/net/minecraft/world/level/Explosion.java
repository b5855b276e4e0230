// Stand-in for Minecraft's net.minecraft.world.level.Explosion: only what Fatepath calls (entities only; no block damage).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                     double x, double y, double z, float radius, boolean fire) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, source);
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.fire = fire;
    }

    public Vec3 center() { return center; }
    public float radius() { return radius; }
    @Nullable public Entity getDirectSourceEntity() { return source; }
    public DamageSource getDamageSource() { return damageSource; }

    /** The stand-in has no block occlusion: every entity in reach is fully seen. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        // Always 1 here; the game casts rays through blocks to find this fraction.
        return 1.0F;
    }

    /** Hurts and pushes each entity within twice the radius that the calculator allows. */
    public void explode() {
        // Breaks and ignites no blocks, whatever fire says, unlike the game.
        double reach = radius * 2.0;
        AABB box = new AABB(center.x - reach - 1, center.y - reach - 1, center.z - reach - 1, center.x + reach + 1, center.y + reach + 1, center.z + reach + 1);
        for (Entity entity : level.getEntities(source, box)) {
            double distance = Math.sqrt(entity.distanceToSqr(center));
            if (distance / reach > 1.0 || !calculator.shouldDamageEntity(this, entity)) {
                continue;
            }
            entity.hurt(damageSource, calculator.getEntityDamageAmount(this, entity));
            if (distance > 0) {
                // The game also lowers this push by explosion knockback resistance; the stub does
                // not.
                double push = (1.0 - distance / reach) * getSeenPercent(center, entity);
                entity.setDeltaMovement(entity.getDeltaMovement().add(entity.position().subtract(center).normalize().scale(push)));
            }
        }
    }
}
