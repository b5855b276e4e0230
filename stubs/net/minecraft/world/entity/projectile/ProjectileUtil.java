// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: only what Fatepath calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The first block or entity along this tick's motion; an entity nearer than the block wins. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        Vec3 to = from.add(projectile.getDeltaMovement());
        HitResult hit = projectile.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = getEntityHitResult(projectile, from, to,
                projectile.getBoundingBox().expandTowards(projectile.getDeltaMovement()).inflate(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        // The result's location is the entry point here; the game's version of this search returns
        // the entity's own position as the location.
        return nearest(projectile, from, to, area, filter, 0.3, Double.MAX_VALUE);
    }

    /** The crosshair's search: the nearest entity in the area (but the shooter) whose box the segment crosses, within the squared distance. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        return nearest(shooter, from, to, area, filter, 0.0, maxDistanceSqr);
    }

    @Nullable
    private static EntityHitResult nearest(Entity except, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double grow, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : except.level().getEntities(except, area, filter)) {
            AABB box = entity.getBoundingBox().inflate(grow);
            Vec3 point = box.contains(from) ? from : clip(box, from, to);
            if (point != null) {
                double distance = from.distanceToSqr(point);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new EntityHitResult(entity, point);
                }
            }
        }
        return best;
    }

    /** Where the segment from-to first enters the box, or null (slab test). */
    @Nullable
    static Vec3 clip(AABB box, Vec3 from, Vec3 to) {
        double[] lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        double[] start = {from.x, from.y, from.z}, delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double tMin = 0.0, tMax = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < lo[axis] || start[axis] > hi[axis]) return null;
                continue;
            }
            double t1 = (lo[axis] - start[axis]) / delta[axis], t2 = (hi[axis] - start[axis]) / delta[axis];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return null;
        }
        return from.add(to.subtract(from).scale(tMin));
    }
}
