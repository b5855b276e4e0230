// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: only what Fatepath calls.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources of a level; each damage type is a holder keyed by its id. */
public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> types = new HashMap<>();

    /**
     * Any key gets a new holder on first use, with the key's path as message id and exhaustion
     * 0.1. Minecraft's DamageSources instead looks each type up in the damage-type registry, where
     * message ids and exhaustion come from data and differ per type.
     */
    public Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return types.computeIfAbsent(key, k -> new Holder.Reference<>(k, new DamageType(k.location().getPath(), 0.1F)));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity); }
    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity thrower) { return source(DamageTypes.MOB_PROJECTILE, projectile, thrower); }
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
