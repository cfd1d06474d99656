// Stand-in for Spine's SkeletonBounds: real polygon and box tests over the skeleton's bounding-box attachments.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

/** World polygons of a skeleton's bounding boxes and the box around them (all 0 when there are none). */
public class SkeletonBounds {
    private final Array<BoundingBoxAttachment> boxes = new Array<>();
    private final Array<FloatArray> polygons = new Array<>();
    private float minX, minY, maxX, maxY;

    /** Takes the polygons from the current pose; the surrounding box is always worked out. */
    public void update(Skeleton skeleton, boolean updateAabb) {
        // updateAabb is ignored in this stub, which always recomputes the box; Spine's
        // SkeletonBounds recomputes it only when the argument is true.
        boxes.clear();
        polygons.clear();
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        for (int i = 0; i < skeleton.slots.size; i++) {
            Slot slot = skeleton.slots.get(i);
            if (!(slot.attachment instanceof BoundingBoxAttachment)) continue;
            BoundingBoxAttachment box = (BoundingBoxAttachment) slot.attachment;
            Bone bone = slot.bone;
            float[] local = box.getVertices(), world = new float[local.length];
            for (int v = 0; v < local.length; v += 2) {
                world[v] = local[v] * bone.m00 + local[v + 1] * bone.m01 + bone.worldX + skeleton.x;
                world[v + 1] = local[v] * bone.m10 + local[v + 1] * bone.m11 + bone.worldY + skeleton.y;
                minX = Math.min(minX, world[v]);
                maxX = Math.max(maxX, world[v]);
                minY = Math.min(minY, world[v + 1]);
                maxY = Math.max(maxY, world[v + 1]);
            }
            FloatArray polygon = new FloatArray();
            polygon.items = world;
            polygon.size = world.length;
            boxes.add(box);
            polygons.add(polygon);
        }
        // With no bounding boxes, this stub zeroes the box, so getWidth and getHeight give 0.
        // Spine's own box starts from integer extremes and keeps them, which gives a negative
        // size.
        if (polygons.size == 0) minX = minY = maxX = maxY = 0;
    }

    public boolean aabbContainsPoint(float x, float y) {
        return polygons.size > 0 && x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public boolean aabbIntersectsSkeleton(SkeletonBounds bounds) {
        return minX < bounds.maxX && maxX > bounds.minX && minY < bounds.maxY && maxY > bounds.minY;
    }

    /** The first bounding box whose polygon holds the point (even-odd rule), or null. */
    public BoundingBoxAttachment containsPoint(float x, float y) {
        for (int i = 0; i < polygons.size; i++) {
            float[] p = polygons.get(i).items;
            int n = polygons.get(i).size;
            boolean inside = false;
            for (int v = 0, prev = n - 2; v < n; prev = v, v += 2) {
                if ((p[v + 1] < y) != (p[prev + 1] < y)
                        && p[v] + (y - p[v + 1]) / (p[prev + 1] - p[v + 1]) * (p[prev] - p[v]) < x) inside = !inside;
            }
            if (inside) return boxes.get(i);
        }
        return null;
    }

    public Array<FloatArray> getPolygons() {
        return polygons;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public float getHeight() {
        return maxY - minY;
    }
}
