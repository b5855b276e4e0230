/*
 * Makes an idle slime wander while it has no target and is on the ground or in water or lava. It
 * picks a random heading, keeps it for 40 to 99 ticks, and feeds it to the movement control every
 * tick at speed 1.0.
 */
package cn.jaltatro.fatepath.entity.devour;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

public class DevourSlimeRandomHopGoal extends Goal {
    private final DevourSlimeEntity slime;
    private float chosenYaw;
    private int nextChangeTicks;

    public DevourSlimeRandomHopGoal(DevourSlimeEntity slime) {
        this.slime = slime;
        // Only the LOOK flag is claimed, leaving MOVE free for the attack goals.
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return this.slime.getTarget() == null
                && (this.slime.onGround() || this.slime.isInWater() || this.slime.isInLava());
    }

    @Override
    public void tick() {
        // The counter starts at 0, so the first tick picks a heading at once.
        if (--this.nextChangeTicks <= 0) {
            this.nextChangeTicks = this.adjustedTickDelay(40 + this.slime.getRandom().nextInt(60));
            this.chosenYaw = this.slime.getRandom().nextFloat() * 360.0F;
        }

        if (this.slime.getMoveControl() instanceof DevourSlimeMoveControl move) {
            move.setDirection(this.chosenYaw, false);
            move.setWantedMovement(1.0D);
        }
    }
}
