/*
 * Runs a missile that flies along its rotation angle and, after a short delay, turns a little
 * toward the player every frame. Each update first moves and steers, then checks the life timer.
 * The missile is marked for removal when the timer runs out, when reset() is called, or when
 * checkCollision() finds it off screen or touching terrain. It never reacts to collisions itself.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;

public class HomingMissile extends Enemy {
    private int elapsedTime;
    private final int trailLength = 4;
    private final float turnRate = 0.03f;
    /**
     * Each update ticks this timer, and when update() reports true the missile is marked for
     * removal.
     */
    private FrameTimer lifeTimer = new FrameTimer(10.0f);
    /**
     * Starts at 0, so the first update does not move the missile. Every update after that moves it
     * 4 units.
     */
    private float speed;

    public HomingMissile(float x, float y, int facing) {
        super(-1, 1, -1, -1, -1);
        this.typeId = 238;
        this.active = true;
        this.isSpiky = true;
        this.solid = true;
        this.restitution = 0.5f;
        this.velocity = new Vector3(4.0f, 4.0f);
        this.position = new Vector3(x, y);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.enemyObjectsAtlas, Assets.enemyObjectsSkeleton));
        this.animation.setState(AnimIds.HOMING_MISSILE, false, -1);
        this.collider = new SkeletonCollider(this.animation.data.skeleton);
        this.lifeTimer.start();
        this.gameObject = this;
        // Because moveAndSteer() subtracts the cosine from x, rotation 0 flies left, and facing 1
        // turns the missile to 180 so it flies right.
        if(facing == 1) this.rotation=180;
        sortKey = 2;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animId) {

    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {

    }

    @Override
    public void update() {
        this.moveAndSteer();
        this.expireIfTimedOut();
        this.animation.data.skeleton.h().f(this.restitution);
        this.animation.update();
        this.collider.update();
    }

    private void expireIfTimedOut() {
        if (this.lifeTimer.update()) {
            this.needsRemoval = true;
        }
    }

    public void checkCollision() {
        if (!isInPaintRange(GameplayView.map.visibleRect)) {
            this.needsRemoval = true;
        } else if (GameplayView.map.findColliderAt(this.position.x, this.position.y + this.collider.getHeight() / 2.0f) != null) {
            this.needsRemoval = true;
        }
    }

    private void moveAndSteer() {
        this.velocity.x = this.speed * GeometryUtils.cosDegrees(this.rotation);
        this.velocity.y = this.speed * GeometryUtils.sinDegrees(this.rotation);
        this.position.x -= this.velocity.x;
        this.position.y += this.velocity.y;
        // Adds 16 per update, so steering starts on the 32nd update, when the count reaches 512
        // and is no longer below 500.
        this.elapsedTime += 16;
        if (this.elapsedTime < turnDelay) {
            this.speed = 4.0f;
        } else {
            this.speed = 4.0f;
            float targetAngle = (float) GeometryUtils.reverseAngle(GameplayView.player.position, this.position);
            // Moves the target by 360 so the turn takes the short way. For example, at rotation
            // 350 and target 10 the gap is 340, so the target becomes 370 and each frame closes 3%
            // of the remaining 20 degrees.
            float angleDiff = Math.abs(this.rotation - targetAngle) > 180 ? (this.rotation > targetAngle ? targetAngle + 360.f : targetAngle - 360.f) : targetAngle;
            this.rotation = GeometryUtils.lerp(this.rotation, angleDiff, this.turnRate);
        }
    }

    @Override
    public boolean onCollide(GameObject attacker) {
        return false;
    }

    @Override
    public void reset() {
        this.needsRemoval = true;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 offset) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, this.animation.data.skeleton, offset);
        this.collider.draw(polygonSpriteBatch, offset);
    }

    final int turnDelay = 500;
    final int bounceLimit = 4;

    @Override
    public void onSpawn() {
    }
}
