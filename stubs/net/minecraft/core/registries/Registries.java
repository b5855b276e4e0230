// Stand-in for the host's net.minecraft.core.registries.Registries: only what Fatepath calls (the host is not available here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/**
 * Holds only a subset of the host's registry keys, each built the same way, as a registry key in
 * the minecraft namespace; code using a key absent here does not compile against this stub.
 */
public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = create("item");
    public static final ResourceKey<Registry<net.minecraft.world.level.block.Block>> BLOCK = create("block");
    public static final ResourceKey<Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>>> BLOCK_ENTITY_TYPE = create("block_entity_type");
    public static final ResourceKey<Registry<net.minecraft.core.particles.ParticleType<?>>> PARTICLE_TYPE = create("particle_type");
    public static final ResourceKey<Registry<net.minecraft.world.item.crafting.RecipeType<?>>> RECIPE_TYPE = create("recipe_type");
    public static final ResourceKey<Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>>> RECIPE_SERIALIZER = create("recipe_serializer");
    public static final ResourceKey<Registry<net.minecraft.world.item.CreativeModeTab>> CREATIVE_MODE_TAB = create("creative_mode_tab");
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType<?>>> STRUCTURE_PLACEMENT = create("worldgen/structure_placement");
    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.StructureSet>> STRUCTURE_SET = create("worldgen/structure_set");
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTE = create("attribute");
    public static final ResourceKey<Registry<net.minecraft.world.entity.EntityType<?>>> ENTITY_TYPE = create("entity_type");
    public static final ResourceKey<Registry<net.minecraft.world.damagesource.DamageType>> DAMAGE_TYPE = create("damage_type");

    public static final ResourceKey<Registry<net.minecraft.world.effect.MobEffect>> MOB_EFFECT = create("mob_effect");

    public static final ResourceKey<Registry<net.minecraft.world.level.Level>> DIMENSION = create("dimension");

    public static final ResourceKey<Registry<net.minecraft.world.level.levelgen.structure.Structure>> STRUCTURE = create("worldgen/structure");

    public static final ResourceKey<Registry<net.minecraft.world.level.biome.Biome>> BIOME = create("worldgen/biome");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name));
    }
}
