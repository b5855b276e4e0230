/*
 * Registers the natural spawn placement for dwarves: they must stand on solid ground, their height
 * comes from the heightmap that ignores leaves, and each candidate spot is checked by the dwarf's
 * own spawn rule. REPLACE overrides any placement already registered for the dwarf type.
 */
package cn.jaltatro.fatepath.entity.dwarf;

import cn.jaltatro.fatepath.entity.ModEntities;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public final class DwarfSpawnEvents {
    private DwarfSpawnEvents() {
    }

    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
                ModEntities.DWARF.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DwarfEntity::checkDwarfSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }
}
