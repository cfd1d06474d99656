/*
 * A pickup object built on the enemy base: the constructor places it at (x, y) with a pickup type,
 * starts its idle skeleton animation at double scale, and disables gravity. Each updateEnemy call
 * runs the parent's motion, gravity and velocity steps. When soundPending is set, it plays the
 * pickup sound once and sets the y velocity to -18. The object marks itself dead once it stops
 * overlapping the map's removal rectangle, and reset() ends it the same way. Collisions get no
 * reaction.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.enemies.Enemy;

public class Collectible extends Enemy {

    public Collectible(float x, float y, int type) {
        super(100, 2, -1, -1, -1);
        typeId = 243;

        // Basic physics / behavior flags
        this.gravityDisabled = true;
        this.isPickup = true;
        this.frozen = true;
        this.scale = 2.0f;

        this.velocity = new Vector3(6, 20);
        this.pickupType = type;

        // position & animation
        this.position = new Vector3(x, y);
        animation = new SkeletonAnimation(this,new SpineAnimation(this, Assets.collectibleSkeleton,Assets.collectibleAtlas));
        animation.setState(AnimIds.collectibleIdle, false, -1);

        // collider with offsets
        colliderOffsetX = -500;
        colliderOffsetY = -400;
        // Builds the collider from the offsets above and syncs it with the starting position
        // before the first frame.
        collider = new RectCollider( this, colliderOffsetX, colliderOffsetY);
        collider.update();
        owner = this;
        collisionLayer = 2;
    }
    @Override
    public void onAnimationComplete(int trackIndex) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String type) {

    }

    // Called by framework to update self
    @Override
    public void updateEnemy() {
        // let parent handle movement velocity etc
        super.applyMotion();
        super.applyGravity();

        // play sound once
        if (soundPending) {
            // playPickupEffect clears soundPending, so the sound and the -18 velocity happen on
            // one frame only, until the flag is set again.
            playPickupEffect();
        }

        super.updateVelocity();

        // off-screen death
        if (!canCollideWith(GameMap.objectRemoveRect)) {
            this.dead = true;
        }

        // The root bone scale is set again every frame, so a change to scale shows on the next
        // update.
        animation.data.skeleton.getRootBone().setScale(scale);
        animation.update();
        collider.update();
    }

    private void playPickupEffect() {
        SoundManager.playSound(AnimIds.pickupSound.intValue());
        velocity.y = -18;
        soundPending = false;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        SpineAnimation.draw(spriteBatch,this.animation.data.skeleton, cameraPosition);
        collider.draw(spriteBatch, cameraPosition);
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {
        this.dead = true;
    }
}
