/*
 * Keeps the summon's expiry and target checks running at low cost. Checks happen once every
 * CHECK_INTERVAL goal ticks, and each mob starts at an offset derived from its UUID so many
 * summons do not all check on the same tick.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Periodically expires the summon and sanitizes its attack target.
 */
public final class SummonLifecycleGoal extends Goal {
    private static final int CHECK_INTERVAL = 20;

    private final Mob mob;

    private int ticksUntilCheck;

    public SummonLifecycleGoal(Mob mob) {
        this.mob = mob;
        // Without flags the goal never competes with movement, look or targeting goals.
        this.setFlags(EnumSet.noneOf(Goal.Flag.class));
        this.ticksUntilCheck = staggerOffset(mob);
    }

    @Override
    public boolean canUse() {
        return SummonService.isSummoned(mob) && mob.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return false;
    }

    @Override
    public void tick() {
        if (--ticksUntilCheck > 0) {
            return;
        }

        // The countdown is reset before the service calls, so expiry removing the mob does not
        // leave it in a bad state.
        ticksUntilCheck = CHECK_INTERVAL;
        SummonService.tryExpireSummon(mob);
        SummonService.sanitizeAttackTarget(mob);
    }

    private static int staggerOffset(Mob mob) {
        // floorMod keeps the result in 0..19 even for negative hashes, e.g. -45 gives 15. An
        // offset of 0 or 1 runs the first check on the first tick.
        return Math.floorMod(mob.getUUID().hashCode(), CHECK_INTERVAL);
    }
}
