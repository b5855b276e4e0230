/*
 * Holds per-mob mana state stored as an entity attachment: current mana, an initialized flag,
 * optional max and regen overrides, and spell cooldown end ticks keyed by spell id. The class only
 * holds data. EntityManaService picks defaults, clamps values and applies regen. serializeNBT and
 * deserializeNBT cover every field, so saved mobs keep their mana, overrides and cooldowns.
 */
package cn.jaltatro.fatepath.mana;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

/**
 * 生物自身的魔力数据，挂在 "fatepath:entity_mana" 附件上。
 * 玩家不使用本附件（玩家魔力由 PlayerManaData 承载）——生物与玩家走各自独立的容器。
 */
public class EntityManaData implements INBTSerializable<CompoundTag> {

    /**
     * Marks an unset override. hasMaxOverride treats any value ≤ 0 as unset, not just this one.
     */
    private static final int NO_OVERRIDE = -1;

    /** 是否已初始化当前魔力。 */
    private boolean initialized;
    /**
     * Stored exactly as given, with no clamping in this class. Callers keep it within range.
     */
    private float current;
    /** 魔力上限覆写（> 0 为有效值，否则走 Config.manaMax）。 */
    private int maxOverride = NO_OVERRIDE;
    /** 每秒魔力回复覆写（>= 0 为有效值，否则走 Config.manaRegenPerSecond）。 */
    private double regenPerSecondOverride = -1.0;
    /**
     * Maps each spell to the absolute game tick at which its cooldown ends. Entries are only
     * overwritten or cleared on load, so expired ones stay and are saved.
     */
    private final Map<ResourceLocation, Long> cooldownEndTicks = new HashMap<>();

    public boolean isInitialized() {
        return initialized;
    }

    public void markInitialized() {
        this.initialized = true;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public boolean hasMaxOverride() {
        return maxOverride > 0;
    }

    public int getMaxOverride() {
        return maxOverride;
    }

    public boolean hasRegenOverride() {
        return regenPerSecondOverride >= 0.0;
    }

    public double getRegenPerSecondOverride() {
        return regenPerSecondOverride;
    }

    /**
     * Setting a profile always activates both overrides. A max of 0 becomes 1, and a regen of −3
     * becomes 0, which means an active override with no regen.
     */
    public void setManaProfile(int maxOverride, double regenPerSecondOverride) {
        this.maxOverride = Math.max(1, maxOverride);
        this.regenPerSecondOverride = Math.max(0.0, regenPerSecondOverride);
    }

    /**
     * The end tick is exclusive. With end 100, tick 99 is on cooldown and tick 100 is free. A
     * spell with no entry is never on cooldown.
     */
    public boolean isOnCooldown(ResourceLocation spellId, long gameTime) {
        Long end = cooldownEndTicks.get(spellId);
        return end != null && gameTime < end;
    }

    public void setCooldown(ResourceLocation spellId, long endTick) {
        cooldownEndTicks.put(spellId, endTick);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("initialized", initialized);
        tag.putFloat("current", current);
        tag.putInt("maxOverride", maxOverride);
        tag.putDouble("regenOverride", regenPerSecondOverride);
        CompoundTag cds = new CompoundTag();
        // Keys are written in the "namespace:path" string form of ResourceLocation, and load
        // parses them back the same way.
        cooldownEndTicks.forEach((id, end) -> cds.putLong(id.toString(), end));
        tag.put("cooldowns", cds);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        this.initialized = tag.getBoolean("initialized");
        this.current = tag.getFloat("current");
        // Missing keys fall back to the sentinels, so a tag without overrides loads as having
        // none. The CompoundTag getters default initialized and current to false and 0.
        this.maxOverride = tag.contains("maxOverride") ? tag.getInt("maxOverride") : NO_OVERRIDE;
        this.regenPerSecondOverride = tag.contains("regenOverride") ? tag.getDouble("regenOverride") : -1.0;
        // The map is cleared first, so loading replaces the cooldowns instead of merging them with
        // any already in memory.
        cooldownEndTicks.clear();
        if (tag.contains("cooldowns")) {
            CompoundTag cds = tag.getCompound("cooldowns");
            for (String key : cds.getAllKeys()) {
                cooldownEndTicks.put(ResourceLocation.parse(key), cds.getLong(key));
            }
        }
    }
}
