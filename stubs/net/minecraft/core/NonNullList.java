// Stand-in for Minecraft's net.minecraft.core.NonNullList: only what Fatepath calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    @SafeVarargs
    public static <E> NonNullList<E> of(E fallback, E... values) {
        return new NonNullList<>(Arrays.asList(values));
    }

    @Override
    public E get(int i) { return list.get(i); }

    /**
     * Null elements are accepted by set and add here, unlike Minecraft, where both reject null.
     */
    @Override
    public E set(int i, E e) { return list.set(i, e); }

    @Override
    public void add(int i, E e) { list.add(i, e); }

    @Override
    public E remove(int i) { return list.remove(i); }

    @Override
    public int size() { return list.size(); }
}
