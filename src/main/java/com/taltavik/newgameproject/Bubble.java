/*
 * Moves the bubble each frame by a fixed velocity, then advances its animation and skeleton
 * collider before checking three ways to pop: the lifetime timer running out, no longer
 * overlapping GameMap.paintRect, or a terrain collider at its position. onCollide pops it early on
 * an enemy after dealing its damage. Both update and onCollide return at once when removed is set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;

/**
 * A bubble the seahorse pet blows: it drifts ahead and slowly upward, and pops on the first enemy
 * it touches, hurting it, or on terrain, or once it leaves the screen.
 */
public class Bubble extends GameObject {
    private static final float SPEED = 6, RISE = 0.5f;
    private final FrameTimer lifetime = new FrameTimer(3);

    public Bubble(float x, float y, int direction) {
        position = new Vector3(x, y);
        // Any negative direction flies left and zero or positive flies right, so direction -1
        // gives a velocity of (-6, -0.5).
        velocity = new Vector3(SPEED * (direction < 0 ? -1 : 1), -RISE);
        damage = 1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.EFFECT_ATLAS, Assets.EFFECT_SKELETON));
        animation.setState(AnimIds.SEAHORSE_BUBBLE, true, -1);
        // Poses the skeleton once so the collider built from it starts from the first frame.
        animation.update();
        collider = new SkeletonCollider(animation.data.skeleton);
        lifetime.start();
    }

    @Override
    public void update() {
        if (removed) return;
        position.x += velocity.x;
        position.y += velocity.y;
        animation.update();
        // Updated after the move so the pop checks below test this frame's position.
        collider.update();
        if (lifetime.update() || !collidesWith(GameMap.paintRect)
                || GameplayView.map.findColliderAt(position.x, position.y) != null) {
            pop();
        }
    }

    private void pop() {
        Effect.createAtPoint(Effect.sfxImpact2, position, 1, this, false);
        deactivate();
    }

    @Override
    public boolean onCollide(GameObject other) {
        if (!removed && other.isEnemy) {
            other.takeDamage(damage);
            pop();
        }
        // Always false, whether or not the bubble popped.
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 camera) {
        SpineAnimation.draw(batch, animation.data.skeleton, camera);
    }

    @Override
    public void deallocate() {
    }
}
