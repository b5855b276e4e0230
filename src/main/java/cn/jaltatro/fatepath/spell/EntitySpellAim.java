/*
 * Aiming helpers for entity casters. faceTarget turns the caster's body, head and pitch toward the
 * target's eyes. aimDirection returns a unit vector from eye to eye, or the caster's look
 * direction when there is no usable target.
 */
package cn.jaltatro.fatepath.spell;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** 生物释法时的朝向：有存活目标时朝向目标，否则沿当前视线方向。 */
public final class EntitySpellAim {
    private EntitySpellAim() {
    }

    public static void faceTarget(LivingEntity caster, LivingEntity target) {
        Vec3 eye = target.getEyePosition();
        double dx = eye.x - caster.getX();
        // The caster's feet plus its eye height gives its eye level, so dy is measured eye to eye.
        double dy = eye.y - (caster.getY() + caster.getEyeHeight());
        double dz = eye.z - caster.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // atan2 gives 0 along +X while Minecraft yaw 0 faces +Z, hence the -90 degrees. Pitch is
        // negated because positive pitch looks down.
        caster.setYRot((float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        caster.setXRot((float) -(Mth.atan2(dy, horizontal) * (180.0 / Math.PI)));
        caster.yHeadRot = caster.getYRot();
        caster.yBodyRot = caster.getYRot();
    }

    public static Vec3 aimDirection(LivingEntity caster, @Nullable LivingEntity target) {
        if (target != null && target.isAlive()) {
            Vec3 aim = target.getEyePosition().subtract(caster.getEyePosition());
            // Avoids normalizing a near-zero vector when both eyes coincide; the look direction is
            // used instead.
            if (aim.lengthSqr() > 1.0E-6) {
                return aim.normalize();
            }
        }
        return caster.getLookAngle();
    }
}
