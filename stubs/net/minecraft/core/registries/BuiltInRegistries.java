// Stand-in for the host's net.minecraft.core.registries.BuiltInRegistries: only what Fatepath calls (the host is not available here).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /**
     * Plain registries here, so get of an unknown id gives null; in Minecraft the block, item and
     * entity type registries return a default entry instead.
     */
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    /**
     * No bootstrap below fills this registry or the entity type, block entity type, creative tab
     * and structure placement ones, so they hold only what other code registers; Minecraft fills
     * each during its bootstrap.
     */
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = new MappedRegistry<>(Registries.RECIPE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = new MappedRegistry<>(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType<?>> STRUCTURE_PLACEMENT = new MappedRegistry<>(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<>(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);

    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);

    static {
        // The vanilla entries exist before anything looks them up.
        Attributes.bootstrap();
        net.minecraft.world.level.block.Blocks.bootstrap();
        Items.bootstrap();
        net.minecraft.world.item.crafting.RecipeType.bootstrap();
        net.minecraft.world.item.crafting.RecipeSerializer.bootstrap();
        net.minecraft.world.effect.MobEffects.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
