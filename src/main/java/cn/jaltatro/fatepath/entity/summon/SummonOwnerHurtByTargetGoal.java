/*
 * Makes the summon attack whatever last hurt its owner, once per hurt event, using the owner's
 * hurt timestamp to detect new events.
 */
package cn.jaltatro.fatepath.entity.summon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class SummonOwnerHurtByTargetGoal extends SummonTargetGoalBase {
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public SummonOwnerHurtByTargetGoal(Mob mob) {
        super(mob);
    }

    @Override
    public boolean canUse() {
        if (!canAcquireTarget()) {
            return false;
        }
        ServerPlayer owner = resolveOwner();
        if (owner == null) {
            return false;
        }
        ownerLastHurtBy = owner.getLastHurtByMob();
        int hurtTimestamp = owner.getLastHurtByMobTimestamp();
        // The stored timestamp starts at 0, so an owner never hurt produces nothing, and a hit
        // already acted on is not re-used.
        if (hurtTimestamp == timestamp || ownerLastHurtBy == null) {
            return false;
        }
        return canTarget(ownerLastHurtBy, owner);
    }

    @Override
    public void start() {
        assignTarget(ownerLastHurtBy);
        // owner was resolved by canUse, and the null guard only protects the timestamp read.
        if (owner != null) {
            timestamp = owner.getLastHurtByMobTimestamp();
        }
        super.start();
    }
}
