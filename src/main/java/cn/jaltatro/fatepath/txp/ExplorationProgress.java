/*
 * Holds three per-player sets of resource ids (discovered biomes, visited dimensions and biomes
 * slept in) and saves and loads them as NBT. The mark methods return true only the first time an
 * id is added, and ExplorationService relies on that to pay each reward once. Each set is written
 * as a compound tag keyed by running index strings, and loading replaces the current contents with
 * the parsed ids.
 */
package cn.jaltatro.fatepath.txp;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** 每玩家探索档案。 */
public class ExplorationProgress implements INBTSerializable<CompoundTag> {

    private final Set<ResourceLocation> discoveredBiomes = new HashSet<>();
    private final Set<ResourceLocation> visitedDimensions = new HashSet<>();
    private final Set<ResourceLocation> sleptBiomes = new HashSet<>();

    /**
     * Returns the live set, so changes made by a caller skip the first-time signal that the mark
     * methods give.
     */
    public Set<ResourceLocation> getDiscoveredBiomes() {
        return discoveredBiomes;
    }

    public Set<ResourceLocation> getVisitedDimensions() {
        return visitedDimensions;
    }

    public Set<ResourceLocation> getSleptBiomes() {
        return sleptBiomes;
    }

    /** @return 若首次发现返回 true。 */
    public boolean markBiomeDiscovered(ResourceLocation biomeId) {
        // HashSet.add returns false for an id already present, so repeat entries report false.
        return discoveredBiomes.add(biomeId);
    }

    public boolean markDimensionVisited(ResourceLocation dimensionId) {
        return visitedDimensions.add(dimensionId);
    }

    public boolean markBiomeSlept(ResourceLocation biomeId) {
        return sleptBiomes.add(biomeId);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("discovered_biomes", writeIdSet(discoveredBiomes));
        tag.put("visited_dimensions", writeIdSet(visitedDimensions));
        tag.put("slept_biomes", writeIdSet(sleptBiomes));
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Each set is cleared before it is filled, so loading replaces the contents rather than
        // merging; a missing key reads as an empty compound and leaves that set empty.
        discoveredBiomes.clear();
        discoveredBiomes.addAll(readIdSet(tag.getCompound("discovered_biomes")));
        visitedDimensions.clear();
        visitedDimensions.addAll(readIdSet(tag.getCompound("visited_dimensions")));
        sleptBiomes.clear();
        sleptBiomes.addAll(readIdSet(tag.getCompound("slept_biomes")));
    }

    private static CompoundTag writeIdSet(Set<ResourceLocation> ids) {
        CompoundTag tag = new CompoundTag();
        int i = 0;
        for (ResourceLocation id : ids) {
            // Keys are "0", "1", "2" and so on in iteration order; the order has no meaning,
            // because reading uses only the values.
            tag.putString(String.valueOf(i++), id.toString());
        }
        return tag;
    }

    private static Set<ResourceLocation> readIdSet(CompoundTag tag) {
        Set<ResourceLocation> ids = new HashSet<>();
        for (String key : tag.getAllKeys()) {
            // Key names are ignored, and ResourceLocation.parse throws on a malformed string,
            // which stops the load.
            ids.add(ResourceLocation.parse(tag.getString(key)));
        }
        return ids;
    }
}
