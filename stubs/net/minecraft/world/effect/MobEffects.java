// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: only what Fatepath calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> JUMP = register("jump_boost", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> HUNGER = register("hunger", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WITHER = register("wither", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> GLOWING = register("glowing", MobEffectCategory.NEUTRAL);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL);

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name, MobEffectCategory category) {
        // Every effect here gets colour 0 and no attribute modifiers or per-tick behaviour.
        // Minecraft's effects each carry their own colour and subclass.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), new MobEffect(category, 0) {
        });
    }

    public static void bootstrap() {
    }
}
