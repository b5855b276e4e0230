// Stand-in for Minecraft's net.minecraft.world.entity.NeutralMob: only what Fatepath calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

public interface NeutralMob {
    int getRemainingPersistentAngerTime();

    void setRemainingPersistentAngerTime(int time);

    @Nullable UUID getPersistentAngerTarget();

    void setPersistentAngerTarget(@Nullable UUID target);

    void startPersistentAngerTimer();

    void setLastHurtByPlayer(@Nullable Player player);

    /**
     * Unlike Minecraft, needs anger time left; skips canAttack and universal anger.
     */
    default boolean isAngryAt(LivingEntity entity) {
        return entity.getUUID().equals(getPersistentAngerTarget()) && getRemainingPersistentAngerTime() > 0;
    }
}
