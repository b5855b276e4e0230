/*
 * Holds one player's fate progress: whether setup has run, talent and skill levels by id, TXP per
 * category, growth progress, disabled talents and an optional destiny line. The same state travels
 * three ways: NBT for saving, STREAM_CODEC for network sync, and copy for duplication. Adding a
 * field means extending all three. Getters return the live collections, so callers change the data
 * in place. A transient effect cache and its generation number sit alongside but are never saved,
 * synced or copied.
 */
package cn.jaltatro.fatepath.fate;

import cn.jaltatro.fatepath.skill.TxpCategory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerFateData implements INBTSerializable<CompoundTag> {
    /**
     * serializeNBT always stamps this value, so loading an older tag and saving it again records
     * it as current.
     */
    public static final int CURRENT_DATA_VERSION = 3;

    /**
     * Writes a presence boolean first, then the id only when one is present. This lets a null
     * destiny line cross the wire and decode back as null.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ResourceLocation> OPTIONAL_DESTINY_LINE =
        StreamCodec.of(
            (buf, id) -> {
                buf.writeBoolean(id != null);
                if (id != null) {
                    ResourceLocation.STREAM_CODEC.encode(buf, id);
                }
            },
            buf -> buf.readBoolean() ? ResourceLocation.STREAM_CODEC.decode(buf) : null
        );

    /**
     * The field order here is the wire format, so client and server must agree on it. Growth
     * progress, disabled talents and the destiny line are grouped into one nested codec so the
     * outer composite stays at six components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerFateData> STREAM_CODEC = StreamCodec.composite(
        net.minecraft.network.codec.ByteBufCodecs.VAR_INT, PlayerFateData::getDataVersion,
        net.minecraft.network.codec.ByteBufCodecs.BOOL, PlayerFateData::isInitialized,
        net.minecraft.network.codec.ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, net.minecraft.network.codec.ByteBufCodecs.VAR_INT),
            PlayerFateData::getTalents,
        net.minecraft.network.codec.ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, net.minecraft.network.codec.ByteBufCodecs.VAR_INT),
            PlayerFateData::getSkills,
        net.minecraft.network.codec.ByteBufCodecs.map(HashMap::new, net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8.map(TxpCategory::fromName, TxpCategory::getSerializedName),
                net.minecraft.network.codec.ByteBufCodecs.VAR_INT),
        PlayerFateData::getTxp,
        GrowthToggleState.CODEC,
        data -> new GrowthToggleState(data.growthProgress, data.disabledTalents, data.destinyLineId),
        (dataVersion, initialized, talents, skills, txp, growthToggle) -> {
            // A fresh instance already holds zero for every TXP category, and putAll overwrites
            // only the categories that were sent. The decoded copy starts with no effect cache.
            PlayerFateData data = new PlayerFateData();
            data.dataVersion = dataVersion;
            data.initialized = initialized;
            data.talents.putAll(talents);
            data.skills.putAll(skills);
            data.txp.putAll(txp);
            data.growthProgress.putAll(growthToggle.growthProgress());
            data.disabledTalents.addAll(growthToggle.disabledTalents());
            data.destinyLineId = growthToggle.destinyLineId();
            return data;
        }
    );

    /**
     * New data gets the current version. Loaded tags without "data_version" get 0.
     */
    private int dataVersion = CURRENT_DATA_VERSION;
    private boolean initialized;
    private final Map<ResourceLocation, Integer> talents = new HashMap<>();
    private final Map<ResourceLocation, Integer> skills = new HashMap<>();
    private final EnumMap<TxpCategory, Integer> txp = new EnumMap<>(TxpCategory.class);
    private final Map<ResourceLocation, Integer> growthProgress = new HashMap<>();
    private final Set<ResourceLocation> disabledTalents = new HashSet<>();
    @Nullable
    private ResourceLocation destinyLineId;

    /**
     * -1 in effectCacheGeneration marks the cache as absent. Callers compare the generation to
     * decide whether effectCache is still usable.
     */
    private transient Map<ResourceLocation, Double> effectCache;
    private transient int effectCacheGeneration = -1;

    /**
     * Seeds every TXP category with 0, so the map always has a key for each category.
     */
    public PlayerFateData() {
        for (TxpCategory category : TxpCategory.values()) {
            this.txp.put(category, 0);
        }
    }

    public int getDataVersion() {
        return this.dataVersion;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Map<ResourceLocation, Integer> getTalents() {
        return this.talents;
    }

    public Map<ResourceLocation, Integer> getSkills() {
        return this.skills;
    }

    public EnumMap<TxpCategory, Integer> getTxp() {
        return this.txp;
    }

    public Map<ResourceLocation, Integer> getGrowthProgress() {
        return this.growthProgress;
    }

    public Set<ResourceLocation> getDisabledTalents() {
        return this.disabledTalents;
    }

    @Nullable
    public ResourceLocation getDestinyLineId() {
        return this.destinyLineId;
    }

    public void setDestinyLineId(@Nullable ResourceLocation destinyLineId) {
        this.destinyLineId = destinyLineId;
    }

    public Map<ResourceLocation, Double> effectCache() {
        return this.effectCache;
    }

    public int effectCacheGeneration() {
        return this.effectCacheGeneration;
    }

    public void setEffectCache(Map<ResourceLocation, Double> effectCache, int generation) {
        this.effectCache = effectCache;
        this.effectCacheGeneration = generation;
    }

    public void clearEffectCache() {
        this.effectCache = null;
        this.effectCacheGeneration = -1;
    }

    public int getTalentLevel(ResourceLocation talentId) {
        return this.talents.getOrDefault(talentId, 0);
    }

    public int getSkillLevel(ResourceLocation skillId) {
        return this.skills.getOrDefault(skillId, 0);
    }

    /**
     * An id counts at its higher level across both maps. For example, talent 2 and skill 3 give 3,
     * and an id in neither map gives 0.
     */
    public int getProgressionLevel(ResourceLocation id) {
        return Math.max(this.getTalentLevel(id), this.getSkillLevel(id));
    }

    public int getTxp(TxpCategory category) {
        return this.txp.getOrDefault(category, 0);
    }

    public void addTxp(TxpCategory category, int amount) {
        // Zero and negative amounts are ignored, so this method can never lower TXP.
        if (amount <= 0) {
            return;
        }
        this.txp.merge(category, amount, Integer::sum);
    }

    /**
     * Deducts only when the balance covers the full amount; otherwise the balance is left
     * unchanged and false is returned. For example, with 5 stored, spending 3 leaves 2 and returns
     * true, while spending 7 returns false and keeps 5.
     */
    public boolean spendTxp(TxpCategory category, int amount) {
        int current = this.getTxp(category);
        if (current < amount) {
            return false;
        }
        this.txp.put(category, current - amount);
        return true;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("data_version", CURRENT_DATA_VERSION);
        tag.putBoolean("initialized", this.initialized);
        tag.put("talents", writeLevelMap(this.talents));
        tag.put("skills", writeLevelMap(this.skills));
        tag.put("growth_progress", writeLevelMap(this.growthProgress));
        tag.put("disabled_talents", writeIdSet(this.disabledTalents));
        CompoundTag txpTag = new CompoundTag();
        for (Map.Entry<TxpCategory, Integer> entry : this.txp.entrySet()) {
            txpTag.putInt(entry.getKey().getSerializedName(), entry.getValue());
        }
        tag.put("txp", txpTag);
        // The key is left out when there is no destiny line. deserializeNBT reads a missing key
        // back as null.
        if (this.destinyLineId != null) {
            tag.putString("destiny_line", this.destinyLineId.toString());
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Missing collection tags read as empty compounds, so absent sections load as empty maps
        // or sets rather than failing.
        this.dataVersion = tag.contains("data_version") ? tag.getInt("data_version") : 0;
        this.initialized = tag.getBoolean("initialized");
        this.talents.clear();
        this.talents.putAll(readLevelMap(tag.getCompound("talents")));
        this.skills.clear();
        this.skills.putAll(readLevelMap(tag.getCompound("skills")));
        this.growthProgress.clear();
        this.growthProgress.putAll(readLevelMap(tag.getCompound("growth_progress")));
        this.disabledTalents.clear();
        this.disabledTalents.addAll(readIdSet(tag.getCompound("disabled_talents")));
        // The map is cleared and reseeded so that categories missing from the tag come back as 0,
        // matching the constructor. Keys in the tag are then mapped through TxpCategory.fromName.
        this.txp.clear();
        for (TxpCategory category : TxpCategory.values()) {
            this.txp.put(category, 0);
        }
        CompoundTag txpTag = tag.getCompound("txp");
        for (String key : txpTag.getAllKeys()) {
            this.txp.put(TxpCategory.fromName(key), txpTag.getInt(key));
        }
        this.destinyLineId = tag.contains("destiny_line") ? ResourceLocation.parse(tag.getString("destiny_line")) : null;
        // Cached effect values from before the load would describe the old levels, so the cache is
        // dropped.
        this.clearEffectCache();
    }

    /**
     * Makes a copy with new collections, so changing the copy's maps leaves this instance
     * untouched. The effect cache is not copied, so the copy starts with none.
     */
    public PlayerFateData copy() {
        PlayerFateData copy = new PlayerFateData();
        copy.dataVersion = this.dataVersion;
        copy.initialized = this.initialized;
        copy.talents.putAll(this.talents);
        copy.skills.putAll(this.skills);
        copy.txp.putAll(this.txp);
        copy.growthProgress.putAll(this.growthProgress);
        copy.disabledTalents.addAll(this.disabledTalents);
        copy.destinyLineId = this.destinyLineId;
        return copy;
    }

    private static CompoundTag writeLevelMap(Map<ResourceLocation, Integer> levels) {
        CompoundTag tag = new CompoundTag();
        // Each id becomes a string key holding its level, for example a talent id mapped to 3
        // gives that id string as key with int 3.
        levels.forEach((id, level) -> tag.putInt(id.toString(), level));
        return tag;
    }

    private static Map<ResourceLocation, Integer> readLevelMap(CompoundTag tag) {
        Map<ResourceLocation, Integer> levels = new HashMap<>();
        for (String key : tag.getAllKeys()) {
            levels.put(ResourceLocation.parse(key), tag.getInt(key));
        }
        return levels;
    }

    /**
     * Set order carries no meaning, so the keys are positional counters. Two ids are stored as "0"
     * and "1" holding the id strings.
     */
    private static CompoundTag writeIdSet(Set<ResourceLocation> ids) {
        CompoundTag tag = new CompoundTag();
        int index = 0;
        for (ResourceLocation id : ids) {
            tag.putString(String.valueOf(index++), id.toString());
        }
        return tag;
    }

    private static Set<ResourceLocation> readIdSet(CompoundTag tag) {
        Set<ResourceLocation> ids = new HashSet<>();
        // Only the stored strings are read. The counter keys are ignored, so their order and any
        // gaps do not matter.
        for (String key : tag.getAllKeys()) {
            ids.add(ResourceLocation.parse(tag.getString(key)));
        }
        return ids;
    }

    /**
     * Bundles the fields that do not fit in the outer composite codec. Its encoding is growth
     * progress, then disabled talents, then the optional destiny line.
     */
    private record GrowthToggleState(Map<ResourceLocation, Integer> growthProgress, Set<ResourceLocation> disabledTalents, @Nullable ResourceLocation destinyLineId) {
        private static final StreamCodec<RegistryFriendlyByteBuf, GrowthToggleState> CODEC = StreamCodec.composite(
            net.minecraft.network.codec.ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, net.minecraft.network.codec.ByteBufCodecs.VAR_INT),
            GrowthToggleState::growthProgress,
            net.minecraft.network.codec.ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC),
            GrowthToggleState::disabledTalents,
            OPTIONAL_DESTINY_LINE,
            GrowthToggleState::destinyLineId,
            GrowthToggleState::new
        );
    }
}
