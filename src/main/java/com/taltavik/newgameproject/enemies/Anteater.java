/*
 * Anteater enemy that either idles in place or walks, depending on the variant passed to the
 * constructor. While active, update moves it horizontally in the walk and run states, turns it
 * toward its target when idle, and otherwise runs the charge logic. Gravity and sliding apply
 * every frame. A front or back hit plays the matching hit animation; when that animation ends the
 * anteater switches to running at x velocity 3.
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

public class Anteater extends Enemy {

    /**
     * chargeTimer is the argument passed to moveHorizontal. It is 999999 unless variant 0 sets it
     * to 240.
     */
    int state, chargeTimer;


    public Anteater(float startX, float startY, int variant) {
        super(3, 1, AnimIds.anteaterDie, AnimIds.anteaterFrontHit, AnimIds.anteaterBackHit);
        typeId = 212;
        state = 1;
        speed = 1;
        position = new Vector3(startX, startY);
        health = 3;
        collisionLayer = 1;
        direction = -1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.anteaterAtlas, Assets.anteaterSkeletonData));
        // Set before setState so that any variant other than 0 keeps this large value.
        chargeTimer = 999999;
        setState(variant);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy Anteater Created", (short) 1);
        syncState(animation.state);
        defaultState = AnimIds.anteaterDie;
        deathState = AnimIds.anteaterFrontHit;
    }

    public Anteater(float x, float y, int eye, Dictionary<String, String> config) {
        this(x, y, eye);
        applyProperties(config);
    }

    /**
     * A variant other than 0 or 1 leaves both velocity and the animation state unchanged.
     */
    private void setState(int i) {
        // Variant 1 idles in place. Variant 0 walks at speed with a 240 movement limit.
        if (i == 1) {
            velocity = new Vector3(0, 0);
            animation.setState(AnimIds.anteaterIdle, true, -1);
        } else if (i == 0) {
            chargeTimer = 240;
            velocity = new Vector3(speed, 0);
            animation.setState(AnimIds.anteaterWalk, true, -1);
        }
    }

    @Override
    public void updateEnemy() {
        if (active) {
            // Only the walk and run states move the anteater, limited by chargeTimer.
            if (animation.state == AnimIds.anteaterWalk || animation.state == AnimIds.anteaterRun) {
                moveHorizontal(chargeTimer);
            }
            if (animation.state == AnimIds.anteaterIdle) {
                faceTarget();
            } else {
                chargeAtPlayer();
            }
            finishAttack();
            moveWhileSliding();
        } else {
            faceTarget();
            moveWhileSliding();
        }
        applyGravity();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 shake) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, shake);
        if (tint != null) animation.data.skeleton.a(tint);
        collider.draw(spriteBatch, shake);
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationComplete(int id) {
        // Either hit animation ends in a run at x velocity 3, against the walk speed of 1.
        if (id == AnimIds.anteaterFrontHit || id == AnimIds.anteaterBackHit) {
            animation.setState(AnimIds.anteaterRun, true, -1);
            velocity.x = 3.0f;
        }
    }

    @Override
    public void onAnimationEvent(int id, float frame, String eventData) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeDamage(int damage, int source) {
        // Hits are ignored while either hit animation or the death animation plays. source is the
        // animation to play, so front and back hits look different. For example, health 3 with
        // damage 1 drops to 2 and plays the hit once; the third such hit reaches 0 and changes to
        // the death state.
        if (animation.state != AnimIds.anteaterFrontHit && animation.state != AnimIds.anteaterDie && animation.state != AnimIds.anteaterBackHit) {

            health -= damage;
            if (health > 0)
                animation.setState(source, true, 1);
            else
                changeState(AnimIds.anteaterDie);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.anteaterFrontHit);
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, AnimIds.anteaterBackHit);
    }

}
