// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType: only what Fatepath calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.MapCodec;

public interface StructurePlacementType<SP extends StructurePlacement> {
    MapCodec<SP> codec();
}
