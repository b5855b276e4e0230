// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSelectionList: only what Fatepath's mixins name (a list of entries).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> {
    private final List<E> children = new ArrayList<>();

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public List<E> children() {
        return children;
    }

    public abstract static class Entry<E extends Entry<E>> {
    }
}
