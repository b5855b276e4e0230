/*
 * Makes a summoned mob walk back to its owner, with hysteresis. The goal starts only once the mob
 * is at least 10 blocks away and keeps running until it is within 2 blocks, so the mob does not
 * stutter at one threshold. Each tick the mob looks at the owner. About every 10 ticks it either
 * re-paths or, from 12 blocks away, teleports next to the owner. The goal claims MOVE and LOOK, so
 * other movement goals pause while it runs.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public final class SummonFollowOwnerGoal extends Goal {
    /**
     * Squared to compare against distanceToSqr without a square root: 12 blocks is 144.
     */
    private static final double TELEPORT_DISTANCE_SQR = 12.0 * 12.0;
    private static final double SPEED = 1.0;
    private static final float START_DISTANCE = 10.0F;
    private static final float STOP_DISTANCE = 2.0F;

    private final Mob mob;

    private Player owner;
    private int timeToRecalcPath;

    public SummonFollowOwnerGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!SummonService.isSummoned(mob) || SummonService.isStaying(mob) || !mob.isAlive()) {
            return false;
        }
        ServerPlayer player = SummonService.getOwner(mob);
        if (!isFollowableOwner(player)) {
            return false;
        }
        // The mob must be at least START_DISTANCE away to begin, e.g. 9 blocks gives 81 < 100, so
        // the goal does not start.
        if (mob.distanceToSqr(player) < START_DISTANCE * START_DISTANCE) {
            return false;
        }
        owner = player;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        if (!SummonService.isSummoned(mob) || SummonService.isStaying(mob) || !mob.isAlive()) {
            return false;
        }
        ServerPlayer player = SummonService.getOwner(mob);
        if (!isFollowableOwner(player)) {
            return false;
        }
        // Stopping at 2 blocks (4 squared) while starting at 10 leaves a band where the mob stays
        // put.
        if (mob.distanceToSqr(player) <= STOP_DISTANCE * STOP_DISTANCE) {
            return false;
        }
        owner = player;
        return true;
    }

    @Override
    public void start() {
        // Resetting to 0 makes the first tick decrement to -1 and act at once instead of waiting a
        // full delay.
        timeToRecalcPath = 0;
    }

    @Override
    public void stop() {
        owner = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        // The cached owner can leave the dimension between checks, and pathing across levels is
        // meaningless.
        if (owner == null || owner.level() != mob.level()) {
            return;
        }

        mob.getLookControl().setLookAt(owner, START_DISTANCE, mob.getMaxHeadYRot());

        // The mob keeps looking at the owner every tick, but navigation is only recomputed when
        // this countdown runs out.
        if (--timeToRecalcPath > 0) {
            return;
        }
        timeToRecalcPath = adjustedTickDelay(10);

        // Riding mobs keep their timer reset but neither path nor teleport.
        if (mob.isPassenger()) {
            return;
        }

        // Distance of 12 blocks or more teleports the mob, closer distances walk it; e.g. 13
        // blocks gives 169 >= 144, so the mob teleports.
        if (mob.distanceToSqr(owner) >= TELEPORT_DISTANCE_SQR) {
            SummonService.teleportNearOwner(mob, owner);
        } else {
            mob.getNavigation().moveTo(owner, SPEED);
        }
    }

    private boolean isFollowableOwner(ServerPlayer owner) {
        return owner != null && !owner.isSpectator() && owner.level() == mob.level();
    }
}
