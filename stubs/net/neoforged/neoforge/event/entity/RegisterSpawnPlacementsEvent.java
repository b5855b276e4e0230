// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent: only what Fatepath calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event: registers where and when a type may spawn naturally. */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // If a placement exists, OR and AND change nothing here; NeoForge combines the predicates
        // with or / and.
        if (operation == Operation.REPLACE || !SpawnPlacements.hasPlacement(entityType)) {
            SpawnPlacements.register(entityType, placementType, heightmap, predicate);
        }
    }

    public enum Operation {
        REPLACE, OR, AND
    }
}
