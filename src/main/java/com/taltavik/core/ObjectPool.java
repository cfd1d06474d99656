package com.taltavik.core;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Fixed stock of reusable objects per class: prefill makes them, obtain hands one out (null when
 * none is left) and release takes it back.
 */
public class ObjectPool {
    private final HashMap<Class<?>, ArrayDeque<Object>> free = new HashMap<Class<?>, ArrayDeque<Object>>();

    public void prefill(Class<?> type, int count) throws ReflectiveOperationException {
        for (int i = 0; i < count; i++) {
            release(type.getDeclaredConstructor().newInstance());
        }
    }

    public Object obtain(Class<?> type) {
        ArrayDeque<Object> stock = free.get(type);
        return stock == null ? null : stock.poll();
    }

    public void release(Object object) {
        ArrayDeque<Object> stock = free.get(object.getClass());
        if (stock == null) {
            stock = new ArrayDeque<Object>();
            free.put(object.getClass(), stock);
        }
        stock.add(object);
    }
}
