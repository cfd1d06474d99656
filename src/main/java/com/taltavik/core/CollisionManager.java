/*
 * Finds which dynamic objects overlap and tells each one of an overlap. For every index in
 * GameMap.expandedCells that falls inside the map's spatial grid, it copies that cell's dynamic
 * objects into an array and tests each unordered pair once through their colliders. A pair is
 * skipped if either object has no collider, is removed or disabled, or has a type combination the
 * rules exclude. The loop state lives in static fields, so checkCollisions is not reentrant. The
 * number of pair tests is published to the debug stats as "collisionCount".
 */
package com.taltavik.core;

import com.taltavik.debug.StatsDebugView;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.ObjectSet;
import com.taltavik.newgameproject.GameplayView;

public class CollisionManager {
    private static Entity[] entities;
    public static ObjectList<GameObject> gameObjects;
    public static MessageQueue messageQueue;
    private static GameObject current;
    private static GameObject other;
    private static int[] cellIndices;
    private static ObjectSet<Entity> entitySet = new ObjectSet<>();

    public static void reset() {
        gameObjects = null;
        messageQueue = null;
    }

    public static void checkCollisions() {
        GameMap tileMap     = GameplayView.map;
        cellIndices = GameMap.expandedCells;
        int operationCount = 0;
        // collisions between dynamic objects sharing a grid cell
        for (int i = 0; i < cellIndices.length; i++) {
            // Indices below 0 or past the last grid cell are skipped rather than looked up.
            if(cellIndices[i]<0||cellIndices[i]>tileMap.spatialGrid.cells.length-1) continue;
            entitySet = tileMap.spatialGrid.getCell(cellIndices[i]).getDynamicObjects();
            entities = new Entity[entitySet.size()];

            entitySet.copyTo(entities);
            for (int k = 0; k < entities.length; k++) {
                current = entities[k].gameObject;
                if (current.collider == null) continue;
                if (current.removed || current.disabled) continue;
                // Starting j at k + 1 tests each pair once, with the earlier entry as current.
                for (int j = k + 1; j < entities.length; j++) {
                    other = entities[j].gameObject;
                    if (other.collider == null || current.collider == null || other.removed || other.disabled) continue;
                    // type 304 only collides with type 100
                    if ((current.typeId == 304 && other.typeId != 100)
                            || (other.typeId == 304 && current.typeId != 100))
                        continue;

                    // Two objects that both have type 496 are never tested against each other.
                    if(other.typeId==current.typeId   && current.typeId==496 ) continue;

                    // Counts tests made, not collisions found.
                    operationCount++;
                    if (current.collider.collidesWith(other.collider)) {
                        current.onCollide(other);
                        // current's onCollide may clear a collider. In that case other is not told
                        // of the hit.
                        if (current.collider != null && other.collider != null) {
                            other.onCollide(current);
                        }
                    }
                }
            }
        }

        StatsDebugView.addWatch("collisionCount", operationCount);
    }
}
