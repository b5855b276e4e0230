// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: only what Fatepath calls (turns the head at once).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
        setLookAt(entity);
    }

    /**
     * Turns head yaw at once, ignoring pitch; Minecraft turns gradually over ticks.
     */
    public void setLookAt(double x, double y, double z) {
        mob.setYHeadRot((float) (Math.atan2(z - mob.getZ(), x - mob.getX()) * (180.0 / Math.PI)) - 90.0F);
    }

    public void setLookAt(double x, double y, double z, float deltaYaw, float deltaPitch) {
        setLookAt(x, y, z);
    }

    public void tick() {
    }
}
