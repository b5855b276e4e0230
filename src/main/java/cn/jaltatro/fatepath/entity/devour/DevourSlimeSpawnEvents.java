/*
 * Registers where the slime may spawn naturally: on the ground, using the heightmap that ignores
 * leaves, with its own spawn-rule check. REPLACE makes this replace any placement already
 * registered for the type.
 */
package cn.jaltatro.fatepath.entity.devour;

import cn.jaltatro.fatepath.entity.ModEntities;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public final class DevourSlimeSpawnEvents {
    private DevourSlimeSpawnEvents() {
    }

    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(
                ModEntities.DEVOUR_SLIME.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                DevourSlimeEntity::checkDevourSlimeSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
