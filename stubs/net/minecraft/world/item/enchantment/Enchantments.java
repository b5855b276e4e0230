// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: only what Fatepath calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * The game keeps this key in Registries.ENCHANTMENT; this stub declares it here.
     */
    public static final ResourceKey<Registry<Enchantment>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment"));
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
    }
}
