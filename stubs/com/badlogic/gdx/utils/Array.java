// Stand-in for libGDX's Array: an ordered list; its size is readable as both size and b.
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Iterator;

/** Ordered elements. size and b always hold the element count. */
public class Array<T> implements Iterable<T> {
    private final ArrayList<T> items = new ArrayList<>();
    public int size, b;

    public void add(T value) {
        items.add(value);
        b = size = items.size();
    }

    public void clear() {
        items.clear();
        b = size = 0;
    }

    public T get(int index) {
        return items.get(index);
    }

    public void set(int index, T value) {
        items.set(index, value);
    }

    /** get */
    public T a(int index) {
        return items.get(index);
    }

    /** first */
    public T b() {
        return items.get(0);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
