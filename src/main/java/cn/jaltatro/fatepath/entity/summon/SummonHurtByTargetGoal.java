/*
 * Retaliates against whatever last hurt the summon itself. It ignores the owner and allied
 * summons, and each hurt event is consumed once by remembering its timestamp.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class SummonHurtByTargetGoal extends SummonTargetGoalBase {
    private LivingEntity lastHurtBy;
    private int timestamp;

    public SummonHurtByTargetGoal(Mob mob) {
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
        lastHurtBy = mob.getLastHurtByMob();
        int hurtTimestamp = mob.getLastHurtByMobTimestamp();
        // An unchanged timestamp means this hit was already handled. The field starts at 0, so a
        // mob never hurt does not trigger.
        if (hurtTimestamp == timestamp || lastHurtBy == null) {
            return false;
        }
        // Owners are compared by UUID, so the summon does not turn on the owner who hit it.
        if (lastHurtBy instanceof Player player && player.getUUID().equals(owner.getUUID())) {
            return false;
        }
        if (SummonService.areAlliedSummons(mob, lastHurtBy)) {
            return false;
        }
        return canTarget(lastHurtBy, owner);
    }

    @Override
    public void start() {
        assignTarget(lastHurtBy);
        // Recording the timestamp after targeting marks this hit as consumed, so canUse stays
        // false until the mob is hurt again.
        timestamp = mob.getLastHurtByMobTimestamp();
        super.start();
    }
}
