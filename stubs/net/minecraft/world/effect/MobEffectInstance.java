// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: only what Fatepath calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other) || effect.value() == other.value();
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        // Only counts the duration down in this stub. Minecraft's tick takes the affected entity
        // and also applies the effect's periodic action to it when one is due.
        if (!isInfiniteDuration()) {
            duration--;
        }
        return isInfiniteDuration() || duration > 0;
    }
}
