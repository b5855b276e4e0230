// Stand-in for NeoForge's MobEffectEvent: only what Fatepath calls.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Posted before an effect is added; DO_NOT_APPLY keeps it off. */
    public static class Applicable extends MobEffectEvent {
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }

        /**
         * NeoForge also has getApplicationResult, which for DEFAULT asks the entity; this stub
         * offers only the raw result.
         */
        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public enum Result {
            APPLY, DEFAULT, DO_NOT_APPLY
        }
    }

    /** Posted when an effect is added or replaces an older instance of it. */
    public static class Added extends MobEffectEvent {
        @Nullable
        private final MobEffectInstance oldEffectInstance;
        @Nullable
        private final net.minecraft.world.entity.Entity source;

        /**
         * The old instance and the source are stored without getters here; NeoForge exposes
         * getOldEffectInstance and getEffectSource.
         */
        public Added(LivingEntity entity, @Nullable MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance,
                     @Nullable net.minecraft.world.entity.Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }
    }
}
