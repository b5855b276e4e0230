/*
 * Places a structure in a chunk near each qualifying village of a given structure set. For every
 * village chunk, a roll seeded from the level seed, the village position and the salt decides
 * whether a structure belongs to that village. The same roll then picks its chunk at a random
 * distance and angle. isPlacementChunk works backwards: it scans every nearby chunk that hosts a
 * village and checks whether that village's derived chunk is the one being asked about. The
 * outcome depends only on the seed, the coordinates, the salt and the configured chance, so
 * repeated queries agree. Decoding rejects a minimum distance above the maximum.
 */
package cn.jaltatro.fatepath.worldgen;

import cn.jaltatro.fatepath.Config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

public final class VillageAdjacentStructurePlacement extends StructurePlacement {
    /**
     * frequency defaults to 1 and feeds the base class's frequency reduction. Both chunk distances
     * are limited to 1..32, and the salt must be non-negative.
     */
    public static final MapCodec<VillageAdjacentStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(VillageAdjacentStructurePlacement::frequency),
                    ExtraCodecs.NON_NEGATIVE_INT.fieldOf("salt").forGetter(VillageAdjacentStructurePlacement::salt),
                    StructurePlacement.ExclusionZone.CODEC.optionalFieldOf("exclusion_zone").forGetter(VillageAdjacentStructurePlacement::exclusionZone),
                    Codec.intRange(1, 32).fieldOf("min_chunk_distance").forGetter(VillageAdjacentStructurePlacement::minChunkDistance),
                    Codec.intRange(1, 32).fieldOf("max_chunk_distance").forGetter(VillageAdjacentStructurePlacement::maxChunkDistance),
                    RegistryFileCodec.create(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC, false)
                            .fieldOf("village_set")
                            .forGetter(VillageAdjacentStructurePlacement::villageSet))
                    .apply(instance, VillageAdjacentStructurePlacement::create))
            .validate(VillageAdjacentStructurePlacement::validate);

    private final int minChunkDistance;
    private final int maxChunkDistance;
    private final Holder<StructureSet> villageSet;

    /**
     * The locate offset and the frequency reduction method are fixed because the codec has no
     * fields for them.
     */
    private static VillageAdjacentStructurePlacement create(
            float frequency,
            int salt,
            Optional<StructurePlacement.ExclusionZone> exclusionZone,
            int minChunkDistance,
            int maxChunkDistance,
            Holder<StructureSet> villageSet) {
        return new VillageAdjacentStructurePlacement(
                Vec3i.ZERO,
                StructurePlacement.FrequencyReductionMethod.DEFAULT,
                frequency,
                salt,
                exclusionZone,
                minChunkDistance,
                maxChunkDistance,
                villageSet);
    }

    /**
     * Equal min and max are accepted and give a fixed distance.
     */
    private static DataResult<VillageAdjacentStructurePlacement> validate(VillageAdjacentStructurePlacement placement) {
        return placement.minChunkDistance > placement.maxChunkDistance
                ? DataResult.error(() -> "min_chunk_distance must be <= max_chunk_distance")
                : DataResult.success(placement);
    }

    public VillageAdjacentStructurePlacement(
            Vec3i locateOffset,
            StructurePlacement.FrequencyReductionMethod frequencyReductionMethod,
            float frequency,
            int salt,
            Optional<StructurePlacement.ExclusionZone> exclusionZone,
            int minChunkDistance,
            int maxChunkDistance,
            Holder<StructureSet> villageSet) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.minChunkDistance = minChunkDistance;
        this.maxChunkDistance = maxChunkDistance;
        this.villageSet = villageSet;
    }

    public int minChunkDistance() {
        return minChunkDistance;
    }

    public int maxChunkDistance() {
        return maxChunkDistance;
    }

    public Holder<StructureSet> villageSet() {
        return villageSet;
    }

    /**
     * Seeding from the level seed, the village chunk and this placement's salt gives each village
     * the same outcome on every call.
     */
    private Optional<ChunkPos> churchChunkForVillage(long seed, int villageChunkX, int villageChunkZ) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(seed, villageChunkX, villageChunkZ, this.salt());
        // Example: with chance 0.3, a roll of 0.25 places a structure, while any roll of 0.3 or
        // more yields none.
        if (random.nextFloat() >= (float) Config.get().cobbleChurchChance()) {
            return Optional.empty();
        }

        // The span is inclusive: min 2 and max 4 give span 3, so the distance is 2, 3 or 4.
        int span = this.maxChunkDistance - this.minChunkDistance + 1;
        int distance = this.minChunkDistance + random.nextInt(span);
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // Example: distance 3 at angle π/2 gives offset (0, 3). At π/4 both axes round 2.12 down
        // to 2, giving (2, 2).
        int churchX = villageChunkX + (int) Math.round(Math.cos(angle) * distance);
        int churchZ = villageChunkZ + (int) Math.round(Math.sin(angle) * distance);
        if (churchX == villageChunkX && churchZ == villageChunkZ) {
            churchX = villageChunkX + this.minChunkDistance;
        }
        return Optional.of(new ChunkPos(churchX, churchZ));
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState structureState, int chunkX, int chunkZ) {
        StructurePlacement villagePlacement = this.villageSet.value().placement();
        long seed = structureState.getLevelSeed();
        // One chunk beyond the maximum distance is scanned, giving (2*range+1)^2 candidates. With
        // max 32 that is 67 × 67 = 4489 village checks per queried chunk.
        int range = this.maxChunkDistance + 1;

        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                int villageX = chunkX + dx;
                int villageZ = chunkZ + dz;
                // Only chunks where the village set's own placement puts a village can produce a
                // candidate.
                if (!villagePlacement.isStructureChunk(structureState, villageX, villageZ)) {
                    continue;
                }

                Optional<ChunkPos> churchChunk = this.churchChunkForVillage(seed, villageX, villageZ);
                // Returns on the first matching village. Several villages that derive the same
                // chunk still give a single true.
                if (churchChunk.isPresent() && churchChunk.get().x == chunkX && churchChunk.get().z == chunkZ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public StructurePlacementType<?> type() {
        // Returns the registered type, which the placement codec dispatch uses to serialize this
        // placement.
        return ModStructurePlacements.VILLAGE_ADJACENT.get();
    }
}
