// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredRegister: only what Fatepath calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/** Holds entries until the mod bus posts RegisterEvent for its registry, then fills it and binds the holders. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry.key(), namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        return register(name, id -> sup.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<ResourceLocation, ? extends I> func) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        if (entries.putIfAbsent(holder, () -> func.apply(id)) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> key, ResourceLocation id) {
        return DeferredHolder.create(key, id);
    }

    /**
     * NeoForge throws when a register is attached to a second event bus; this stub just adds one
     * more listener.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        registered = true;
        MappedRegistry<T> registry = (MappedRegistry<T>) event.getRegistry();
        entries.forEach((holder, sup) -> {
            T value = sup.get();
            registry.register(holder.getId(), value);
            holder.bind(value);
        });
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static class Items extends DeferredRegister<net.minecraft.world.item.Item> {
        protected Items(String namespace) {
            super(net.minecraft.core.registries.Registries.ITEM, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <I extends net.minecraft.world.item.Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) {
            return (DeferredItem<I>) super.register(name, sup);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <I extends net.minecraft.world.item.Item> DeferredHolder<net.minecraft.world.item.Item, I> createHolder(
                ResourceKey<? extends Registry<net.minecraft.world.item.Item>> key, ResourceLocation id) {
            return (DeferredHolder<net.minecraft.world.item.Item, I>) (DeferredHolder<?, ?>) DeferredItem.createItem(id);
        }

        public DeferredItem<net.minecraft.world.item.BlockItem> registerSimpleBlockItem(String name, Supplier<? extends net.minecraft.world.level.block.Block> block) {
            return register(name, () -> new net.minecraft.world.item.BlockItem(block.get(), new net.minecraft.world.item.Item.Properties()));
        }

        public DeferredItem<net.minecraft.world.item.Item> registerSimpleItem(String name) {
            return register(name, () -> new net.minecraft.world.item.Item(new net.minecraft.world.item.Item.Properties()));
        }
    }

    public static class Blocks extends DeferredRegister<net.minecraft.world.level.block.Block> {
        protected Blocks(String namespace) {
            super(net.minecraft.core.registries.Registries.BLOCK, namespace);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <B extends net.minecraft.world.level.block.Block> DeferredBlock<B> register(String name, Supplier<? extends B> sup) {
            return (DeferredBlock<B>) super.register(name, sup);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <B extends net.minecraft.world.level.block.Block> DeferredHolder<net.minecraft.world.level.block.Block, B> createHolder(
                ResourceKey<? extends Registry<net.minecraft.world.level.block.Block>> key, ResourceLocation id) {
            return (DeferredHolder<net.minecraft.world.level.block.Block, B>) (DeferredHolder<?, ?>) DeferredBlock.createBlock(id);
        }
    }
}
