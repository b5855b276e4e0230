/*
 * Holds the active spell circles of one level in insertion order, plus a running count of
 * firestorm entries so hasFirestormSpells needs no scan. add, remove, removeExpired and
 * deserializeNBT change the count in step with the list; replace swaps an entry by ID without
 * touching the count. Saving writes every spell field under "spells". Loading rebuilds both the
 * list and the count from scratch and skips entries it cannot read.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** 关卡级别的法术数据 — 作为 attachment 持久化. */
public class LevelSpellData implements INBTSerializable<CompoundTag> {

    /**
     * getActiveSpells returns this live list. Adding or removing through it directly bypasses
     * firestormCount.
     */
    private final List<ActiveSpell> activeSpells = new ArrayList<>();
    /**
     * The number of entries whose isFirestorm is true. It is never below zero.
     */
    private int firestormCount;

    public List<ActiveSpell> getActiveSpells() {
        return activeSpells;
    }

    /** 是否存在 firestorm 类法阵. */
    public boolean hasFirestormSpells() {
        return firestormCount > 0;
    }

    public void add(ActiveSpell spell) {
        activeSpells.add(spell);
        adjustTypeCounts(spell, +1);
    }

    /**
     * Removes only the first entry with a matching ID and lowers the count if that entry was a
     * firestorm.
     */
    public Optional<ActiveSpell> remove(UUID id) {
        Iterator<ActiveSpell> it = activeSpells.iterator();
        while (it.hasNext()) {
            ActiveSpell s = it.next();
            if (s.id().equals(id)) {
                it.remove();
                adjustTypeCounts(s, -1);
                return Optional.of(s);
            }
        }
        return Optional.empty();
    }

    /**
     * Keeps the entry's position. Because the count is not adjusted, the updated spell must have
     * the same firestorm status as the one it replaces.
     */
    public boolean replace(ActiveSpell updated) {
        for (int i = 0; i < activeSpells.size(); i++) {
            if (activeSpells.get(i).id().equals(updated.id())) {
                activeSpells.set(i, updated);
                return true;
            }
        }
        return false;
    }

    public void removeExpired(long currentTick) {
        // The predicate decrements the count for each expired entry it removes, so the list and
        // the counter drop together.
        activeSpells.removeIf(s -> {
            if (s.isExpired(currentTick)) {
                adjustTypeCounts(s, -1);
                return true;
            }
            return false;
        });
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (ActiveSpell s : activeSpells) {
            list.add(writeSpell(s));
        }
        tag.put("spells", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // Everything is cleared first, so loading into an already filled instance does not
        // duplicate entries or inflate the count.
        activeSpells.clear();
        firestormCount = 0;
        ListTag list = tag.getList("spells", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            readSpell(list.getCompound(i)).ifPresent(spell -> {
                activeSpells.add(spell);
                adjustTypeCounts(spell, +1);
            });
        }
    }

    private void adjustTypeCounts(ActiveSpell spell, int delta) {
        if (spell.isFirestorm()) {
            // The clamp stops an unmatched decrement from driving the count below zero.
            firestormCount = Math.max(0, firestormCount + delta);
        }
    }

    private static CompoundTag writeSpell(ActiveSpell s) {
        CompoundTag t = new CompoundTag();
        t.putUUID("id", s.id());
        t.putString("spell_id", s.spellId().toString());
        // The type is stored so that reading does not depend on the spell still being registered.
        t.putString("spell_type", s.spellType().toString());
        t.putUUID("caster_id", s.casterId());
        t.putDouble("center_x", s.centerX());
        t.putDouble("center_y", s.centerY());
        t.putDouble("center_z", s.centerZ());
        t.putFloat("radius", s.radius());
        t.putFloat("angular_speed", s.angularSpeed());
        t.putLong("start_tick", s.startTick());
        t.putInt("duration_ticks", s.durationTicks());
        t.putInt("color_argb", s.colorArgb());
        return t;
    }

    /**
     * 反序列化单个法阵 — 缺少 id / spell_id 或类型无法解析时记为 empty 跳过.
     * <p>缺少 spell_type 时按 spell_id 从 SpellRegistry 查询类型.
     */
    private static Optional<ActiveSpell> readSpell(CompoundTag t) {
        // Entries lacking an id or spell_id are skipped entirely.
        if (!t.hasUUID("id") || !t.contains("spell_id")) {
            return Optional.empty();
        }
        ResourceLocation spellId = ResourceLocation.parse(t.getString("spell_id"));
        // When spell_type is absent, the type comes from SpellRegistry. If that lookup also fails,
        // the entry is dropped.
        Optional<ResourceLocation> type = t.contains("spell_type")
                ? Optional.of(ResourceLocation.parse(t.getString("spell_type")))
                : SpellRegistry.typeOf(spellId);
        if (type.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(new ActiveSpell(
                t.getUUID("id"),
                spellId,
                type.get(),
                t.getUUID("caster_id"),
                t.getDouble("center_x"),
                t.getDouble("center_y"),
                t.getDouble("center_z"),
                t.getFloat("radius"),
                t.getFloat("angular_speed"),
                t.getLong("start_tick"),
                t.getInt("duration_ticks"),
                t.getInt("color_argb")));
    }
}
