// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: only what Fatepath calls.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType BUBBLE = register("bubble");
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = register("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath");
    public static final SimpleParticleType DRIPPING_WATER = register("dripping_water");
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType EXPLOSION = register("explosion");
    public static final SimpleParticleType FALLING_WATER = register("falling_water");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType FLASH = register("flash");
    public static final SimpleParticleType GLOW = register("glow");
    public static final SimpleParticleType ITEM_SLIME = register("item_slime");
    public static final SimpleParticleType LAVA = register("lava");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType SNOWFLAKE = register("snowflake");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType SPLASH = register("splash");

    private ParticleTypes() {
    }

    /**
     * Every type is made with overrideLimiter false, while Minecraft sets it true for some, such
     * as explosion.
     */
    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, new SimpleParticleType(false));
    }
}
