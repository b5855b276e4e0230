/*
 * Tests the village-adjacent structure placement in two ways: decoding its JSON settings, and
 * which chunks it picks next to a village. churches() sets the church chance in the live mod
 * config and posts a Loading event so the change takes effect. It then builds a placement whose
 * village set has a single fake village at chunk (0, 0), scans every chunk within 6 of it, and
 * restores the config in finally so other tests see the defaults again.
 */
package cn.jaltatro.fatepath.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import cn.jaltatro.fatepath.testing.TestServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;

/** village_adjacent: its JSON settings, and the chunks it picks near each village by config cobbleChurchChance. */
class VillageAdjacentStructurePlacementTest {
    private static final TestServer GAME = TestServer.get();

    @Test
    void settingsDecodeAndMinAboveMaxIsRejected() {
        JsonElement json = JsonParser.parseString(
                "{\"salt\": 52000, \"min_chunk_distance\": 2, \"max_chunk_distance\": 4, \"village_set\": \"minecraft:villages\"}");
        // Decoding yields the minimum and maximum chunk distances and the placement type
        // registered by the mod.
        VillageAdjacentStructurePlacement placement = ModStructurePlacements.VILLAGE_ADJACENT.get().codec().decode(JsonOps.INSTANCE, json).getOrThrow();
        assertEquals(2, placement.minChunkDistance());
        assertEquals(4, placement.maxChunkDistance());
        assertEquals(ModStructurePlacements.VILLAGE_ADJACENT.get(), placement.type());
        json.getAsJsonObject().addProperty("min_chunk_distance", 5);
        // Raising the minimum to 5, above the maximum of 4, turns the decode into an error.
        assertTrue(ModStructurePlacements.VILLAGE_ADJACENT.get().codec().decode(JsonOps.INSTANCE, json).isError());
    }

    /** Chunks within reach of the one village, at chunk (0, 0), that get its church. */
    static List<ChunkPos> churches(double chance) {
        // The chance is written into the first config of the mod, and the Loading event makes the
        // mod read it again.
        ModConfig config = GAME.launcher.container.getConfigs().getFirst();
        config.getSpec().acceptConfig(Map.of("worldgen.cobbleChurchChance", chance));
        GAME.launcher.modBus.post(new ModConfigEvent.Loading(config));
        try {
            // A fake village placement whose only placement chunk is (0, 0); this test never uses
            // its type.
            StructurePlacement village = new StructurePlacement(Vec3i.ZERO, StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F, 1, Optional.empty()) {
                protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) {
                    return x == 0 && z == 0;
                }

                public StructurePlacementType<?> type() {
                    return null;
                }
            };
            // Salt 52000 with minimum distance 2 and maximum distance 4, tied to a set that holds
            // the fake village.
            VillageAdjacentStructurePlacement church = new VillageAdjacentStructurePlacement(Vec3i.ZERO, StructurePlacement.FrequencyReductionMethod.DEFAULT,
                    1.0F, 52000, Optional.empty(), 2, 4, Holder.direct(new StructureSet(List.of(), village)));
            List<ChunkPos> found = new ArrayList<>();
            // The scan reaches 6 chunks out, past the maximum of 4, so a pick beyond reach would
            // be found.
            for (int x = -6; x <= 6; x++) {
                for (int z = -6; z <= 6; z++) {
                    // A fixed seed of 42 keeps the chosen chunk the same on every run.
                    if (church.isStructureChunk(new ChunkGeneratorStructureState(42L), x, z)) {
                        found.add(new ChunkPos(x, z));
                    }
                }
            }
            return found;
        } finally {
            // Clearing the values and loading again puts the defaults back, even when an assert
            // above fails.
            config.getSpec().acceptConfig(null);
            GAME.launcher.modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    @Test
    void oneChurchPerVillageWithinDistanceWhenChanceAllowsIt() {
        List<ChunkPos> always = churches(1.0);
        assertEquals(1, always.size(), always::toString);
        ChunkPos c = always.getFirst();
        // reach is the larger of the two offsets; for example (1, 1) passes with 1 + 1 = 2, while
        // (1, 0) fails with 1.
        int reach = Math.max(Math.abs(c.x), Math.abs(c.z));
        assertTrue(reach >= 1 && reach <= 4 && c.x * c.x + c.z * c.z >= 2, c::toString);
        // With a chance of 0, no church is placed near the village.
        assertEquals(List.of(), churches(0.0));
    }
}
