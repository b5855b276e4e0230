// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: only what Fatepath calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** A bolt lives a few ticks; unless visual only, it strikes the entities it touches once (5 damage, set on fire). */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private float damage = 5.0F;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    @Nullable public ServerPlayer getCause() { return cause; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount == 1 && !visualOnly && !level().isClientSide()) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive)) {
                entity.igniteForSeconds(8.0F);
                entity.hurt(damageSources().lightningBolt(), damage);
            }
        }
        if (--life < 0) {
            discard();
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
