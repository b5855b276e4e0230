/*
 * Creeper summon that adds the summon goals and, on the server, cleans up its attack target before
 * each vanilla AI step.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;

public class SummonedCreeper extends Creeper implements SummonedMob {
    public SummonedCreeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        SummonedGoals.bootstrap(this);
    }

    /**
     * Sanitizing runs before super so the vanilla step works with an already corrected target.
     */
    @Override
    protected void customServerAiStep() {
        if (!level().isClientSide() && SummonService.isSummoned(this)) {
            SummonService.sanitizeAttackTarget(this);
        }
        super.customServerAiStep();
    }
}
