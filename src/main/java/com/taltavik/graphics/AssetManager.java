package com.taltavik.graphics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Drops the references an unloaded screen or map still holds, so the bitmaps, skeletons and
 * other assets they point to can be collected.
 */
public class AssetManager {
    /**
     * Sets to null every non-final reference field declared by the owner's class (or by owner
     * itself when it is a Class), except fields whose value is one of the objects in keep.
     *
     * @param statics true clears the static fields, false the owner's instance fields
     */
    public static void release(Object owner, ObjectList<Object> keep, boolean statics) {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Object target = statics ? null : owner;
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers) != statics || field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.setAccessible(true);
                if (!contains(keep, field.get(target))) {
                    field.set(target, null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void releaseScreen(Object owner, ObjectList<Object> keep, boolean statics) {
        release(owner, keep, statics);
    }

    public static void initStatics(Object owner, ObjectList<Object> keep, boolean statics) {
        release(owner, keep, statics);
    }

    public static void setLoadingListener(Object owner, ObjectList<Object> keep, boolean statics) {
        release(owner, keep, statics);
    }

    public static void track(Object owner, ObjectList<Object> keep, boolean statics) {
        release(owner, keep, statics);
    }

    private static boolean contains(ObjectList<Object> list, Object value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) == value) {
                return true;
            }
        }
        return false;
    }
}
