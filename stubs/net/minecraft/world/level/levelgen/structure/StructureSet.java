// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureSet: only what Fatepath calls.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** A set of structures and where they may start (the stand-in keeps structure entries as ids). */
public record StructureSet(List<String> structures, StructurePlacement placement) {
    /** Structure sets are not loaded from data in the stand-in; decoding one inline is refused. */
    public static final Codec<StructureSet> DIRECT_CODEC = new Codec<>() {
        @Override
        public DataResult<StructureSet> decodeJson(JsonElement json) {
            return DataResult.error(() -> "Structure sets are not loaded by the stand-in");
        }

        @Override
        public DataResult<JsonElement> encodeJson(StructureSet value) {
            return DataResult.error(() -> "Structure sets are not saved by the stand-in");
        }
    };
}
