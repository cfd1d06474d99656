/*
 * Checks DeferredList. Items added between beginDeferred and endDeferred stay out of size until
 * the end call, then join after the existing items in the order they were added. Swap and remove
 * act on the main list.
 */
package com.taltavik.graphics;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The entity list the map updates while objects spawn others. */
public class DeferredListTest {
    @Test
    public void addsWhileDeferredWaitAndJoinInOrder() {
        DeferredList<String> list = new DeferredList<>();
        list.add("a");
        list.beginDeferred();
        list.add("b");
        list.add("c");
        assertEquals(1, list.size());
        list.endDeferred();
        assertEquals("[a, b, c]", list.toString());
    }

    @Test
    public void swapAndRemoveWorkOnTheMainList() {
        DeferredList<String> list = new DeferredList<>();
        list.add("a");
        list.add("b");
        list.add("c");
        list.swap(0, 2);
        // After the swap the list is [c, b, a], so removing b leaves a at index 1.
        list.remove("b");
        assertEquals("[c, a]", list.toString());
        assertEquals(1, list.indexOf("a"));
    }
}
