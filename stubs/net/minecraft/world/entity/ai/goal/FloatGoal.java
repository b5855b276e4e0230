// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.FloatGoal: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/**
 * No jumping or lava here, unlike Minecraft.
 */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return mob.isInWater();
    }
}
