/*
 * Chases and bumps any living target in sight, for size 1 slimes only. Each tick it hops toward
 * the target; on contact it hits the target, then waits 20 ticks before the next hit, and shoves
 * the target lightly away.
 */
package cn.jaltatro.fatepath.entity.devour;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class DevourSlimeAttackGoal extends Goal {
    private final DevourSlimeEntity slime;
    private int damageCooldown;

    public DevourSlimeAttackGoal(DevourSlimeEntity slime) {
        this.slime = slime;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.slime.getTarget();
        // Size under 2 is the exact complement of the size check in canDevour, so at most one of
        // the two attack goals can apply to a given slime.
        return this.slime.getSize() < 2
                && target != null
                && target.isAlive()
                && this.slime.hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return this.canUse();
    }

    @Override
    public void start() {
        this.damageCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = this.slime.getTarget();
        if (target == null) {
            return;
        }

        if (this.damageCooldown > 0) {
            this.damageCooldown--;
        }

        this.slime.getLookControl().setLookAt(target, 30.0F, 30.0F);
        this.slime.hopToward(target, 1.3D, true);

        // The target's box is grown by 0.15 so a hit counts on near contact, not only on overlap.
        if (this.slime.getBoundingBox().intersects(target.getBoundingBox().inflate(0.15D)) && this.damageCooldown <= 0) {
            this.slime.doHurtTarget(target);
            this.damageCooldown = 20;
            // Pushes the target 0.15 horizontally away from the slime, plus 0.08 upward.
            Vec3 knock = target.position().subtract(this.slime.position()).normalize().scale(0.15D);
            target.setDeltaMovement(target.getDeltaMovement().add(knock.x, 0.08D, knock.z));
            target.hurtMarked = true;
        }
    }
}
