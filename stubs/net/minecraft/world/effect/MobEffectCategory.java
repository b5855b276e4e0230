// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory: only what Fatepath calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
