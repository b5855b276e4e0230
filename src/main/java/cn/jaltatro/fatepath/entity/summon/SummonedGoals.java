/*
 * Installs the summon AI on a mob. First every vanilla targeting goal is removed, so only summon
 * target goals remain. Then lifecycle, follow and the three targeting goals are added, each only
 * if missing, so calling bootstrap more than once does not stack duplicates. The has* helpers scan
 * the selectors by goal type.
 */
package cn.jaltatro.fatepath.entity.summon;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

public final class SummonedGoals {
    private SummonedGoals() {
    }

    public static void bootstrap(Mob mob) {
        // Must run before the target goals are added, because it removes every target goal that is
        // not a summon one.
        stripDefaultPlayerTargeting(mob);
        stripLegacySummonTargeting(mob);
        if (!hasSummonLifecycleGoal(mob)) {
            // Priority 1 places the lifecycle check ahead of most goals. It claims no flags, so it
            // blocks nothing.
            mob.goalSelector.addGoal(1, new SummonLifecycleGoal(mob));
        }
        if (!hasSummonFollowGoal(mob)) {
            mob.goalSelector.addGoal(4, new SummonFollowOwnerGoal(mob));
        }
        // The three targeting goals go in as a set: defending the owner first, then self-defense,
        // then joining the owner's attacks.
        if (!hasSummonTargetGoals(mob)) {
            mob.targetSelector.addGoal(1, new SummonOwnerHurtByTargetGoal(mob));
            mob.targetSelector.addGoal(2, new SummonHurtByTargetGoal(mob));
            mob.targetSelector.addGoal(3, new SummonOwnerHurtTargetGoal(mob));
        }
    }

    /**
     * Adds only the lifecycle goal, for mobs that should expire without the full summon goal set.
     */
    public static void ensureLifecycle(Mob mob) {
        if (!hasSummonLifecycleGoal(mob)) {
            mob.goalSelector.addGoal(1, new SummonLifecycleGoal(mob));
        }
    }

    public static void stripDefaultPlayerTargeting(Mob mob) {
        // Removes by type, so any target goal extending SummonTargetGoalBase survives.
        mob.targetSelector.getAvailableGoals().removeIf(wrapped -> !(wrapped.getGoal() instanceof SummonTargetGoalBase));
    }

    /**
     * Removes target goals of the legacy SummonTargetGoal class, matched by simple class name.
     */
    private static void stripLegacySummonTargeting(Mob mob) {
        mob.targetSelector.getAvailableGoals().removeIf(wrapped ->
                "SummonTargetGoal".equals(wrapped.getGoal().getClass().getSimpleName()));
    }

    public static boolean hasSummonTargetGoals(Mob mob) {
        for (WrappedGoal wrapped : mob.targetSelector.getAvailableGoals()) {
            Goal goal = wrapped.getGoal();
            if (goal instanceof SummonTargetGoalBase) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSummonFollowGoal(Mob mob) {
        for (WrappedGoal wrapped : mob.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal() instanceof SummonFollowOwnerGoal) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSummonLifecycleGoal(Mob mob) {
        for (WrappedGoal wrapped : mob.goalSelector.getAvailableGoals()) {
            if (wrapped.getGoal() instanceof SummonLifecycleGoal) {
                return true;
            }
        }
        return false;
    }
}
