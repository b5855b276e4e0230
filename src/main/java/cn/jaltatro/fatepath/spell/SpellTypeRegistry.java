/*
 * Registry filled at startup that maps spell type ids to their registration, meaning the caster
 * and the bar-castable flag. register rejects duplicate ids and any call made after freeze. The
 * reload listener and SpellService read it to find the caster for a spell's type.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * 启动时注册法术类型的服务器注册表。
 */
public final class SpellTypeRegistry {
    private static final Map<ResourceLocation, SpellTypeRegistration> REGISTRY = new LinkedHashMap<>();
    /**
     * Once set, the shown code never clears it. Lookups keep working after the freeze.
     */
    private static boolean frozen;

    private SpellTypeRegistry() {
    }

    public static void register(SpellTypeRegistration registration) {
        if (frozen) {
            throw new IllegalStateException("Spell type registry is frozen; register during mod initialization");
        }
        // putIfAbsent keeps the first registration for an id and turns the second into an
        // exception, so nothing is ever overwritten.
        if (REGISTRY.putIfAbsent(registration.id(), registration) != null) {
            throw new IllegalArgumentException("Duplicate spell type: " + registration.id());
        }
    }

    /** 冻结注册表，之后不再接受注册。 */
    public static void freeze() {
        frozen = true;
    }

    public static boolean isRegistered(ResourceLocation id) {
        return REGISTRY.containsKey(id);
    }

    public static Optional<SpellTypeRegistration> get(ResourceLocation id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    public static Optional<SpellCaster> getCaster(ResourceLocation id) {
        return get(id).map(SpellTypeRegistration::caster);
    }

    public static boolean isBarCastable(ResourceLocation id) {
        // An unregistered id reads as not bar-castable.
        return get(id).map(SpellTypeRegistration::barCastable).orElse(false);
    }

    public static Collection<SpellTypeRegistration> all() {
        // This is a live view of the map, not a copy.
        return REGISTRY.values();
    }
}
