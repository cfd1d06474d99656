/*
 * Drives a beetle enemy: variant 0 charges horizontally at speed, any other variant stands idle,
 * and each starts with 2 health set by configureState. update moves the beetle only in the charge
 * state, always applies gravity, and advances animation and collider. Hits route through
 * takeDamage, and a flash timer keeps a flashing beetle from taking repeated damage. Stun
 * completion leads into startDeath, and onReset returns the beetle to its configured charge or
 * idle state.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class EnemyRhinoBeetle extends Enemy {

    int variant;
    int maxHealth;

    public EnemyRhinoBeetle(float x, float y, int variant) {
        super(2, 1, AnimIds.RHINO_BEETLE_DEATH, AnimIds.RHINO_BEETLE_STUN, AnimIds.RHINO_BEETLE_DEATH_FRONT);
        typeId = 204;
        this.variant = variant;
        // speed must be set before configureState, which builds velocity from it for variant 0.
        speed = 1.0f;
        position = new Vector3(x, y);
        facing = -1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.beetleSkeleton, Assets.beetleAtlas));
        // configureState runs before the collider and bones are created, and it creates velocity
        // itself.
        configureState(variant, 2);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy RHINOBEETLE Created", (short) 1);
        maxHealth = 20000;
        syncState(animation.state);
        // onReset calls a method on bone without a null check, so it depends on this lookup.
        bone = animation.data.skeleton.a("bone");
        bone2 = animation.data.skeleton.a("bone2");

    }

    public EnemyRhinoBeetle(float x, float y, int variant, Dictionary<String, String> config) {
        this(x, y, variant);
        applyProperties(config);
    }

    private void configureState(int variant, int health) {
        // Each call replaces velocity with a new vector and resets health to the argument; every
        // call in this class passes 2.
        if (variant == 0) {
            maxHealth = 20000;
            velocity = new Vector3(speed, 0);
            animation.setState(AnimIds.RHINO_BEETLE_CHARGE, true, -1);
        } else {
            velocity = new Vector3(0, 0);
            animation.setState(AnimIds.RHINO_BEETLE_IDLE, true, -1);
        }

        this.health = health;
    }

    @Override
    public void update() {
        if (active && !frozen) {
            if (animation.state == AnimIds.RHINO_BEETLE_CHARGE) {
                moveHorizontal(maxHealth);
                animation.data.skeleton.b("shadow", "shadow");
            }

            updateMovement();
            updateBehaviour();

        } else {
            // Inactive or frozen beetles only slide and snap to a surface.
            moveWhileSliding();
            snapToSurface();
        }

        applyGravity();
        // Ground snapping is skipped while the inherited idleAnim state plays.
        if (animation.state != idleAnim) {
            snapToGround();
        }
        animation.update();
        collider.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        if (tint != null)
            animation.data.skeleton.a(tint);
        collider.draw(spriteBatch, cameraPos);
    }

    @Override
    public void onSpawn() {

    }


    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // Checks the current state, not trackIndex, so any completion while the attack animation
        // is current reactivates the beetle and restores its variant state and health.
        if (isCharging()) {
            active = true;
            configureState(variant, 2);
        } else if (trackIndex == AnimIds.RHINO_BEETLE_STUN) startDeath(AnimIds.RHINO_BEETLE_CHARGE);
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void deallocate() {
    }


    @Override
    public void takeDamage(int damage, int hitAnim) {
        // Damage is ignored while either death animation or the stun is current. Example: health 2
        // and damage 1 leaves 1 and plays the hit once; a second hit of 1 reaches 0 and calls die.
        if (animation.state == AnimIds.RHINO_BEETLE_DEATH || animation.state == AnimIds.RHINO_BEETLE_DEATH_FRONT || animation.state == AnimIds.RHINO_BEETLE_STUN)
            return;
        health -= damage;
        if (health > 0) {
            animation.setState(hitAnim, false, 1);
        } else {
            die(AnimIds.RHINO_BEETLE_DEATH);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // isRecovering may switch a stunned beetle into the stun animation before returning. Front
        // damage applies only when it returns false and the beetle is not already flashing.
        if (!isRecovering()) {
            if (!flashing) {
                takeDamage(damage, AnimIds.RHINO_BEETLE_STUN);

            }
            // The flash timer is started only when it is not already running, so repeated hits do
            // not restart it.
            if (!flashTimer.isActive()) {
                flashing = true;
                flashTimer.start();
            }
        }


    }

    @Override
    public void onBackHit(int damage) {
        // Back hits skip the recovery check but share the flashing guard.
        if (!flashing) {
            takeDamage(damage, AnimIds.RHINO_BEETLE_DEATH_FRONT);
        }
        if (!flashTimer.isActive()) {
            flashing = true;
            flashTimer.start();
        }
    }

    @Override
    public void startDying() {
    }

    @Override
    public void onReset() {
        super.onReset();
        active = true;
        // Restores the variant's state and 2 health, then sets a vertical velocity of -7 with
        // grounded false so that gravity and ground snapping settle the beetle again.
        configureState(variant, 2);
        knockbackX = 0;
        bone.c( 0);
        velocity.y = -7;
        grounded = false;
        animation.data.setSpeed(1);
    }

    public boolean isCharging() {
        return animation.state == AnimIds.RHINO_BEETLE_ATTACK;
    }

    @Override
    boolean isRecovering() {

        if (animation.state == AnimIds.RHINO_BEETLE_STUNNED) {
            // In the stunned state this switches to the stun animation and returns the base
            // result; otherwise it returns false with no side effects.
            animation.setState(AnimIds.RHINO_BEETLE_STUN, false, 1);

            return super.isRecovering();
        }

        return false;
    }


}
