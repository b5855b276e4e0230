// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent: only what Fatepath calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Posted when a blocking entity's shield meets an attack; the blocked amount is taken off the damage. */
public class LivingShieldBlockEvent extends LivingEvent {
    private final DamageSource source;
    private final float originalBlockedDamage;
    private float blockedDamage;
    private boolean blocked;

    public LivingShieldBlockEvent(LivingEntity entity, DamageSource source, float blockedDamage, boolean blocked) {
        super(entity);
        this.source = source;
        this.originalBlockedDamage = blockedDamage;
        this.blockedDamage = blockedDamage;
        this.blocked = blocked;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public float getBlockedDamage() {
        return blockedDamage;
    }

    public boolean getBlocked() {
        return blocked;
    }
}
