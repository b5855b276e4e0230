// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: only what Fatepath calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    @Nullable private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Here tame means owner set; Minecraft stores a tame flag.
     */
    public boolean isTame() { return ownerUUID != null; }
    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(ownerUUID); }
}
