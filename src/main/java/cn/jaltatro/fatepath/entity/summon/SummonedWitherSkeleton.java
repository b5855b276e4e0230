/*
 * Wither skeleton summon: it adds the summon goals, skips sun burning when marked sun-immune, and
 * on the server sanitizes its attack target before each vanilla AI step.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.level.Level;

public class SummonedWitherSkeleton extends WitherSkeleton implements SummonedMob {
    public SummonedWitherSkeleton(EntityType<? extends WitherSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean isSunBurnTick() {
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

    @Override
    protected void customServerAiStep() {
        // Sanitizing only summoned instances first lets the vanilla AI step act on a target that
        // has already been corrected.
        if (!level().isClientSide() && SummonService.isSummoned(this)) {
            SummonService.sanitizeAttackTarget(this);
        }
        super.customServerAiStep();
    }
}
