// Stand-in for Minecraft's net.minecraft.nbt.ListTag: only what Fatepath calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return list.isEmpty() ? TAG_END : list.get(0).getId();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(t -> copy.list.add(t.copy()));
        return copy;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        // Accepts any element type; the host's ListTag throws when an element's type differs from
        // the list's, so getElementType here reflects only the first element.
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getInt(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof ValueTag v && v.getId() == TAG_INT ? (Integer) v.value() : 0;
    }

    public String getString(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof ValueTag v && v.getId() == TAG_STRING ? (String) v.value() : "";
    }
}
