/*
 * Makes the summon join in on whatever its owner last attacked, firing once per new attack by
 * comparing the owner's last-hurt timestamp.
 */
package cn.jaltatro.fatepath.entity.summon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class SummonOwnerHurtTargetGoal extends SummonTargetGoalBase {
    private LivingEntity ownerLastHurt;
    private int timestamp;

    public SummonOwnerHurtTargetGoal(Mob mob) {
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
        ownerLastHurt = owner.getLastHurtMob();
        int hurtTimestamp = owner.getLastHurtMobTimestamp();
        // An equal timestamp means the owner's latest attack was already turned into a target.
        if (hurtTimestamp == timestamp || ownerLastHurt == null) {
            return false;
        }
        return canTarget(ownerLastHurt, owner);
    }

    @Override
    public void start() {
        assignTarget(ownerLastHurt);
        if (owner != null) {
            // Storing the timestamp consumes this attack, so the goal waits for the owner's next
            // hit.
            timestamp = owner.getLastHurtMobTimestamp();
        }
        super.start();
    }
}
