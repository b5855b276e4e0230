/*
 * Zombie summon that installs the summon goals and is not sun-sensitive while the summon service
 * reports it as sun-immune.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class SummonedZombie extends Zombie implements SummonedMob {
    public SummonedZombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean isSunSensitive() {
        // This hooks sun sensitivity rather than the burn tick, so an immune zombie is treated as
        // not sensitive at all.
        if (SummonService.isSunImmune(this)) {
            return false;
        }
        return super.isSunSensitive();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        SummonedGoals.bootstrap(this);
    }
}
