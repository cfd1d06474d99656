/*
 * Drives a crawling enemy that moves only after its walk animation has fired an event.
 * onAnimationEvent sets hasBeenHit. Completing a walk cycle clears it and restarts walk, so each
 * cycle must raise an event again before update moves the body. On screen, the body moves, snaps
 * to the surface and updates movement; off screen, it checks for death. Side hits deal damage
 * through takeDamage. Stomps play an effect and a zero-damage stomp-hurt animation, after which
 * onAnimationComplete returns to walk.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

/**
 * Enemy: CentipedeEnemy
 * Type Id: 215
 */
public class CentipedeEnemy extends Enemy {
    private int maxHealth ;

    private int variant;
    boolean hasBeenHit;

    public CentipedeEnemy(float x, float y, int variant) {
        super(3, 1, AnimIds.CENTIPEDE_DEATH, AnimIds.CENTIPEDE_HURT, AnimIds.CENTIPEDE_HURT);
        typeId = 215;

        this.variant = variant;

        moveSpeed = 2;
        verticalSpeed = 2;


        position = new Vector3(x, y);
        velocity = new Vector3(moveSpeed, verticalSpeed);
        facingSign = -1;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CENTIPEDE_ATLAS, Assets.CENTIPEDE_JSON));
        // Walk is set, then the animation is advanced twice before the collider is built, so the
        // skeleton is posed when the collider first sizes itself.
        animation.setState(AnimIds.CENTIPEDE_WALK, true, 1);
        animation.update();
        animation.update();

        colliderOffsetY = 30;
        // The collider is raised by colliderOffsetY = 30, and its x offset is 0.
        collider = new RectCollider(this, 0, colliderOffsetY);
        collider.update();

        Logger.log("Enemy Centipee Created", (short) 1);
        syncState(animation.state);

        maxHealth = 20000;
    }


    public CentipedeEnemy(float x, float y, int variant, Color tint, Dictionary<String, String> args) {
        // Runs the base constructor first, so the animation exists before the tint and the level
        // properties are applied to it.
        this(x, y, variant);
        this.tint = tint;

        applyTint();
        applyProperties(args);
    }

    @Override public void onAnimationComplete(int event) {
        if (event == AnimIds.CENTIPEDE_HURT || event == AnimIds.CENTIPEDE_STOMP_HURT)
        animation.setState(AnimIds.CENTIPEDE_WALK, true, 1);

        // Walk is restarted from here and hasBeenHit is cleared, so movement stops at each cycle's
        // end until the next animation event.
        if (event == AnimIds.CENTIPEDE_WALK) {
            animation.setState(AnimIds.CENTIPEDE_WALK, true, 1);
            hasBeenHit = false;
        }
    }

    @Override public void onAnimationEvent(int id, float pointIndex, String stringId) {
        // Any event id sets the flag, not just one particular event.
        hasBeenHit = true;
    }

    @Override
    public void update() {
        applyGravity();

        if (onScreen) {
            // Both conditions must hold: the walk state and an event seen during the current
            // cycle.
            if (animation.state == AnimIds.CENTIPEDE_WALK && hasBeenHit == true) {
                moveHorizontal(maxHealth);
            }

            updatePosition();
            // The body snaps to the surface after the position update and before movement, on
            // screen only. Gravity has already run above for every frame.
            snapToSurface();
            updateMovement();
        }
        else
        {
            checkDeath();
            updateOffscreen();
        }

        animation.update();
        collider.update();
    }

    @Override public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        collider.draw(spriteBatch, cameraPos);
    }

    @Override public boolean onCollide(GameObject other) {
        return false;
    }

    @Override public void idle() { }

    @Override public void deallocate() { }

    @Override
    public void takeDamage(int damage, int hurtAnimationID) {
        // Stomp-hurt is not in this guard, so a hit that lands during stomp-hurt is still
        // processed.
        if (animation.state == AnimIds.CENTIPEDE_DEATH || animation.state == AnimIds.CENTIPEDE_HURT)
            return;

        health -= damage;

        if (health > 0) {
            animation.setState(hurtAnimationID, true, 1);
        } else {
            changeState(AnimIds.CENTIPEDE_DEATH);
        }
    }

    @Override public void onFrontHit(int damage) {
        playStompEffect();
        // With zero damage, health is unchanged. While health is above 0, this only plays the
        // stomp-hurt animation.
        takeDamage(0, AnimIds.CENTIPEDE_STOMP_HURT);
    }

    @Override public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.CENTIPEDE_HURT);
    }
}
