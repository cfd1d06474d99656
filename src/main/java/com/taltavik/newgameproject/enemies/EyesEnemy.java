/*
 * Runs a stationary eye creature whose behaviour is a cycle of animation states. It goes from idle
 * to hit when an object of typeId 100 touches it or it takes damage, then to attack, then to
 * recover, and back to idle. Each frame, updateEnemy advances the attack timer while alive,
 * applies gravity once dead, updates the animation and turns the eyes toward the player.
 * onAnimationComplete moves hit on to attack and recover on to idle, and restores the collider
 * that the hit enlarged. Mode 2 skips the timer, path following and the base activation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class EyesEnemy extends Enemy {

    /**
     * Semi-axes of the ellipse that updateEyeLook moves the eyes along; with both at 3 it is a
     * circle of radius 3.
     */
    private int radiusX = 3;
    private int radiusY = 3;

    /**
     * Counts time spent in the attack state, in steps of 16 per update. It is reset when recovery
     * starts and on every typeId 100 collision.
     */
    private int frameTimer;
    float angleX = 0;
    float angleY = 0;
    Bone eyesBone;
    Bone headBone;
    boolean hasHit = false;
    /**
     * Only the value 2 is checked: it selects idleMode in updateEnemy and the plain activated flag
     * in activate.
     */
    public int mode;

    public EyesEnemy(float x, float y) {
        super(2, 1, AnimIds.EYES_DIE, AnimIds.EYES_DIE, AnimIds.EYES_DIE);
        this.typeId = 233;
        this.isTargetable = true;
        this.position = new Vector3(x, y);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.eyesAtlas, Assets.eyesSkeletonData));

        animation.setState(AnimIds.EYES_IDLE, true, -1);
        this.animation.update();
        this.rectCollider = new RectCollider(this, 0, 0);
        this.velocity = new Vector3(0f, 0f);

        syncState(animation.state);
        eyesBone = animation.data.skeleton.a("eyes");

        targetObject = this;
    }
    public EyesEnemy(float x, float y, int mode, Dictionary<String, String> propertySet, float[] colorTint) {
        this(x, y);
        this.properties = propertySet;
        this.applyProperties(propertySet);
        this.mode = mode;
        findHeadBone();
        // Rewards are three times the base values over the divisor, e.g. baseScore 10 with
        // rewardDivisor 2 gives a scoreValue of 15.
        this.scoreValue = (3.0f * this.baseScore) / this.rewardDivisor;
        this.coinValue = (3.0f * this.baseCoins) / this.rewardDivisor;

        // colorTint must hold at least four entries, read as red, green, blue and alpha; fewer
        // throws ArrayIndexOutOfBoundsException.
        tint = new Color(colorTint[0], colorTint[1], colorTint[2], colorTint[3]);
        animation.data.skeleton.b("__ body").d().a(tint);
        eyesBone = animation.data.skeleton.a("eyes");
    }

    private void findHeadBone() {
        headBone = animation.data.skeleton.a("bone4");
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            if (mode == 2)
                idleMode();
            else
                updateTimer();
        } else {
            applyGravity();
            updateBounds();
        }

        this.animation.update();
        updateEyeLook();
        this.rectCollider.update();
    }

    protected void idleMode() {

    }
    protected void updateTimer() {
        if (animation.state == AnimIds.EYES_ATTACK) {
            // While attacking, frameTimer grows by 16 each update, so with no further collisions
            // the attack lasts 313 updates (16 × 313 = 5008 > 5000) before recovery starts.
            frameTimer += 16;
            if (frameTimer > 5000) {
                animation.setState(AnimIds.EYES_RECOVER, false, 1);
                frameTimer = 0;
            }
        }

        // Path following runs only in modes other than 2, and only when a path was assigned.
        if (path != null)
            updateFollower();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.render(spriteBatch, animation.data.skeleton, point);
        this.rectCollider.draw(spriteBatch, point);
    }

    @Override
    public boolean onCollide(GameObject collider) {
        // Dead eyes ignore collisions; the method returns false in every case.
        if(!isAlive)
            return false;

        if (collider.typeId == 100) {

            // A collision during the attack does not restart the hit, but resetting frameTimer
            // below extends the attack by another full 5000.
            if (animation.state != AnimIds.EYES_ATTACK)
                startHitAnimation();

            frameTimer = 0;
        }
        return false;
    }
    public void startHitAnimation() {

        animation.setState(AnimIds.EYES_HIT, false, 1);
        // The collider is 1.5 times the scale during hit and attack; it returns to scale once
        // recovery completes.
        rectCollider.bounds.setScale(scale * 1.5f);
    }

    @Override
    public void activate(){
        if(mode ==2) {
            activated = true;
        }
        else
            super.activate();
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int id) {
        // Branches on the current state, not on id. A finished hit reports hasHit when reportsHits
        // is set, then starts the attack; a finished recover returns to idle, resets the collider
        // size and refills health.
        if (animation.state == AnimIds.EYES_HIT) {
            if (reportsHits) {
                reportHit(hasHit);
            }
            playAttackAnimation();
        } else if (animation.state == AnimIds.EYES_RECOVER) {

            animation.setState(AnimIds.EYES_IDLE, false, -1);
            rectCollider.bounds.setScale(scale);
            health = maxHealth;
        }
    }


    public void playAttackAnimation() {
        animation.setState(AnimIds.EYES_ATTACK, false, -1);
    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {

    }

    @Override
    public void onBackHit(int damage) {
        super.onBackHit(damage);
        takeDamage(damage, AnimIds.EYES_DIE);
    }

    @Override
    public void takeDamage(int damage, int animID) {
        // Each call removes exactly one health point whatever damage is, and a hit or attack
        // already playing is not restarted.
        health--;

        if (animation.state != AnimIds.EYES_HIT
                && animation.state != AnimIds.EYES_ATTACK)
            startHitAnimation();

        // Death triggers only when health reaches exactly 0, e.g. from 2 health the second call
        // kills. The base takeDamage runs first, then the die sound plays and the die animation is
        // set.
        if(health == 0){
            super.takeDamage(damage, animID);
            SoundManager.playSound(AnimIds.SOUND_EYES_DIE.intValue());
            animation.setState(AnimIds.EYES_DIE, false, -1);
            isTargetable = false;
            isAlive = false;
        }
    }

    @Override
    public void onFrontHit(int damage) {
        super.onFrontHit(damage);
    }

    @Override
    public Bone getHeadBone() {
        return headBone;
    }

    private void updateEyeLook() {

        // The angle toward the player, in degrees, becomes an offset on the ellipse; e.g. 0 gives
        // (3, 0) and 90 gives (0, 3). That offset goes to the eyes bone every frame.
        double angle = GeometryUtils.reverseAngle(position, GameplayView.player.position);
        float cos = radiusX * GeometryUtils.cosDegrees((float) angle);
        float sin = radiusY * GeometryUtils.sinDegrees((float) angle);
        eyesBone.a(cos, sin);
    }
}
