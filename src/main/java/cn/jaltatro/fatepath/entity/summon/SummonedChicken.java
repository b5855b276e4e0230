/*
 * Chicken summon: it gets the summon goal set, drops no loot or equipment on death, and is never
 * despawned for distance while the summon service marks it permanent.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;

public class SummonedChicken extends Chicken implements SummonedMob {
    public SummonedChicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        SummonedGoals.bootstrap(this);
    }

    /**
     * Empty overrides mean killing the summon yields no drops at all.
     */
    @Override
    protected void dropFromLootTable(DamageSource damageSource, boolean hitByPlayer) {
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean hitByPlayer) {
    }

    @Override
    protected void dropEquipment() {
    }

    /**
     * Permanent summons survive despawning. All others use the normal chicken despawn rule.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        if (SummonService.isPermanent(this)) {
            return false;
        }
        return super.removeWhenFarAway(distanceToClosestPlayer);
    }
}
