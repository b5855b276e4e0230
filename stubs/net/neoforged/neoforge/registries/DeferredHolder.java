// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder: only what Fatepath calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }

    /**
     * Here the value comes only from bind, which DeferredRegister calls; NeoForge's holder instead
     * looks its key up in the registry when accessed.
     */
    @Override
    public T value() {
        if (value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return value;
    }

    @Override
    public T get() {
        return value();
    }

    @Override
    public boolean isBound() {
        return value != null;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
