/*
 * Holds passive effect type registrations keyed by id, in insertion order, for both types
 * registered in Java at startup and types loaded from datapacks on each reload. Java registrations
 * go in through register until freeze is called. Datapack registrations skip the freeze check but
 * are tracked in a side set, so clearDatapackTypes removes just them before the next reload. Both
 * paths reject an id that is already present.
 */
package cn.jaltatro.fatepath.effect;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PassiveEffectTypeRegistry {
    private static final Map<ResourceLocation, PassiveEffectTypeRegistration> REGISTRY = new LinkedHashMap<>();
    /**
     * Ids added through registerFromDatapack; only these are removed on reload, so Java-registered
     * types survive.
     */
    private static final Set<ResourceLocation> DATAPACK_TYPES = new LinkedHashSet<>();

    /**
     * Set once by freeze and never reset; only register checks it, so datapack loads after the
     * freeze still work.
     */
    private static boolean frozen;

    private PassiveEffectTypeRegistry() {
    }

    public static void register(PassiveEffectTypeRegistration registration) {
        if (frozen) {
            throw new IllegalStateException("Talent effect registry is frozen; register during mod initialization");
        }
        put(registration);
    }

    /**
     * Registers a reload-loaded type. Datapack types must be attribute-based; they are removed
     * again by {@link #clearDatapackTypes()}.
     */
    public static void registerFromDatapack(PassiveEffectTypeRegistration registration) {
        if (!registration.application().isAttribute()) {
            throw new IllegalArgumentException(
                    "Datapack passive effect types must be attribute-based: " + registration.id()
                            + " (event-driven effects require Java registration via RegisterPassiveEffectsEvent)"
            );
        }
        // The id is recorded only after put succeeds, so a duplicate that throws is not tracked,
        // and a later clear cannot delete the earlier registration under that id.
        put(registration);
        DATAPACK_TYPES.add(registration.id());
    }

    public static void clearDatapackTypes() {
        // Removal by id leaves Java registrations intact; the set is then cleared so the next
        // reload starts with no stale ids.
        DATAPACK_TYPES.forEach(REGISTRY::remove);
        DATAPACK_TYPES.clear();
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isRegistered(ResourceLocation id) {
        return REGISTRY.containsKey(id);
    }

    public static Optional<PassiveEffectTypeRegistration> get(ResourceLocation id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    public static Collection<PassiveEffectTypeRegistration> all() {
        // Returns the map's live values view in registration order, not a snapshot.
        return REGISTRY.values();
    }

    private static void put(PassiveEffectTypeRegistration registration) {
        // putIfAbsent keeps the first registration for an id; a second one throws instead of
        // replacing it.
        if (REGISTRY.putIfAbsent(registration.id(), registration) != null) {
            throw new IllegalArgumentException("Duplicate passive effect type: " + registration.id());
        }
    }
}
