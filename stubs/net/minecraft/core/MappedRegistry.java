// Stand-in for the host's net.minecraft.core.MappedRegistry: only what Fatepath calls (the host is not available here).
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry kept in insertion order; registering an id twice is an error. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // No frozen state is kept, so entries can be added at any time, unlike Minecraft, whose
        // registries throw once frozen; a value registered again under another id is also accepted
        // here and takes over the reverse lookup, where Minecraft throws.
        if (byId.containsKey(id) && byId.get(id).isBound()) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.location());
        }
        Holder.Reference<T> holder = byId.computeIfAbsent(id,
                i -> new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, i), null));
        holder.bind(value);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        return holder != null && holder.isBound() ? holder.value() : null;
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).filter(Holder.Reference::isBound);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return new LinkedHashSet<>(byId.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return holders().map(h -> new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream().filter(Holder.Reference::isBound).toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Binds tag membership (from TagManager): each tag's ids; a tag replaces what it held before. */
    public void bindTags(Map<net.minecraft.tags.TagKey<T>, Set<ResourceLocation>> tags) {
        Map<ResourceLocation, Set<net.minecraft.tags.TagKey<T>>> byEntry = new java.util.HashMap<>();
        tags.forEach((tag, ids) -> ids.forEach(id -> byEntry.computeIfAbsent(id, i -> new LinkedHashSet<>()).add(tag)));
        byId.forEach((id, holder) -> holder.bindTags(byEntry.getOrDefault(id, Set.of())));
    }
}
