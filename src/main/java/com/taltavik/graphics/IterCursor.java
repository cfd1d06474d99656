/*
 * Wraps an Iterator as a cursor. moveNext advances and caches the element, current returns it, and
 * removeCurrent removes it from the source.
 */
package com.taltavik.graphics;

import java.util.Iterator;

public class IterCursor<E> {
    private E current;
    private Iterator<E> iterator;

    public IterCursor(Iterator<E> src) {
        this.iterator = src;
    }

    public boolean moveNext() {
        if (this.iterator.hasNext()) {
            this.current = this.iterator.next();
            return true;
        }
        return false;
    }

    public E current() {
        // Null before the first moveNext. After moveNext returns false, the last element is kept.
        return this.current;
    }

    public void removeCurrent() {
        this.iterator.remove();
    }
}
