/*
 * Partitions a rectangular world region into fixed-size cells and maps world rectangles to the
 * indices of the cells they overlap. Cells are numbered row by row: cellIndexAt adds the
 * horizontal cell number to the vertical one times columns. cellIndicesInRect expands a rectangle
 * from three corner lookups into the full block of indices. The insert methods clamp or filter
 * those indices and register the entity or terrain area with each matching GridCell, storing the
 * index list on dynamic entities and terrain areas. The probe methods run the same lookup for the
 * camera rectangle.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.camera.CameraManager;

public class SpatialGrid {
    /**
     * Cell size is fixed before the constructor runs; changing it afterwards leaves the built
     * cells and the row and column counts out of step with cellIndexAt.
     */
    public int cellWidth = 960;
    public int cellHeight = 576;
    public int rows = 1;
    public int columns = 1;
    /**
     * One probe is reused for every probe query, so each call overwrites it.
     */
    Rectangle probe = new Rectangle();
    public float originX;
    public float originY;
    public float height;
    public float width;

    GridCell[] cells;

    public SpatialGrid(float x, float y, float width, float height) {
        originX = x;
        originY = y;
        this.height = height;
        this.width = width;
        // Rounding up lets the cells cover the whole region: a 2000 by 1000 region gives 3 columns
        // and 2 rows, six cells.
        rows = (int) Math.ceil(height / cellHeight);
        columns = (int) Math.ceil(width / cellWidth);
        cells = new GridCell[rows * columns];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GridCell(i, columns, cellWidth, cellHeight, originX, originY);
        }
    }


    public int[] cellIndicesInRect(float left, float right, float top, float bottom) {

        int[] ids;

        int firstCell, lastColIndex, lastRowIndex;

        // Only three corners are looked up; the bottom-right cell follows from the column and row
        // counts.
        firstCell = cellIndexAt(left, top);

        lastRowIndex = cellIndexAt(left, bottom);

        lastColIndex = cellIndexAt(right, top);

        if (firstCell == lastRowIndex && lastRowIndex == lastColIndex) {
            ids = new int[1];
            ids[0] = firstCell;
        } else {

            // The horizontal span is the index difference along the top edge, and the vertical
            // span is the index difference down the left edge divided by columns. With 3 columns,
            // top-left 1, top-right 2 and bottom-left 4 give xCount 2, yCount 2 and ids 1, 4, 2,
            // 5.
            int xCount = Math.abs(firstCell - lastColIndex) + 1;

            int yCount = Math.abs(firstCell - lastRowIndex) / columns + 1;

            ids = new int[xCount * yCount];

            int ccellId = 0;

            int count = 0;

            // ids are filled column by column, running down each column
            for (int x = 0; x < xCount; x++) {
                ids[count++] = firstCell;
                ccellId = firstCell;
                for (int y = 1; y < yCount; y++) {
                    ccellId += columns;
                    ids[count++] = ccellId;
                }
                firstCell += 1;
            }
        }

        return ids;
    }


    public int cellIndexAt(float x, float y) {

        // The int cast truncates toward zero, so a point less than one cell left of or above the
        // origin still maps to the first column or row. There is no clamping, so an x past the
        // right edge lands in the next row's indices. With origin 0 and 3 columns, (1000, 600)
        // gives 1 + 1 * 3 = 4.
        return ((int) ((x - originX) / cellWidth) + ((int) (((y - originY) / cellHeight)) * columns));

    }

    public int[] cellIndicesOfProbe() {
        CameraManager.applyRect(probe);
        // The probe's bottom is passed as the top argument, so the lookup starts from its bottom
        // edge.
        return cellIndicesInRect(probe.getLeft(), probe.getRight(), probe.getBottom(), probe.getTop());
    }

    public int[] cellIndicesAtProbe(float x, float y) {
        CameraManager.applyRect(probe);
        // Calls setScale2 with the given values on the camera rectangle before the lookup.
        probe.setScale2(x, y);
        return cellIndicesInRect(probe.getLeft(), probe.getRight(), probe.getBottom(), probe.getTop());
    }

    public void insertObject(Entity obj) {

        //prevent object going outside grid
        if (obj.left < originX)
            obj.left = originX + 1;
        if (obj.right > originX + width)
            obj.right = originX + width - 1;
        if (obj.top < originY)
            obj.top = originY + 1;
        if (obj.bottom > originY + height)
            obj.bottom = originY + height - 1;

        // The clamping above rewrites the entity's own edges to one unit inside the region
        // wherever they crossed it.
        int[] cellIds = cellIndicesInRect(obj.left, obj.right, obj.top, obj.bottom);
        for (int i = 0; i < cellIds.length; i++) {
            try {
                // Negative indices are skipped. An index past the array end throws, which is
                // logged and marks the entity outOfBounds without stopping the loop. Entities land
                // in each cell's static list and reach getObject only after that cell's
                // freezeStaticObjects.
                if (cellIds[i] >= 0) {
                    cells[cellIds[i]].addStaticObject(obj);
                }
            } catch (Exception ex) {
                Logger.error("Not inside grid Name " + obj.name);
                obj.outOfBounds = true;
            }
        }
    }

    public void insertDynamicObject(Entity obj) {
        // Nothing is clamped here. The index list is stored on the entity, and ids outside the
        // cell array are skipped, so an entity partly outside the grid is registered only in the
        // cells that exist.
        int[] cellIds = cellIndicesInRect(obj.left, obj.right, obj.top, obj.bottom);
        obj.cellIndices = cellIds;
        for (int i = 0; i < cellIds.length; i++) {
            if (cellIds[i] < 0 || cellIds[i] >= cells.length)
                continue;
            cells[cellIds[i]].addDynamicObject(obj);
        }
    }

    public void insertBounds(TerrainArea obj) {
        //prevent object going outside grid
        if (obj.minX < originX)
            obj.minX = originX + 1;
        if (obj.minX >= originX + width)
            obj.minX = originX + width - 1;
        if (obj.maxX >= originX + width)
            obj.maxX = originX + width - 1;
        if (obj.maxX < originX)
            obj.maxX = originX + 1;
        if (obj.minY < originY)
            obj.minY = originY + 1;
        if (obj.minY >= originY + height)
            obj.minY = originY + height - 1;
        if (obj.maxY >= originY + height)
            obj.maxY = originY + height - 1;
        if (obj.maxY < originY)
            obj.maxY = originY + 1;

        // Each bound was clamped into origin + 1 to origin + size - 1 on its axis, so every corner
        // lookup falls inside the cell array; linkedIds keeps the list for removeBounds.
        int[] cellIds = cellIndicesInRect(obj.minX, obj.maxX, obj.minY, obj.maxY);
        obj.linkedIds = cellIds;
        for (int i = 0; i < cellIds.length; i++) {
            if (cellIds[i] >= 0) {
                cells[cellIds[i]].addBoundsObject(obj);
            }
        }
    }

    /** Takes a collider out of the cells insertBounds put it in. */
    public void removeBounds(TerrainArea obj) {
        // A null list means the area was never inserted, so there is nothing to remove.
        if (obj.linkedIds == null) return;
        for (int i = 0; i < obj.linkedIds.length; i++) {
            if (obj.linkedIds[i] >= 0) cells[obj.linkedIds[i]].getBoundsObjects().remove(obj);
        }
    }

    public GridCell getCell(int index) {
        // No range check is done; the index must lie in 0 to rows * columns - 1.
        return cells[index];
    }

    public void drawDebug(PolygonSpriteBatch g, Vector3 cam) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].drawDebug(g, cam);
        }
    }
}
