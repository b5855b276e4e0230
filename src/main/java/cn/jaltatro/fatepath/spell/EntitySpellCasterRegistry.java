/*
 * Maps spell type ids to entity casters in a static map. It accepts registrations until freeze is
 * called and rejects duplicate ids, while lookups keep working after freezing.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class EntitySpellCasterRegistry {
    private static final Map<ResourceLocation, EntitySpellCaster> REGISTRY = new ConcurrentHashMap<>();
    /**
     * volatile, so a freeze on one thread is seen by later register calls on other threads.
     */
    private static volatile boolean frozen;

    private EntitySpellCasterRegistry() {
    }

    public static void register(ResourceLocation spellTypeId, EntitySpellCaster caster) {
        if (frozen) {
            throw new IllegalStateException("Entity spell caster registry is frozen");
        }
        // putIfAbsent keeps the first caster and makes the duplicate check and the insert one
        // atomic step.
        if (REGISTRY.putIfAbsent(spellTypeId, caster) != null) {
            throw new IllegalArgumentException("Duplicate entity spell caster: " + spellTypeId);
        }
    }

    public static void freeze() {
        frozen = true;
    }

    public static Optional<EntitySpellCaster> get(ResourceLocation spellTypeId) {
        return Optional.ofNullable(REGISTRY.get(spellTypeId));
    }

    public static boolean supports(ResourceLocation spellTypeId) {
        return REGISTRY.containsKey(spellTypeId);
    }
}
