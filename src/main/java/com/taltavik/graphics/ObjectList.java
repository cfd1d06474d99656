/*
 * Keeps items in insertion order in a backing ArrayList, and every method hands on to it.
 * Positions are zero-based, and a bad index throws IndexOutOfBoundsException from ArrayList.
 */
package com.taltavik.graphics;

import java.util.ArrayList;

/**
 * The project's growable list, a thin wrapper over ArrayList. remove(int) and removeAt take an
 * index; remove(T) takes the element.
 */
public class ObjectList<T> {
    private final ArrayList<T> items;

    public ObjectList() {
        this.items = new ArrayList<>();
    }

    public ObjectList(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public void add(T item) {
        this.items.add(item);
    }

    public void insertAt(int index, T item) {
        this.items.add(index, item);
    }

    public T get(int index) {
        return this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Matches by equals and returns -1 when no element matches.
     */
    public int indexOf(T item) {
        return this.items.indexOf(item);
    }

    public boolean contains(T item) {
        return this.items.contains(item);
    }

    /**
     * Removes only the first element equal to item.
     */
    public boolean remove(T item) {
        return this.items.remove(item);
    }

    /**
     * For an ObjectList of Integer, remove(3) with an int argument picks this index overload,
     * because Java prefers the match that needs no boxing; pass an Integer to remove by value.
     */
    public T remove(int index) {
        return this.items.remove(index);
    }

    public T removeAt(int index) {
        return remove(index);
    }

    public void clear() {
        this.items.clear();
    }

    public Object[] toArray() {
        return this.items.toArray();
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
