/*
 * Runs an eel enemy whose updateEnemy picks one behavior each frame while active. On a platform it
 * reports carrying. In mode 0 it lunges when the player is near. Otherwise it sways and patrols
 * around its anchor, or moves its rider when it has a passenger. Once inactive it falls, checks
 * for death and releases any grabbed effect. onFrontHit and onHitLeft feed takeDamage, and
 * onAnimationComplete returns the hit and attack animations to the looping idle.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;

public class Eel extends Enemy {

    Bone bone;
    /**
     * Phase fed to sinDegrees in swim; each swim call adds 5 * deltaTime to it.
     */
    float swayTime = 0;
    /**
     * In mode 0 the attack starts when the player is closer than 80, compared squared (6400) so no
     * square root is needed.
     */
    float swayRange = 80;
    private Effect grabbedBody;
    private int mode;
    /**
     * Passed to moveHorizontal, so the eel patrols within 400 of anchor.x on either side.
     */
    int detectRange;

    public Eel(float x, float y, int mode) {
        super(3, 1, AnimIds.EEL_DEATH, AnimIds.EEL_HIT, AnimIds.EEL_HIT);
        typeId = 216;
        this.mode = mode;
        speed = 0.50f;
        speedY = 2;
        position = new Vector3(x, y);
        velocity = new Vector3(speed, speedY);
        facing = 1;
        detectRange = 400;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.eelSkeleton, Assets.eelAtlas));
        animation.setState(AnimIds.EEL_IDLE, true, -1);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy EEl Created", (short) 1);
        // Records the idle state set above so the base class knows which animation counts as idle.
        setIdleAnim(animation.state);
        // Must run after the skeleton is built above; getBone returns the bone found here.
        findBone();
    }

    private void findBone() {
        bone = animation.data.skeleton.a("bone3");
    }

    public Eel(float x, float y, int mode, Dictionary<String, String> properties) {
        this(x, y, mode);
        // Applied after the full setup, so property values can override the defaults set there.
        applyProperties(properties);
    }

    @Override
    public void pickUp() {
    }

    @Override
    public void onAnimationComplete(int eventIndex) {
        if (eventIndex == AnimIds.EEL_HIT) {
            animation.setState(AnimIds.EEL_IDLE, true, -1);
        } else if (eventIndex == AnimIds.EEL_ATTACK) { // attack anim
            animation.setState(AnimIds.EEL_IDLE, true, -1);
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float eventTime, String eventString) {
    }

    @Override
    public void updateEnemy() {
        if (active) {
            if (platform != null) {
                // On a platform, the eel only reports carrying when the platform moves right
                // (velocity.x > 0).
                setCarrying(platform.velocity.x > 0);

            } else if (mode == 0) {
                if (GeometryUtils.squaredDistanceBetween(GameplayView.player.position, position) < swayRange * swayRange) {
                    animation.setState(AnimIds.EEL_ATTACK, false, 1);
                }

            } else if (passenger == null) {
                swim();
            } else {
                updateRider();
            }

        } else {
            applyGravity();
            checkDeath();
            // The effect is flagged and the reference dropped, so later inactive frames do not
            // flag it again.
            if (grabbedBody != null) {
                grabbedBody.needsRemoval = true;
                grabbedBody = null;
            }
        }
        animation.update();
        collider.update();
    }

    private void swim() {
        // Height is rebuilt from anchor.y each call instead of accumulated, so it cannot drift. 40
        // / 2 is integer division giving 20, so with a sine of 1 and deltaTime 1 the eel sits 20
        // above the anchor.
        position.y = anchor.y + 40 / 2 * GeometryUtils.sinDegrees(swayTime) * deltaTime;
        swayTime += 5 * deltaTime;
        // Mirrors the root bone when the eel faces left.
        rootBone.a(facing == -1);
        moveHorizontal(detectRange);
        // Keeps velocity.x below 12 in size, and any value at or below 1 falls back to speed. With
        // speed 0.5, velocity.x stays 0.5 every call.
        velocity.x %= 12;
        if (velocity.x <= 1) {
            velocity.x = speed;

        }
    }

    @Override
    public void moveHorizontal(int range) {
        // Example: anchor.x 100, range 400, position.x 500 gives a distance of 400, which is not
        // below range. Facing flips and the same step moves the eel back toward the anchor.
        if (Math.abs(anchor.x - position.x) < range) {
            position.x += facing * velocity.x * deltaTime;

        } else {
            facing = -facing;

            position.x += facing * velocity.x * deltaTime;
        }
    }

    @Override
    public Bone getBone() {
        return bone;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraShakeVal);
        if (tintColor != null) {
            animation.data.skeleton.a(tintColor);
        }
        collider.draw(polygonSpriteBatch, cameraShakeVal);
    }

    @Override
    public boolean canGrab(GameObject obj) {
        return false;
    }

    @Override
    public void takeDamage(int damage, int bulletId) {
        // Hits landing during death or an ongoing hit animation are ignored, so one hit animation
        // absorbs overlapping hits.
        if (animation.state == AnimIds.EEL_DEATH || animation.state == AnimIds.EEL_HIT) return;

        health = health - damage;
        if (health > 0) {
            animation.setState(AnimIds.EEL_HIT, true, 1);
        } else {
            die(AnimIds.EEL_DEATH);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // Both hit directions use the same hit animation.
        takeDamage(damage, AnimIds.EEL_HIT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.EEL_HIT);
    }

    @Override
    public void onRemove() {

    }
}
