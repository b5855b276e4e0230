/*
 * Cow summon: it installs the summon goals, drops no loot, custom loot or equipment, and is kept
 * from far-away despawning when the summon service reports it as permanent.
 */
package cn.jaltatro.fatepath.entity.summon;

import cn.jaltatro.fatepath.spell.SummonService;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.Level;

public class SummonedCow extends Cow implements SummonedMob {
    public SummonedCow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        SummonedGoals.bootstrap(this);
    }

    /**
     * All three drop hooks are empty, so a dead summoned cow leaves nothing behind.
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
     * Returning false for permanent summons stops distance-based removal. Other cows fall back to
     * vanilla behavior.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        if (SummonService.isPermanent(this)) {
            return false;
        }
        return super.removeWhenFarAway(distanceToClosestPlayer);
    }
}
