/*
 * Registers the mod's custom structure placement type so structure set data can refer to it as
 * fatepath:village_adjacent. The holder resolves only once STRUCTURE_PLACEMENTS is registered on
 * the mod event bus.
 */
package cn.jaltatro.fatepath.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModStructurePlacements {
    public static final DeferredRegister<StructurePlacementType<?>> STRUCTURE_PLACEMENTS =
            DeferredRegister.create(Registries.STRUCTURE_PLACEMENT, "fatepath");

    public static final DeferredHolder<StructurePlacementType<?>, StructurePlacementType<VillageAdjacentStructurePlacement>> VILLAGE_ADJACENT =
            STRUCTURE_PLACEMENTS.register("village_adjacent", () -> () -> VillageAdjacentStructurePlacement.CODEC);

    private ModStructurePlacements() {}
}
