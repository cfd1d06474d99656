/*
 * Thin wrapper over a HashSet. copyTo fills a caller's array in the set's iteration order, which
 * HashSet does not specify.
 */
package com.taltavik.graphics;

import java.util.HashSet;

public class ObjectSet<T> {
    HashSet<T> items = new HashSet<>();

    public boolean add(T item) {
        return this.items.add(item);
    }

    public boolean remove(T item) {
        return this.items.remove(item);
    }

    public void copyTo(T[] dst) {
        // A longer array is allowed, and as Collection.toArray specifies, the slot after the last
        // element is set to null.
        if (dst.length < this.items.size()) {
            throw new RuntimeException("array is not big enough");
        }
        this.items.toArray(dst);
    }

    public int size() {
        return this.items.size();
    }
}
