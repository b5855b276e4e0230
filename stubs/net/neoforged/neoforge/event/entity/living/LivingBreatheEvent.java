// Stand-in for NeoForge's LivingBreatheEvent: posted each tick to decide whether the entity can breathe.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingBreatheEvent extends LivingEvent {
    private boolean canBreathe;
    private int consumeAirAmount;
    private int refillAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount) {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = consumeAirAmount;
        this.refillAirAmount = refillAirAmount;
    }

    public boolean canBreathe() {
        return canBreathe;
    }

    public void setCanBreathe(boolean canBreathe) {
        this.canBreathe = canBreathe;
    }

    /**
     * The air amounts are read-only here; NeoForge also lets listeners set the consume and refill
     * amounts.
     */
    public int getConsumeAirAmount() {
        return consumeAirAmount;
    }

    public int getRefillAirAmount() {
        return refillAirAmount;
    }
}
