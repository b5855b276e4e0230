/*
 * Built-in spell type ids in the "fatepath" namespace. The enum holds only the ids. The caster and
 * bar flag live in SpellTypeRegistry, so barCastable() is false until the type has been registered
 * there.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 内置法术类型。其他类型可通过 {@code RegisterSpellTypesEvent} 注册。
 */
public enum SpellTypes {
    AREA_FIRESTORM("area_firestorm"),
    INFINITE_GACHA("infinite_gacha"),
    PROJECTILE_FIREBALL("projectile_fireball"),
    PROJECTILE_ICE_CONE("projectile_ice_cone"),
    THUNDER_STRIKE("thunder_strike"),
    FLAME_DASH("flame_dash"),
    SWIFT_SURGE("swift_surge"),
    ENCOURAGE("encourage"),
    IGNITE("ignite"),
    SUMMON_UNDEAD("summon_undead"),
    SUMMON_CREATURE("summon_creature"),
    EVOKER_FANGS("evoker_fangs"),
    CHANNEL_BEAM("channel_beam"),
    CAST_PROJECTILE("cast_projectile"),
    WITHER_MIST("wither_mist"),
    LIGHTNING_BOLT("lightning_bolt"),
    HOLY_SMITE("holy_smite");

    private final ResourceLocation id;

    SpellTypes(String path) {
        // For example, THUNDER_STRIKE gets the id fatepath:thunder_strike.
        this.id = ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    public ResourceLocation id() {
        return id;
    }

    public boolean barCastable() {
        return SpellTypeRegistry.isBarCastable(id);
    }

    public static Optional<SpellTypes> fromId(ResourceLocation id) {
        // A linear scan over the constants. Types registered from elsewhere, or ids in other
        // namespaces, return empty.
        for (SpellTypes type : values()) {
            if (type.id.equals(id)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
