// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: only what Fatepath calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> CAMPFIRE = create("campfire");
    ResourceKey<DamageType> LIGHTNING_BOLT = create("lightning_bolt");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> HOT_FLOOR = create("hot_floor");
    ResourceKey<DamageType> STARVE = create("starve");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> THORNS = create("thorns");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
