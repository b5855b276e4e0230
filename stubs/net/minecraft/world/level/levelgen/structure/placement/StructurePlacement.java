// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.StructurePlacement: only what Fatepath calls.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** Decides which chunks a structure set may start in: the subclass's grid, then the frequency roll. */
public abstract class StructurePlacement {
    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt,
                                 Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    protected float frequency() { return frequency; }
    protected int salt() { return salt; }
    protected Optional<ExclusionZone> exclusionZone() { return exclusionZone; }
    protected Vec3i locateOffset() { return locateOffset; }

    /** No structures generate in the stand-in, so an exclusion zone has nothing to keep away from. */
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        if (!isPlacementChunk(state, chunkX, chunkZ)) {
            return false;
        }
        // The roll ignores frequencyReductionMethod and seeds every method the same way, while
        // Minecraft chooses the seeding by that method.
        if (frequency < 1.0F) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            // This stub's WorldgenRandom mixes seed, chunk and salt with XOR rather than
            // Minecraft's sum of scaled coordinates, so the chosen chunks differ from the game's.
            random.setLargeFeatureWithSalt(state.getLevelSeed(), chunkX, chunkZ, salt);
            return random.nextFloat() < frequency;
        }
        return true;
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    public abstract StructurePlacementType<?> type();

    public enum FrequencyReductionMethod { DEFAULT, LEGACY_TYPE_1, LEGACY_TYPE_2, LEGACY_TYPE_3 }

    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
        public static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(i -> i.group(
                RegistryFileCodec.create(Registries.STRUCTURE_SET, StructureSet.DIRECT_CODEC, false).fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(i, ExclusionZone::new));
    }
}
