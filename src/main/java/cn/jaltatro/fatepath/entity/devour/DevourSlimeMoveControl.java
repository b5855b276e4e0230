/*
 * Drives a devour slime's motion each tick. Callers set a facing and a wanted speed, and tick
 * turns the body toward that yaw, then starts a hop only when the slime is grounded and its delay
 * counter has run out, zeroing forward motion between hops. Each setWantedMovement request is used
 * up by one tick, so callers must repeat it every tick to keep moving.
 */
package cn.jaltatro.fatepath.entity.devour;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;

/**
 * Slime-style movement: the slime turns to the chosen yaw and moves only by hopping, one hop per
 * jump delay (a third of it when aggressive). While devouring it stays idle.
 */
public class DevourSlimeMoveControl extends MoveControl {
    private final DevourSlimeEntity slime;
    private float yRot;
    private int jumpDelay;
    private boolean aggressive;

    public DevourSlimeMoveControl(DevourSlimeEntity slime) {
        super(slime);
        this.slime = slime;
        this.yRot = slime.getYRot();
    }

    public void setDirection(float yRot, boolean aggressive) {
        this.yRot = yRot;
        this.aggressive = aggressive;
    }

    public void setWantedMovement(double speed) {
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    public void stopJumping() {
        this.jumpDelay = 0;
        this.operation = Operation.WAIT;
        this.slime.setSpeed(0.0F);
        this.slime.setZza(0.0F);
    }

    @Override
    public void tick() {
        if (this.slime.isDevouring()) {
            stopJumping();
            return;
        }
        // Turns at most 90 degrees per tick toward the wanted yaw; head and body copy it so the
        // model does not lag behind.
        this.slime.setYRot(rotlerp(this.slime.getYRot(), this.yRot, 90.0F));
        this.slime.setYHeadRot(this.slime.getYRot());
        this.slime.setYBodyRot(this.slime.getYRot());
        if (this.operation != Operation.MOVE_TO) {
            this.slime.setZza(0.0F);
            return;
        }
        this.operation = Operation.WAIT;
        this.slime.setSpeed((float) (this.speedModifier * this.slime.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        if (!this.slime.onGround()) {
            return;
        }
        // The decrement happens after the check, so a delay of 0 hops on the first grounded tick;
        // an aggressive slime with a jump delay of 10 reloads to 10 / 3 = 3 by integer division.
        if (this.jumpDelay-- <= 0) {
            this.jumpDelay = this.slime.getJumpDelay();
            if (this.aggressive) {
                this.jumpDelay /= 3;
            }
            this.slime.getJumpControl().jump();
            this.slime.playJumpSound();
        } else {
            this.slime.xxa = 0.0F;
            this.slime.zza = 0.0F;
            this.slime.setSpeed(0.0F);
        }
    }
}
