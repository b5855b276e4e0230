/*
 * Works out where a targeted spell lands along the player's line of sight. resolveStrikePoint
 * first asks pickEntityOrBlock for the nearest pickable entity or block within range plus a small
 * margin. If that does not give a usable target, it clips against blocks alone, and finally uses
 * the point at full range in open air. Hits past the range return TOO_FAR; otherwise the result is
 * OK with a position, plus the entity when a living one was aimed at.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 法术打击点解析。
 */
public final class SpellStrikeAim {
    /**
     * The ray reaches a little past range, so a target just beyond it is found and reported
     * TOO_FAR rather than skipped. For example, range 20 gives a 20.5 ray, and a block at 20.3
     * returns TOO_FAR.
     */
    private static final double RAYCAST_MARGIN = 0.5D;

    private SpellStrikeAim() {
    }

    public enum StrikePointResult {
        TOO_FAR,
        OK
    }

    /**
     * A TOO_FAR point carries Vec3.ZERO, so callers must check result before using position.
     */
    public record StrikePoint(StrikePointResult result, Vec3 position, @Nullable LivingEntity aimedEntity) {
        public static StrikePoint tooFar() {
            return new StrikePoint(StrikePointResult.TOO_FAR, Vec3.ZERO, null);
        }

        public static StrikePoint at(Vec3 position) {
            return at(position, null);
        }

        public static StrikePoint at(Vec3 position, @Nullable LivingEntity aimedEntity) {
            return new StrikePoint(StrikePointResult.OK, position, aimedEntity);
        }
    }

    public static StrikePoint resolveStrikePoint(ServerPlayer player, float range) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double maxRange = range + RAYCAST_MARGIN;

        HitResult pick = pickEntityOrBlock(player, eye, look, maxRange);
        if (pick.getType() == HitResult.Type.ENTITY) {
            EntityHitResult ehr = (EntityHitResult) pick;
            // Only a living entity that is alive and is not the caster counts as a target. Any
            // other entity hit is not BLOCK either, so control falls through to the plain block
            // clip below.
            if (ehr.getEntity() instanceof LivingEntity living
                    && living.isAlive()
                    && living != player) {
                // Distance is measured to the ray's hit point on the entity's box, but the strike
                // position returned is the entity's own position.
                if (eye.distanceTo(ehr.getLocation()) > range) {
                    return StrikePoint.tooFar();
                }
                return StrikePoint.at(new Vec3(living.getX(), living.getY(), living.getZ()), living);
            }
        }
        if (pick.getType() == HitResult.Type.BLOCK) {
            BlockHitResult bhr = (BlockHitResult) pick;
            if (eye.distanceTo(bhr.getLocation()) > range) {
                return StrikePoint.tooFar();
            }
            return StrikePoint.at(bhr.getLocation());
        }

        // Reached when the pick missed or hit an unusable entity. This clip uses block collision
        // shapes, ignores fluids and entities, and runs out to maxRange.
        Vec3 end = eye.add(look.scale(maxRange));
        BlockHitResult block = player.serverLevel().clip(new ClipContext(
                eye,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        if (block.getType() == HitResult.Type.BLOCK) {
            if (eye.distanceTo(block.getLocation()) > range) {
                return StrikePoint.tooFar();
            }
            return StrikePoint.at(block.getLocation());
        }
        // Nothing solid lies within maxRange, so the strike lands in the air exactly range blocks
        // along the look direction.
        return StrikePoint.at(eye.add(look.scale(range)));
    }

    /**
     * Partial tick is 0 and fluids are excluded. Entity.pick clips blocks only: a pickable entity
     * on the ray short of that block comes first.
     */
    static HitResult pickEntityOrBlock(ServerPlayer player, Vec3 eye, Vec3 look, double maxRange) {
        // The result is either the first block hit or the miss point at maxRange. The entity
        // search below only covers the segment from the eye to that point, so entities behind a
        // block are not chosen.
        HitResult pick = player.pick(maxRange, 0F, false);
        // The search box is the player's bounding box stretched along the look vector and grown by
        // 1 on each side. Candidates are limited to pickable entities within maxRange squared,
        // measured as squared distance.
        EntityHitResult aimed = ProjectileUtil.getEntityHitResult(player, eye, pick.getLocation(),
                player.getBoundingBox().expandTowards(look.scale(maxRange)).inflate(1.0D), Entity::isPickable, maxRange * maxRange);
        return aimed != null ? aimed : pick;
    }
}
