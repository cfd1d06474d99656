package com.taltavik.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.PathFollower;

/**
 * Base of every map object: transform, bounds (bottom is the smaller y), grid and parent links,
 * and the update, draw and range hooks GameMap calls.
 */
public abstract class Entity {
    public String name;
    public int typeId;
    public Vector3 position = new Vector3();
    /** Where a map-placed entity (sprite, mesh, switch) sits; a ParticleObject points position at it. */
    public Vector3 location;
    public Vector3 velocity = new Vector3();
    public Vector3 target;
    public float rotation;
    public float angle;
    public float speed;
    public float scaleX = 1, scaleY = 1;
    public float left, right, bottom, top;
    public int viewOffsetX, viewOffsetY;
    public Color tint;
    public Dictionary<String, String> properties;
    public PathFollower path;
    /** Paint order: GameMap draws lower keys first. */
    public float sortKey;
    public Vector3 labelPosition;

    public boolean visible;
    public boolean skipUpdate;
    public boolean needsRemoval;
    public boolean persistent;
    public boolean deferred;
    public boolean disabled;
    public boolean pinned;
    public boolean outOfBounds;
    public boolean resettable;
    public boolean resetDone;

    /**
     * This entity as a GameObject, or null when it is not one. GameMap re-inserts the GameObjects
     * in the grid every frame.
     */
    public GameObject gameObject;
    /** Set on the actors a map places when the map is built. */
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

    protected Entity() {
        gameObject = this instanceof GameObject ? (GameObject) this : null;
    }

    public void update() {
    }

    /** Runs after update, and also while out of range: brings the bounds up to the position. */
    public void lateUpdate() {
        updateBounds();
    }

    public void updateBounds() {
    }

    /** Called after the transform moved, for subclasses that mirror it elsewhere. */
    public void updatePosition() {
    }

    public void draw(PolygonSpriteBatch batch, Vector3 camera) {
        drawChildren(batch, camera);
    }

    public void drawOverlay(PolygonSpriteBatch batch) {
    }

    /** Back to the state the level started with. */
    public void reset() {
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

    /** Moves by (x, y, z); subclasses add what follows a move, such as bounds or rotation. */
    public void translate(float x, float y, float z) {
        step(x, y, z);
    }

    public void step(float x, float y, float z) {
        position.x += x;
        position.y += y;
        position.z += z;
        updatePosition();
    }

    public void addChild(Entity child) {
        if (children == null) children = new ObjectList<Entity>();
        children.add(child);
    }

    public void updateChildren() {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) children.get(i).update();
    }

    public void drawChildren(PolygonSpriteBatch batch, Vector3 camera) {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) children.get(i).draw(batch, camera);
    }

    /** Marks the entity so GameMap drops it on its next pass. */
    public void removeFromWorld() {
        needsRemoval = true;
    }

    public void onRemoved() {
    }

    public void onPathEnd() {
    }

    /** Steps an entity that follows its path; path followers override it. */
    public void updatePath() {
    }

    public void onEffectComplete(int effectType, Effect effect) {
    }

    public void onEffectEvent(int effectType, Effect effect, int state) {
    }
}
