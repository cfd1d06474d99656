/*
 * Keeps an ordered linked list of items. Between beginDeferred and endDeferred, add puts items in
 * a side list, which is appended in add order when deferral ends. insertAt, remove, removeAt, swap
 * and clear always act on the main list at once, and iterator walks only the main list.
 */
package com.taltavik.graphics;

import java.util.ArrayList;
import java.util.LinkedList;

public class DeferredList<T> {
    private ArrayList<T> pending;
    private LinkedList<T> items = new LinkedList<>();
    private boolean deferring = false;

    public void add(T item) {
        // Items added while deferring leave items unchanged, so an IterCursor walking it is not
        // disturbed by them.
        if (this.deferring) {
            this.pending.add(item);
        } else {
            this.items.add(item);
        }
    }

    /** Null past the end: GameMap's sort reads item 0 of an empty list without using it. */
    public T get(int index) {
        // Only the upper bound is checked, so a negative index still reaches LinkedList.get and
        // throws.
        return index < this.items.size() ? this.items.get(index) : null;
    }

    public void insertAt(int index, T item) {
        this.items.add(index, item);
    }

    public void remove(T item) {
        this.items.remove(item);
    }

    public void removeAt(int index) {
        this.items.remove(index);
    }

    public void clear() {
        this.items.clear();
    }

    public int size() {
        return this.items.size();
    }

    public int indexOf(T item) {
        return this.items.indexOf(item);
    }

    public IterCursor<T> iterator() {
        return new IterCursor<>(this.items.iterator());
    }

    public void beginDeferred() {
        // A second begin without an end replaces pending, which drops the items added since the
        // first begin.
        this.deferring = true;
        this.pending = new ArrayList<>();
    }

    public void endDeferred() {
        // endDeferred needs a prior beginDeferred, because with pending null the addAll call
        // throws.
        this.deferring = false;
        this.items.addAll(this.pending);
        this.pending = null;
    }

    @Override
    public String toString() {
        return this.items.toString();
    }

    public void swap(int index1, int index2) {
        T temp = this.items.get(index1);
        this.items.set(index1, this.items.get(index2));
        this.items.set(index2, temp);
    }
}
