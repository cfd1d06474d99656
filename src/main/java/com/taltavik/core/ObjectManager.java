package com.taltavik.core;

import com.taltavik.graphics.DeferredList;
import com.taltavik.graphics.ObjectList;

/**
 * Keeps objects spawned by another entity (bullets, effects, spawned enemies) painted next to it:
 * each registered object's sort key follows its target's, offset by the priority (negative: below).
 */
public class ObjectManager {
    private static final float PRIORITY_STEP = 0.01f;
    private static final ObjectList<Link> links = new ObjectList<Link>();
    private static DeferredList<Entity> world;

    private static class Link {
        Entity object, target;
        int priority;
    }

    /** Starts a level: forgets earlier links; links end once their object leaves {@code entities}. */
    public static void init(DeferredList<Entity> entities) {
        world = entities;
        links.clear();
    }

    public static void register(Entity object, Entity target, int priority) {
        Link link = new Link();
        link.object = object;
        link.target = target;
        link.priority = priority;
        links.add(link);
        follow(link);
    }

    public static void add(Entity object, Entity target, int priority) {
        register(object, target, priority);
    }

    public static void update() {
        for (int i = links.size() - 1; i >= 0; i--) {
            Link link = links.get(i);
            if (link.object.needsRemoval || world == null || world.indexOf(link.object) < 0) {
                links.removeAt(i);
            } else {
                follow(link);
            }
        }
    }

    private static void follow(Link link) {
        link.object.sortKey = link.target.sortKey + link.priority * PRIORITY_STEP;
    }
}
