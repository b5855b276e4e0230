// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever last hurt the mob. */
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;

    /**
     * Ignores the classes passed; Minecraft skips attackers of those types.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return attacker != null && mob.getLastHurtByMobTimestamp() != timestamp && mob.canAttack(attacker);
    }

    @Override
    public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
    }
}
