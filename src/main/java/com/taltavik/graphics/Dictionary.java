package com.taltavik.graphics;

import java.util.HashMap;

/**
 * The project's map, a thin wrapper over HashMap, so key and value order is unspecified. Map rows
 * from GameMap arrive as Dictionary&lt;String, String&gt; and are read with a default value.
 */
public class Dictionary<K, V> {
    private final HashMap<K, V> map = new HashMap<>();

    public V get(K key) {
        return this.map.get(key);
    }

    /** Returns fallback when the key is absent. A key stored with a null value also gives null. */
    public V get(K key, V fallback) {
        return this.map.containsKey(key) ? this.map.get(key) : fallback;
    }

    /** GameMap.entityLookup finds entities by name with this. */
    public V findEntity(K name) {
        return get(name);
    }

    public V getOrDefault(K key, V fallback) {
        return get(key, fallback);
    }

    public V put(K key, V value) {
        return this.map.put(key, value);
    }

    public V remove(K key) {
        return this.map.remove(key);
    }

    public boolean containsKey(K key) {
        return this.map.containsKey(key);
    }

    public boolean contains(K key) {
        return containsKey(key);
    }

    public boolean has(K key) {
        return containsKey(key);
    }

    public void clear() {
        this.map.clear();
    }

    /** A copy, so callers may remove entries while walking it. */
    public Object[] keys() {
        return this.map.keySet().toArray();
    }

    public Object[] values() {
        return this.map.values().toArray();
    }

    public Object[] getValues() {
        return values();
    }
}
