// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.TargetGoal: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    /**
     * Drops targets past a fixed 32 blocks; Minecraft uses the mob's follow range attribute.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        return target != null && target.isAlive() && mob.canAttack(target) && mob.distanceToSqr(target) <= 32 * 32;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}
