// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Targets the nearest living entity of a class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    /**
     * Searches every call with no sight check; Minecraft tries one call in ten by default and
     * honours mustSee.
     */
    @Override
    public boolean canUse() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        targetMob = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                        e -> e != mob && mob.canAttack(e))
                .stream().min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return targetMob != null;
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
    }
}
