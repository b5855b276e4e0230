/*
 * Shared base for the three summon targeting goals. Subclasses resolve the owner in canUse, which
 * caches it in the owner field; start reuses that cache, and stop clears it. Continuing requires a
 * live, non-spectating owner and a live target within 16 blocks that the summon service still
 * allows.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

abstract class SummonTargetGoalBase extends TargetGoal {
    @Nullable
    protected ServerPlayer owner;

    protected SummonTargetGoalBase(Mob mob) {
        // false turns off the line-of-sight requirement of the vanilla target goal.
        super(mob, false);
        // Only TARGET is claimed, so these goals run alongside movement goals.
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Nullable
    protected ServerPlayer resolveOwner() {
        // Stores the owner in the shared field as well as returning it, so later calls can use it.
        owner = SummonService.getOwner(mob);
        return owner;
    }

    protected boolean canAcquireTarget() {
        return SummonService.canAcquireTarget(mob);
    }

    protected boolean canTarget(LivingEntity target, ServerPlayer owner) {
        return SummonService.isAllowedTarget(mob, owner, target);
    }

    protected void assignTarget(LivingEntity target) {
        SummonService.setAttackTarget(mob, target);
    }

    @Override
    public void start() {
        // Covers a start that was not preceded by canUse, which would otherwise leave owner null.
        if (owner == null) {
            resolveOwner();
        }
        super.start();
    }

    @Override
    public void stop() {
        owner = null;
        super.stop();
    }

    @Override
    public boolean canContinueToUse() {
        if (!canAcquireTarget()) {
            return false;
        }
        // Clearing the cache here forces the next canUse to look the owner up again.
        if (owner == null || !owner.isAlive() || owner.isRemoved() || owner.isSpectator()) {
            owner = null;
            return false;
        }
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        // 16 blocks, compared squared (256); a target that runs farther off is dropped.
        if (mob.distanceToSqr(target) > 16.0 * 16.0) {
            return false;
        }
        return canTarget(target, owner);
    }
}
