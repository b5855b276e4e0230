// Stand-in for Minecraft's net.minecraft.tags.StructureTags: only what Fatepath calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = create("village");
    public static final TagKey<Structure> ON_OCEAN_EXPLORER_MAPS = create("on_ocean_explorer_maps");

    private StructureTags() {
    }

    private static TagKey<Structure> create(String name) {
        return TagKey.create(Registries.STRUCTURE, ResourceLocation.withDefaultNamespace(name));
    }
}
