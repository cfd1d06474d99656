/*
 * Spine-driven ladybug enemy with two hit points that walks (type 0) or idles and patrols (other
 * types). Damage arrives through onFrontHit or applyDamage, which share isHurt and hurtTimer and
 * pass on to takeDamage. onAnimationComplete returns the ladybug to walking or idling after a
 * hurt, hit or get-up animation. While flipped, a front hit rights it instead of damaging it.
 * initMovement restores velocity, animation and hit points, and is reused on reset and after
 * getting up.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;

public class EnemyLadyBug extends Enemy {
    int movementLimit;
    int type;

    public EnemyLadyBug(float x, float y, int type) {
        super(2, 1, AnimIds.LADYBUG_DIE, AnimIds.LADYBUG_HURT, AnimIds.LADYBUG_HURT);
        typeId = 229;
        this.type = type;
        speed = 1.0F;
        acceleration = 2.0F;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ladyBugAtlas, Assets.ladyBugSkeletonData));
        position = new Vector3(x, y);
        // Needs animation to exist, since it picks the walk or idle animation; it also sets
        // hitPoints to 2.
        initMovement(type, 2);
        animation.update();
        animation.update();
        rootBone = animation.data.skeleton.getRootBone();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy LadyBug Created", (short) 1);
        bone = animation.data.skeleton.findBone("bone");
        bone2 = animation.data.skeleton.findBone("bone2");
        setDefaultAnimation(animation.state);
    }

    /**
     * Chains to the main constructor, then applies the tint and the attribute dictionary on top of
     * its defaults.
     */
    public EnemyLadyBug(float x, float y, int type, Color color, Dictionary<String, String> attributes) {
        this(x, y, type);
        tintColor = color;
        applyTint();
        applyProperties(attributes);
    }

    @Override
    public void takeDamage(int damage, int hurtAnimation) {
        // Damage is ignored while a hurt, hit or die animation plays, so one reaction absorbs
        // overlapping hits. With 2 hit points, the first hit plays the reaction and the second,
        // reaching 0, starts dying.
        if (animation.state != AnimIds.LADYBUG_HURT && animation.state != AnimIds.LADYBUG_HIT
                && animation.state != AnimIds.LADYBUG_DIE) {
            hitPoints -= damage;
            if (hitPoints > 0) {
                animation.setAnimation(hurtAnimation, false, 1);
            } else {
                startDying(AnimIds.LADYBUG_DIE);
            }
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // A flipped ladybug is righted by handleFlippedState and takes no damage. Otherwise damage
        // applies only when not already hurt, and the hurt timer starts only if it is not running.
        if (!handleFlippedState()) {
            if (!isHurt) {
                takeDamage(damage, AnimIds.LADYBUG_HIT);
            }
            if (!hurtTimer.isRunning()) {
                isHurt = true;
                hurtTimer.start();
            }
        }
    }

    @Override
    public void applyDamage(int damage) {
        // Same gating as onFrontHit, minus the flip check, and with the hurt animation instead of
        // the hit animation.
        if (!isHurt) {
            takeDamage(damage, AnimIds.LADYBUG_HURT);
        }
        if (!hurtTimer.isRunning()) {
            isHurt = true;
            hurtTimer.start();
        }
    }

    @Override
    public void onSpawn() {}

    @Override
    public boolean onCollide(GameObject other) {
        if (other.typeId == 100) {}
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Getting up restores grounded movement and, through initMovement, resets hit points to 2.
        if (isGettingUp()) {
            grounded = true;
            initMovement(type, 2);
        } else if (animationId == AnimIds.LADYBUG_HIT) {
            switchAnimation(AnimIds.LADYBUG_WALK);
        } else if (animationId == AnimIds.LADYBUG_HURT) {
            // After the hurt reaction, type 0 resumes walking and other types go idle.
            switchAnimation(type == 0 ? AnimIds.LADYBUG_WALK : AnimIds.LADYBUG_IDLE);
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {}

    @Override
    public void deallocate() {}

    @Override
    public void update() {
        // Walking moves only in the walk state when not blocked. Type 1 patrols whenever it is not
        // walking or is blocked. An airborne ladybug snaps toward the ground and falls instead.
        if (grounded && !isJumping) {
            if (animation.state == AnimIds.LADYBUG_WALK && !isBlocked) {
                moveHorizontal(movementLimit);
                beginWalking();
                animation.data.skeleton.setAttachment("shadow", "shadow");
            } else if (type == 1) {
                patrol();
            }
            snapToSlope();
        } else {
            snapToGround();
            applyGravity();
        }
        updatePosition();
        if (animation.state != idleAnimation) {
            onAnimationChanged();
        }
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        SpineAnimation.paint(batch, animation.data.skeleton, cameraPosition);
        collider.draw(batch, cameraPosition);
    }

    // Type 0 walks, any other type stands still
    private void initMovement(int type, int hitPoints) {
        if (type == 0) {
            movementLimit = 20000;
            velocity = new Vector3(speed, 0.0F);
            animation.setAnimation(AnimIds.LADYBUG_WALK, true, -1);
        } else {
            // A new velocity vector wipes any vertical speed, so callers set velocity.y
            // afterwards.
            velocity = new Vector3(0.0F, 0.0F);
            animation.setAnimation(AnimIds.LADYBUG_IDLE, true, -1);
        }
        this.hitPoints = hitPoints;
    }

    @Override
    public void onReset() {
        // velocity.y = -7 must come after initMovement, which replaces the velocity vector. bone.c
        // gets 0 here, where handleFlippedState passes 180.
        super.onReset();
        grounded = true;
        initMovement(type, 2);
        colliderOffsetX = 0;
        bone.c(0.0F);
        velocity.y = -7.0F;
        frozen = false;
        animation.data.setSpeed(1.0F);
    }

    @Override
    public void unfreeze() {}

    public boolean isGettingUp() {
        return animation.state == AnimIds.LADYBUG_GET_UP;
    }

    @Override
    boolean handleFlippedState() {
        boolean handled;
        // Only the flipped state is handled: it switches back to walking, passes 180 to bone.c and
        // returns the base method's result. Any other state returns false.
        if (animation.state != AnimIds.LADYBUG_FLIPPED) {
            handled = false;
        } else {
            animation.setAnimation(AnimIds.LADYBUG_WALK, true, -1);
            bone.c(180.0F);
            handled = super.handleFlippedState();
        }
        return handled;
    }
}
