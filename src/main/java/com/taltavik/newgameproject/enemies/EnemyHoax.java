/*
 * Hoax enemy that starts in a randomly chosen left or right idle and walks horizontally while
 * idle. `update` moves it only in an idle state. While active it runs timers, velocity, gravity
 * and flip; while inactive it falls, snaps and slides. Every surviving hit plays the right-hit
 * animation, and its completion returns the Hoax to right idle.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class EnemyHoax extends Enemy {
    private static final int ANIM_IDLE_LEFT = AnimIds.HOAX_IDLE_LEFT;
    private static final int ANIM_IDLE_RIGHT = AnimIds.HOAX_IDLE_RIGHT;
    private static final int ANIM_HIT_RIGHT = AnimIds.HOAX_HIT_RIGHT;
    private static final int ANIM_HIT_LEFT = AnimIds.HOAX_HIT_LEFT;
    private static final int ANIM_DEAD = AnimIds.HOAX_DEAD;


    /**
     * Set to 1 in the constructor and passed to `randomizeAnim`, which does not read it.
     */
    byte type;
    int moveTime;

    public EnemyHoax(float x, float y) {
        super(3, 1, ANIM_DEAD, ANIM_HIT_LEFT, ANIM_HIT_RIGHT);

        typeId = 203;

        this.type = 1;
        speedX = 1.0f;

        position = new Vector3(x, y);
        spawnFacing = -1;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.HOAX_ATLAS, Assets.HOAX_SKELETON));
        randomizeAnim(type);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy hoax Created", (short) 1);
        moveTime = 20000;
        syncState(animation.state);
    }

    private void randomizeAnim(byte type) {
        moveTime = 240;
        velocity = new Vector3(speedX,0);
        // A result of 1 picks right idle; any other result picks left. Both start with velocity
        // `speedX`.
        if(RandomUtil.randomInt(2)==1){
            animation.setState(ANIM_IDLE_RIGHT, true, -1);
        }else{
            animation.setState(ANIM_IDLE_LEFT, true, -1);

        }
    }


    @Override
    public void update() {
        if (active) {
            // `moveHorizontal` runs only in the two idle states, but timers, velocity, gravity and
            // flip run on every active frame.
            if(animation.state == ANIM_IDLE_RIGHT ||animation.state== ANIM_IDLE_LEFT){
                moveHorizontal(moveTime);
            }
            updateTimers();
            applyVelocity();
            applyGravity();
            updateFlip();
        } else {
            applyGravity();
            // While inactive, the flip is frozen once the death animation plays.
            if (animation.state != ANIM_DEAD) {
                updateFlip();
            }
            snapToSurface();
            moveWhileSliding();
        }
        animation.update();
        collider.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cam) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cam);
        if (tint != null) {
            animation.data.skeleton.setColor(tint);
        }
        collider.draw(spriteBatch,cam);
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject otherGameObj) {
        return false;
    }

    @Override
    public void onAnimationComplete(int stateId) {
        // Only the right-hit animation is handled here. Because `takeDamage` always plays that
        // animation, every surviving hit ends in right idle.
        if( stateId == ANIM_HIT_RIGHT){
            animation.setState(ANIM_IDLE_RIGHT, true, -1);
        }
    }

    @Override
    public void onAnimationEvent(int frameId, float frameTime, String frameName) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeDamage(int damage, int animState)
    {
        // Further hits are ignored until the hit or death animation ends.
        if(animation.state == ANIM_HIT_LEFT || animation.state == ANIM_HIT_RIGHT || animation.state == ANIM_DEAD) {
            return;
        }

        health -= damage;
        if(health > 0) {
            // `animState` is ignored. For example, with health 3 and damage 1, the first two hits
            // play the right-hit animation and the third calls `die`.
            animation.setState(ANIM_HIT_RIGHT, false, 1);
        } else {
            die(ANIM_DEAD);
        }
    }

    @Override
    public void onFrontHit(int damage)
    {

        takeDamage(damage,ANIM_HIT_LEFT);

    }

    @Override
    public void onHitLeft(int damage)
    {

        takeDamage(damage,ANIM_HIT_RIGHT);

    }
}
