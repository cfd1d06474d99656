/*
 * Represents one rectangular cell of a spatial grid and holds the entities and terrain areas that
 * overlap it. Static entities collect in a growable list during loading, then freezeStaticObjects
 * copies them into a fixed array that objectCount and getObject read. Dynamic entities and terrain
 * areas live in sets that callers read and change through the getters. The constructor derives the
 * cell's world-space edges from its index, and drawDebug outlines those edges relative to the
 * camera.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.ObjectSet;
import com.taltavik.newgameproject.camera.CameraManager;

public class GridCell {
    /**
     * Null until freezeStaticObjects runs, so objectCount and getObject must not be called before
     * it.
     */
    private Entity[] objects;
    //STATIC
    private ObjectList<Entity> staticObjects = new ObjectList<Entity>();
    //BOUNDS
    private ObjectSet<TerrainArea> boundsObjects = new ObjectSet<TerrainArea>();
    //DYNAMIC
    private ObjectSet<Entity> dynamicObjects = new ObjectSet<Entity>();
    public int index;
    public int column;
    public int row;
    public float left, right, top, bottom;

    public GridCell(int indexOrId, int numOfColumns, int width, int height, float xOffset, float yOffset) {
        //index is unique id of the cell
        index = indexOrId;
        // column takes the quotient and row the remainder, so numOfColumns 4 and index 6 give
        // column 1 and row 2. Below, row scales the width and column the height, giving left = 2 *
        // width + xOffset and top = height + yOffset.
        column = indexOrId / numOfColumns;
        row = (indexOrId % numOfColumns);
        left = (row * width) + xOffset;
        right = left + width;
        top = (column * height) + yOffset;
        bottom = top + height;
    }

    public void freezeStaticObjects() {
        objects = new Entity[staticObjects.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = staticObjects.get(i);
        }
        // The list is cleared, so a second call with no new adds replaces the array with an empty
        // one.
        staticObjects.clear();
    }

    public int objectCount() {
        return objects.length;
    }

    public Entity getObject(int index) {
        return objects[index];
    }

    public void addStaticObject(Entity obj) {
        staticObjects.add(obj);
    }

    public void addBoundsObject(TerrainArea obj) {
        boundsObjects.add(obj);
    }

    public void addDynamicObject(Entity obj) {
        dynamicObjects.add(obj);
    }

    public ObjectSet<TerrainArea> getBoundsObjects() {
        return boundsObjects;
    }

    public ObjectSet<Entity> getDynamicObjects() {
        return dynamicObjects;
    }

    public void drawDebug(PolygonSpriteBatch g, Vector3 camPos) {
        // Each edge is shifted by the camera position so the outline is drawn in screen space, and
        // line thickness follows the camera pixel scale.
        Bitmap.drawLine(g, left - camPos.x, top - camPos.y, left - camPos.x, bottom - camPos.y, (int) CameraManager.pixelScale, 255, 69, 0, 255);
        Bitmap.drawLine(g, right - camPos.x, top - camPos.y, right - camPos.x, bottom - camPos.y, (int) CameraManager.pixelScale, 255, 69, 0, 255);
        Bitmap.drawLine(g, right - camPos.x, top - camPos.y, left - camPos.x, top - camPos.y, (int) CameraManager.pixelScale, 255, 69, 0, 255);
        Bitmap.drawLine(g, right - camPos.x, bottom - camPos.y, left - camPos.x, bottom - camPos.y, (int) CameraManager.pixelScale, 255, 69, 0, 255);
        Bitmap.drawTextTinted(g, index + " (" + column + "," + row + ") ", left - camPos.x, top - camPos.y, 255, 69, 0, 255);
        // This second label sits 25 units below the first and shows how many dynamic entities
        // currently overlap the cell.
        Bitmap.drawTextTinted(g, "Go  " + dynamicObjects.size(), left - camPos.x, top - camPos.y + 25, 255, 69, 0, 255);
    }
}
