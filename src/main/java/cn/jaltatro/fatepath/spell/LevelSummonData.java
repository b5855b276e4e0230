/*
 * Tracks a level's summoned entities in a master list plus derived indexes keyed by entity and
 * owner UUID. These make membership, ownership, per-owner listing and the undead-limit count
 * lookups instead of scans. Every change goes through add or onSummonRemoved, which update all
 * indexes together. An owner's entries are deleted when their last summon goes, so the maps only
 * hold owners that currently have summons. Only the list is saved; deserializeNBT clears every
 * index and feeds each entry back through add to rebuild them.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** 关卡级召唤物数据 — 作为 attachment 持久化. */
public class LevelSummonData implements INBTSerializable<CompoundTag> {

    /**
     * The master list in insertion order. getSummons returns it live, so removals must go through
     * remove or removeAt, or the indexes go stale.
     */
    private final List<ActiveSummon> summons = new ArrayList<>();
    /**
     * Entity UUIDs of every summon, backing hasSummon.
     */
    private final Set<UUID> summonEntityIds = new HashSet<>();
    /** 按召唤者聚合的召唤物索引. */
    private final Map<UUID, List<ActiveSummon>> summonsByOwner = new HashMap<>();
    /** 召唤物实体 UUID 归属索引 — O(1) 校验归属. */
    private final Map<UUID, Set<UUID>> ownerSummonIds = new HashMap<>();
    /** 每召唤者计入亡灵上限的召唤物数 — 上限校验 O(1). */
    private final Map<UUID, Integer> permanentCountByOwner = new HashMap<>();
    /** 当前存在召唤物的召唤者 UUID 集合. */
    private final Set<UUID> activeOwnerIds = new HashSet<>();

    public List<ActiveSummon> getSummons() {
        return summons;
    }

    /** 召唤者的全部在役召唤物 — 未召唤返回不可变空列表. */
    public List<ActiveSummon> getSummonsForOwner(UUID ownerId) {
        List<ActiveSummon> owned = summonsByOwner.get(ownerId);
        // Returns the live per-owner list, not a copy. Owners without summons get an immutable
        // empty list.
        return owned == null ? List.of() : owned;
    }

    public boolean isEmpty() {
        return summons.isEmpty();
    }

    public void add(ActiveSummon summon) {
        summons.add(summon);
        summonEntityIds.add(summon.entityId());
        summonsByOwner.computeIfAbsent(summon.ownerId(), k -> new ArrayList<>()).add(summon);
        ownerSummonIds.computeIfAbsent(summon.ownerId(), k -> new HashSet<>()).add(summon.entityId());
        activeOwnerIds.add(summon.ownerId());
        // Only summons flagged as counting toward the undead limit raise the owner's permanent
        // count.
        if (summon.countsTowardUndeadLimit()) {
            adjustPermanentCount(summon.ownerId(), +1);
        }
    }

    /**
     * A linear scan that removes the first summon with this entity UUID and then clears it from
     * every index.
     */
    public Optional<ActiveSummon> remove(UUID entityId) {
        Iterator<ActiveSummon> it = summons.iterator();
        while (it.hasNext()) {
            ActiveSummon s = it.next();
            if (s.entityId().equals(entityId)) {
                it.remove();
                onSummonRemoved(s);
                return Optional.of(s);
            }
        }
        return Optional.empty();
    }

    /** 按已定位的迭代器位置移除 — 避免移除时再次线性扫描. */
    public void removeAt(ActiveSummon summon, Iterator<ActiveSummon> it) {
        // Precondition: it iterates getSummons() and its last next() returned summon; otherwise
        // the list and the indexes fall out of step.
        it.remove();
        onSummonRemoved(summon);
    }

    private void onSummonRemoved(ActiveSummon summon) {
        summonEntityIds.remove(summon.entityId());
        UUID ownerId = summon.ownerId();
        List<ActiveSummon> owned = summonsByOwner.get(ownerId);
        if (owned != null) {
            // Matches by entity UUID, not object identity, so any entry with that ID leaves the
            // owner's list.
            owned.removeIf(s -> s.entityId().equals(summon.entityId()));
            if (owned.isEmpty()) {
                summonsByOwner.remove(ownerId);
            }
        }
        Set<UUID> ownedIds = ownerSummonIds.get(ownerId);
        if (ownedIds != null) {
            ownedIds.remove(summon.entityId());
            if (ownedIds.isEmpty()) {
                ownerSummonIds.remove(ownerId);
            }
        }
        // activeOwnerIds mirrors the keys of summonsByOwner, so the owner leaves it once the
        // owner's list is gone.
        if (!summonsByOwner.containsKey(ownerId)) {
            activeOwnerIds.remove(ownerId);
        }
        // Uses the same flag as add, so the decrement always undoes exactly the increment add
        // made.
        if (summon.countsTowardUndeadLimit()) {
            adjustPermanentCount(ownerId, -1);
        }
    }

    /** 召唤者当前计入亡灵上限的召唤物数 — O(1). */
    public int getPermanentCount(UUID ownerId) {
        return permanentCountByOwner.getOrDefault(ownerId, 0);
    }

    private void adjustPermanentCount(UUID ownerId, int delta) {
        if (delta == 0) {
            return;
        }
        int next = permanentCountByOwner.getOrDefault(ownerId, 0) + delta;
        // A count that reaches zero removes the key instead of storing 0. getPermanentCount's
        // default of 0 then covers it.
        if (next <= 0) {
            permanentCountByOwner.remove(ownerId);
        } else {
            permanentCountByOwner.put(ownerId, next);
        }
    }

    public boolean hasSummonsFor(UUID ownerId) {
        return activeOwnerIds.contains(ownerId);
    }

    public boolean hasSummon(UUID entityId) {
        return summonEntityIds.contains(entityId);
    }

    /** 该召唤物实体是否隶属指定召唤者 — O(1). */
    public boolean isSummonOfOwner(UUID ownerId, UUID entityId) {
        Set<UUID> ownedIds = ownerSummonIds.get(ownerId);
        return ownedIds != null && ownedIds.contains(entityId);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (ActiveSummon s : summons) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("entity_id", s.entityId());
            entry.putUUID("owner_id", s.ownerId());
            entry.putLong("expire_tick", s.expireTick());
            entry.putString("kind", s.kind());
            entry.putDouble("owner_speed_bonus", s.ownerSpeedBonus());
            entry.putDouble("owner_max_health_bonus", s.ownerMaxHealthBonus());
            list.add(entry);
        }
        tag.put("summons", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // All six structures are cleared together, so the indexes are rebuilt only from the saved
        // list.
        summons.clear();
        summonEntityIds.clear();
        summonsByOwner.clear();
        ownerSummonIds.clear();
        permanentCountByOwner.clear();
        activeOwnerIds.clear();
        ListTag list = tag.getList("summons", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Entries missing either UUID are skipped.
            if (entry.hasUUID("entity_id") && entry.hasUUID("owner_id")) {
                // Going through add rebuilds every index and the permanent counts. Missing fields
                // default to kind "undead" and bonuses of 0.0.
                add(new ActiveSummon(
                        entry.getUUID("entity_id"),
                        entry.getUUID("owner_id"),
                        entry.getLong("expire_tick"),
                        entry.contains("kind") ? entry.getString("kind") : "undead",
                        entry.contains("owner_speed_bonus") ? entry.getDouble("owner_speed_bonus") : 0.0,
                        entry.contains("owner_max_health_bonus") ? entry.getDouble("owner_max_health_bonus") : 0.0));
            }
        }
    }
}
