// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl: only what Fatepath calls (a simple record of the wanted move).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void tick() {
    }

    /** Turns from one angle towards another by at most the given step, in degrees. */
    protected float rotlerp(float from, float to, float maxStep) {
        float delta = net.minecraft.util.Mth.wrapDegrees(to - from);
        delta = Math.max(-maxStep, Math.min(maxStep, delta));
        float result = from + delta;
        if (result < 0.0F) result += 360.0F; else if (result > 360.0F) result -= 360.0F;
        return result;
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
