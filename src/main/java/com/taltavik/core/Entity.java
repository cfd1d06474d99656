package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;

/**
 * Base of every map object: transform, bounds, grid bookkeeping and the update/draw hooks GameMap
 * calls.
 */
public abstract class Entity {
    public String name;
    public int type;
    public int typeId;
    public Vector3 position = new Vector3();
    public Vector3 location;
    public Vector3 velocity = new Vector3();
    public float rotation;
    public float scaleX = 1, scaleY = 1;
    public float left, right, bottom, top;
    public Dictionary<String, String> properties;
    public float sortKey;
    public Vector3 labelPosition;

    public boolean visible;
    public boolean skipUpdate;
    public boolean needsRemoval;
    public boolean persistent;
    public boolean disabled;
    public boolean outOfBounds;
    public boolean resettable;
    public boolean resetDone;

    public GameObject gameObject;
    public Entity cellRef;
    public int[] cellIndices;

    public String parentName;
    public Entity parent;
    public Entity linkedParent;
    public Entity linkedEntity;
    public ObjectList<Entity> children;
    public Rectangle followerBounds;
    public RefreshListener refreshListener;

    /** Told when GameMap brings a deferred entity back. */
    public interface RefreshListener {
        void onEntityRefreshed(Entity entity);
    }

    public void update() {
    }

    public void lateUpdate() {
    }

    public void draw(PolygonSpriteBatch batch, Vector3 camera) {
    }

    public void drawOverlay(PolygonSpriteBatch batch) {
    }

    public void resetState() {
    }

    public void updatePosition() {
    }

    public void updateBounds() {
    }

    public boolean collidesWith(Rectangle rect) {
        return collidesWithBounds(rect);
    }

    public boolean collidesWithBounds(Rectangle rect) {
        return left < rect.right && right > rect.left && bottom < rect.top && top > rect.bottom;
    }

    public boolean isInUpdateRange(Rectangle rect) {
        return collidesWith(rect);
    }

    public boolean isInPaintRange(Rectangle rect) {
        return collidesWithBounds(rect);
    }

    public void translate(float x, float y, float z) {
        location.x += x;
        location.y += y;
        location.z += z;
        updatePosition();
    }

    public void step(float velocity, float duration, float direction) {
    }

    public void addChild(Entity child) {
        if (children == null) children = new ObjectList<Entity>();
        children.add(child);
    }

    public void drawChildren(PolygonSpriteBatch batch, Vector3 camera) {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) children.get(i).draw(batch, camera);
    }

    public void removeFromWorld() {
        needsRemoval = true;
    }
}
