package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.ObjectList;
import com.taltavik.newgameproject.GameplayView;

/**
 * Base class for world objects: state flags, animation, collider and rectangular bounds on top of
 * Entity.
 */
public abstract class GameObject extends Entity implements GameInputListener {
    public int objectType;
    public int health;
    public int damage;
    public int animationIndex;
    int frameCounter = 0;
    public boolean grounded;
    public boolean onPlatform;
    public boolean active;
    public boolean frozen;
    public boolean hidden;
    public AnimationBase animation;
    public boolean flipX;
    public boolean flipY;
    public Collider collider;
    public boolean canBeHit = false;
    /** What ClownBoss reads off an attacker: shielded ones deal a flat 4, or nothing unless canHurtShielded. */
    public boolean shielded, canHurtShielded;
    /** Bombs burst on, crushers crush, and thrown pickups hit solid objects. */
    public boolean solid;
    /** Set by objects that travel along a map path; their PathFollower then reads its looping from the name. */
    public boolean pathEnabled;
    public boolean removed;
    /** Set once a pickup (fruit, treasure) has been taken. */
    public boolean collected;
    public boolean jumping;
    public boolean falling;
    public boolean attacking;
    public boolean dying;
    public boolean ignoreCollision;
    public float friction = 0.75f;
    public boolean dirty;
    public float drawScaleX = 1.0f;
    public float drawScaleY = 1.0f;
    /** What the player's collision reads off the object it touches. */
    public boolean isEnemy, isHarmless, canBeStomped, isSpiky, isStandable, isStopped, hasRider;
    /** How PlayerStateManager's input pass treats an object the player touches. */
    public boolean isTriggerOwner, isPriority, isPending;
    /** The player's hurt-box scale for this object; 0 in activationType means it never hurts. */
    public float hitboxScale = 1f;
    public int activationType = 1;
    /** Set while the player carries this object; boneIndex is its rotation then. */
    public boolean controllable;
    public int boneIndex;
    /** Set when the player sets this object off (a spring with a path); the state that acts on it clears it. */
    public boolean triggered;
    /** The offsets the object hands to its RectCollider. */
    public int colliderOffsetX, colliderOffsetY;
    /** Scale a skeleton object applies to its root bone. */
    public float scale = 1f;


    public abstract void deallocate();

    public abstract void update();

    public abstract boolean onCollide(GameObject ent);

    public void onEvent(int eventID) {
    }

    public Bone getBone() {
        return null;
    }

    public void onReset() {
    }

    /** Hook for subclasses that prepare themselves when spawned. */
    public void onSpawn() {
    }

    /** Hook for subclasses that set themselves up after construction. */
    public void initialize() {
    }

    /** Hooks a subclass's update may call before and after its own work. */
    public void preUpdate() {
    }

    public void postUpdate() {
    }

    /** Told when the player lets go of this object. */
    public void release() {
    }

    /** Player types override it; nothing idles by default. */
    public void idle() {
    }

    private float updateStartX, updateStartY;

    /** With endUpdate, brackets an update so linked children move by as much as this object did. */
    public void beginUpdate() {
        updateStartX = position.x;
        updateStartY = position.y;
    }

    public void endUpdate() {
        if (children == null) return;
        for (int i = 0; i < children.size(); i++) {
            children.get(i).translate(position.x - updateStartX, position.y - updateStartY, 0);
        }
    }

    /** Told when a trigger or camera node activates this object. */
    public void onActivate() {
    }

    public void updateAnimation() {
        animation.update();
    }

    public void updateCollider() {
        collider.update();
    }

    /** Debug outline: the collider's box, which it draws only while debugging. */
    public void drawDebug(PolygonSpriteBatch batch, Vector3 offset) {
        if (collider != null) collider.draw(batch, offset);
    }

    /** Told of an attack's hit: its type, damage and name. */
    public void onHit(int type, float damage, String attackName) {
    }

    /** Riders a platform carries; moveAttachments shifts them by its move since savePreviousTransform. */
    public ObjectList<Entity> attachments;
    public float lastX, lastY, lastRotation;

    public void attach(Entity rider) {
        if (attachments == null) attachments = new ObjectList<Entity>();
        if (!attachments.contains(rider)) attachments.add(rider);
    }

    public void savePreviousTransform() {
        lastX = position.x;
        lastY = position.y;
        lastRotation = rotation;
    }

    /** Riders attach again on every contact, so the list is emptied once they have been moved. */
    public void moveAttachments() {
        if (attachments == null) return;
        for (int i = 0; i < attachments.size(); i++) {
            attachments.get(i).step(position.x - lastX, position.y - lastY, 0);
        }
        attachments.clear();
    }

    /** Damage from the player (a stomp); objects that can be hurt override it. */
    public void takeDamage(int damage) {
    }

    /** Told after this object hurt the player. */
    public void onPlayerHit() {
    }

    /** Told when the player picks this object up to carry it. */
    public void pickUp() {
    }

    /** Throws the object: vx scaled by direction (1 or -1), and vy. */
    public void launch(float vx, float vy, float direction) {
        setVelocity(vx, vy, direction);
    }

    /**
     * Estimates a slope angle from the ground heights below x1 and x2. Each side probes downward
     * in 30-unit steps, and if no collider turns up within 150 below y, the given angle is
     * returned unchanged.
     */
    public float findSlopeDelta(float x1, float x2, float y, float angle) {
        TerrainArea t1 = null;
        TerrainArea t2 = null;
        // search downward in 30 unit steps, up to 150 below y
        float y1 = y;
        while (t1 == null) {
            y1 += 30;
            t1 = GameplayView.map.findTopColliderAt(x1, y1);
            if (y1 - y > 150) return angle;
        }
        float t1y = GeometryUtils.nearestValue(t1.intersectionsAtX(x1), y1);
        float y2 = y;
        while (t2 == null) {
            y2 += 30;
            t2 = GameplayView.map.findTopColliderAt(x2, y2);
            if (y2 - y > 150) return angle;
        }
        float t2y = GeometryUtils.nearestValue(t2.intersectionsAtX(x2), y2);
        float deltaY = t1y - t2y;
        float deltaX = x1 - x2;
        // Equal x positions give no slope, so the input angle is kept.
        if (deltaX == 0) return angle;
        angle = GeometryUtils.atan2Degrees(Math.abs(deltaX), Math.abs(deltaY));
        // After the two sign flips, the result is positive when t1y < t2y and negative otherwise.
        angle = deltaY < 0 ? -angle : angle;
        angle = -angle;
        return angle;
    }


    public void setVelocity(float vx, float vy, float direction) {
        // direction scales only the horizontal part and is expected to be a sign such as 1 or -1.
        velocity.x = vx * direction;
        velocity.y = vy;
    }


    @Override
    public void step(float velocity, float duration, float direction) {
        super.step(velocity, duration, direction);
        // The collider is refreshed after each move so it follows the new position.
        if (collider != null) collider.update();
    }

    @Override
    public void updateBounds() {
        // Bounds are centred on position and sized by animation size times scale. For example,
        // width 40 at scaleX 1.5 and x 100 gives left 70 and right 130. Without an animation, the
        // bounds stay unchanged.
        if (animation != null) {
            left = position.x - (animation.getWidth() * scaleX) / 2;
            right = position.x + (animation.getWidth() * scaleX) / 2;
            bottom = position.y - (animation.getHeight() * scaleY) / 2;
            top = position.y + (animation.getHeight() * scaleY) / 2;
        }
    }

    public void activate() {
        removed = false;
    }

    public void deactivate() {
        removed = true;
        removeFromWorld();
        // Removal hands the object to ObjectManager with -1 after taking it out of the world.
        ObjectManager.add(this, GameplayView.player, -1);
    }

    @Override
    public boolean collidesWith(Rectangle rect) {
        boolean collidesWithBounds = false;
        boolean collidesWithEntityChild = false;
        boolean collidesWitFollower = false;
        if (linkedEntity != null && linkedEntity.typeId != 496) {
            collidesWithEntityChild = linkedEntity.collidesWith(rect);
        }
        if (!collidesWithEntityChild && followerBounds != null) {
            collidesWitFollower = collidesWithFollower(rect);
        }
        if (!collidesWithEntityChild && !collidesWitFollower) {
            collidesWithBounds = collidesWithBounds(rect);
        }
        return collidesWithEntityChild || collidesWitFollower || collidesWithBounds;
    }

    @Override
    public boolean collidesWithBounds(Rectangle rect) {
        // Comparisons are strict, so rectangles that only share an edge do not collide.
        return left < rect.right && right > rect.left && bottom < rect.top && top > rect.bottom;
    }

    protected boolean collidesWithFollower(Rectangle rect) {
        return followerBounds.left < rect.right && followerBounds.right > rect.left &&
                followerBounds.bottom < rect.top && followerBounds.top > rect.bottom;
    }

}
