// Stand-in for the host's net.minecraft.core.Holder: only what Fatepath calls (the host is not available here).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    default T get() {
        return value();
    }

    default boolean isBound() {
        return true;
    }

    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(k -> k.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    default boolean is(net.minecraft.tags.TagKey<T> tag) {
        return false;
    }

    default boolean is(Holder<T> other) {
        return other == this || value() == other.value();
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registered entry: its key, and its value once bound. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        void bind(T value) {
            this.value = value;
        }

        /**
         * Before bindTags runs, a tag test here answers false, while an unbound reference in
         * Minecraft throws on a tag test.
         */
        private java.util.Set<net.minecraft.tags.TagKey<T>> tags = java.util.Set.of();

        void bindTags(java.util.Set<net.minecraft.tags.TagKey<T>> tags) {
            this.tags = tags;
        }

        @Override
        public boolean is(net.minecraft.tags.TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
