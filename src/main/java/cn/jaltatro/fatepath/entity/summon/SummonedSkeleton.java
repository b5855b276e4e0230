/*
 * Skeleton summon that installs the summon goals and stops sun burning when the summon service
 * reports it as sun-immune.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.Level;

public class SummonedSkeleton extends Skeleton implements SummonedMob {
    public SummonedSkeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean isSunBurnTick() {
        // Returning false skips daylight burning. Otherwise the vanilla check applies.
        if (SummonService.isSunImmune(this)) {
            return false;
        }
        return super.isSunBurnTick();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        SummonedGoals.bootstrap(this);
    }
}
