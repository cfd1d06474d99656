/*
 * Bouncy level object whose spine skeleton switches between a rest and a jump animation. The
 * constructor uses springType to choose the skeleton assets, type id, animation ids and collider
 * offset, then reads optional "scale" and "force" properties. When a jump animation completes, the
 * rest animation is set again, while an animation event raises collided for one update and plays
 * the bounce sound and effect. Each update ticks the animation and collider, and only the
 * springType 0 variant (typeId 305) falls under gravity and snaps onto terrain.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;

// Bouncy level object driven by a spine animation, optionally moving along a path
public class Spring extends GameObject {

    /**
     * Defaults to 1 and is replaced by the "force" property when the map supplies one.
     */
    public float force = 1f;
    /**
     * Set by onAnimationEvent and cleared at the start of the next update, so it reads true for a
     * single update.
     */
    public boolean collided;
    public int springType;

    private Bone bone;

    private int jumpAnimation;
    private int restAnimation;
    /**
     * Only ever assigned -1, in updatePath.
     */
    private int pendingState;
    private int jumpLevel;
    /**
     * scale comes from the "scale" property, sizes the collider bounds and is passed to the bone
     * on every update; offset stays 0 unless springType is 1.
     */
    private float offset, scale = 1f;

    private Spring(float x, float y) {
        position = new Vector3(x, y);
        velocity = new Vector3(0, 0);
    }

    public Spring(float x, float y, int springType, float offset, Dictionary<String, String> properties) {
        this(x, y);
        switch (springType) {
            case 0:
                typeId = 305;
                active = true;
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.springAtlas, Assets.springSkeleton));
                animation.setState(AnimIds.springRest1, false, -1);
                jumpAnimation = AnimIds.springJump1;
                restAnimation = AnimIds.springRest1;
                jumpLevel = 1;
                break;
            case 1:
                typeId = 330;
                active = true;
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.springAtlasB, Assets.springSkeletonB));
                animation.setState(AnimIds.springRest2, false, -1);
                jumpAnimation = AnimIds.springJump2;
                restAnimation = AnimIds.springRest2;
                colliderOffsetX = -20;
                break;
            case 2:
                typeId = 355;
                active = true;
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.springAtlasC, Assets.springSkeletonC));
                animation.setState(AnimIds.springRest3, false, -1);
                jumpAnimation = AnimIds.springJump3;
                restAnimation = AnimIds.springRest3;
                colliderOffsetX = 20;
                break;
            default:
                ErrorReporter.reportError("Specify spring type");
                break;
        }
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        // The bone is read from the skeleton built in the switch above and reused by updatePath
        // and update.
        bone = animation.data.skeleton.h();
        this.properties = properties;

        if (properties.containsKey("scale")) {
            scale = Float.parseFloat(properties.get("scale"));
        }
        if (properties.containsKey("force")) {
            force = Float.parseFloat(properties.get("force"));
        }
        if (springType == 1) {
            // Small offsets are ignored
            this.offset = Math.abs(offset) > 10 ? offset : 0;
        }
        this.springType = springType;
        // Applied after parsing so that a "scale" property also affects the collider.
        collider.bounds.setScale(scale);
        SoundManager.loadBouncySound();
    }

    @Override
    public void updatePath() {
        // At the end of the path, turn around and head back towards the previous point
        if (path.currentIndex >= path.vertices.length - 1) {
            path.direction = -1;
            path.targetIndex = path.currentIndex + path.direction;
            velocity = GeometryUtils.normalizedDirection(position, new Vector3(path.vertices[path.targetIndex][0], path.vertices[path.targetIndex][1]));
            path.startIndex = path.currentIndex;
            path.endIndex = path.targetIndex;
            pendingState = -1;
            bone.a(pendingState == -1);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Only the jump animation's completion switches back to rest, so the rest animation is
        // never replaced from here.
        if (animationId == jumpAnimation) {
            animation.setState(restAnimation, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int type, float damage, String attackName) {
        collided = true;
        int snd = AnimIds.springSound;
        SoundManager.playSound(snd);
        Effect.createAtScaled(Effect.sfxTyreJump, position.x, position.y, 1, this, false, 0, 5);
    }

    @Override
    public void deallocate() {

    }

    public void playJumpAnimation() {
        // Prevents the jump from restarting while it is already playing.
        if (animation.state != jumpAnimation) {
            Logger.log(".......setStateJumpOver");
            animation.setState(jumpAnimation, true, 1);
        }
    }

    @Override
    public boolean onCollide(GameObject object) {
        // Sets triggered only for an object of typeId 100, while not jumping and only when a path
        // exists.
        if (object.typeId == 100 && animation.state != jumpAnimation && path != null) {
            triggered = true;
        }
        // Always reports false, whatever was hit.
        return false;
    }

    //All logic updates goes here
    @Override
    public void update() {
        // collided stays true for just one update after the launch event.
        if (collided) collided = false;
        if (typeId == 305) {
            // Gravity runs before the ground snap, so the probe in snapToGround looks one velocity
            // step ahead.
            applyGravity();
            snapToGround();
        }
        bone.f(scale);
        animation.update();
        collider.update();
    }

    //Applies gravity while not grounded
    public void applyGravity() {
        if (!grounded) {
            // Adds 0.5 per update; after three airborne updates velocity.y is 0.5, 1.0, 1.5 and y
            // has moved 3.0 in total.
            velocity.y += 0.5f;
            position.y += velocity.y;
        }
    }

    public boolean isJumping() {
        return (animation.state == jumpAnimation);
    }

    public void snapToGround() {
        // Probes at the collider's bottom edge plus the next step; with no terrain there the
        // spring stays airborne.
        TerrainArea terrain = GameplayView.map.findTopColliderAt(position.x, position.y + collider.getHeight() / 2 + velocity.y);
        if (terrain == null) {
            grounded = false;
            return;
        }
        float[] land_points = terrain.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2);
        int point = GeometryUtils.nearestIndex(land_points, position.y + collider.getHeight() / 2);
        // Picks the intersection nearest the bottom edge and rests the bottom on it; with height
        // 40 and a point at 200.3, y becomes ceil(180.3) = 181.
        position.y = (float) Math.ceil(land_points[point] - collider.getHeight() / 2);
        velocity.y = 0;
        grounded = true;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        // The tint is passed to the skeleton only when one is set.
        if (tint != null) animation.data.skeleton.a(tint);
        SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, cameraPosition);

        // The collider and any path are drawn after the skeleton, so they appear on top of it.
        collider.draw(polygonSpriteBatch, cameraPosition);
        if (path != null) path.draw(polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void onPathEnd() {
        Logger.log("Player At End Of Path");
    }
}
