/*
 * Grit enemy that either patrols horizontally (direction 0, attack animation, velocity `speedX`)
 * or hides in place (direction 1, zero velocity) and turns toward its target. `onReset` puts it in
 * the wake animation. The next animation completion seen while wake is playing activates it,
 * starts `wakeTimer` and re-runs the direction setup with health 2. Front hits stomp it unless
 * `blocksStomp` refuses, and a finished stomp leads to stalking. Every `update` ends by
 * re-requesting the walking or hidden animation before advancing the skeleton and collider.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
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

public class EnemyGrit extends Enemy {
    //region INSTANCE VARIABLES AND CONSTANTS
    private static final int ANIM_WAKE = AnimIds.GRIT_WAKE;
    private static final int ANIM_IDLE = AnimIds.GRIT_IDLE;
    private static final int ANIM_STALKING = AnimIds.GRIT_STALKING;
    private static final int ANIM_DEAD = AnimIds.GRIT_DEAD;
    private static final int ANIM_STOMPED = AnimIds.GRIT_STOMPED;
    private static final int ANIM_HIT = AnimIds.GRIT_HIT;
    private static final int ANIM_ATTACK = AnimIds.GRIT_ATTACK;
    private static final int ANIM_IDLE_NONE = AnimIds.GRIT_IDLE_NONE;

    int direction; //0 for walking, 1 for hidden

    /**
     * Passed to `moveHorizontal` on every patrol frame; the constructor sets it to 20000.
     */
    int timeLimit;
    //endregion

    //region ALTERNATE CONSTRUCTORS
    public EnemyGrit(float x, float y, int direction) {
        super(2, 1, ANIM_DEAD, ANIM_STOMPED, ANIM_HIT);

        typeId = 201;

        this.direction = direction;
        speedX = 1.0f;

        position = new Vector3(x, y);

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.GRIT_ATLAS, Assets.GRIT_SKELETON));
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        timeLimit = 20000;
        // This must come after the animation is built, because it sets the start animation, the
        // velocity and health 2.
        setupDirection(direction, 2);
        syncState(animation.state);

        Logger.log("Enemy grit Created", (short) 1);
    }

    public EnemyGrit(float x, float y, int direction, Color tint, Dictionary<String, String> keyValueProperties) {
        // Chains to the basic constructor and then adds the tint and map properties, so this path
        // logs the creation message twice.
        this(x, y, direction);
        this.tint = tint;

        applyTint();

        applyProperties(keyValueProperties);
        Logger.log("Enemy grit Created", (short) 1);
    }
    //endregion

    private void setupDirection(int direction, int health) {

        // A direction other than 0 or 1 leaves the velocity and animation untouched and sets only
        // health.
        if(direction == 1) {
            velocity = new Vector3(0,0);
            animation.setState(ANIM_IDLE_NONE, true, -1);
        } else if(direction == 0) {
            velocity = new Vector3(speedX,0);
            animation.setState(ANIM_ATTACK, true, -1);
        }
        this.health = health;
    }


    /**
     * Called on every update after movement, so while `hidden` or `walking` is set it re-requests
     * that animation over whatever was set earlier.
     */
    private void playStateAnim() {
        if (hidden) {
            animation.setState(ANIM_IDLE_NONE, false, -1);
        } else if (walking) {
            animation.setState(ANIM_ATTACK, false, -1);
        }
    }

    private boolean isAttacking() {
        return (animation.state == ANIM_ATTACK);
    }


    @Override
    public void onSpawn() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int stateId) {
        // This tests the current state rather than `stateId`, so any completion while wake is
        // still the state activates the Grit.
        if(isGritActive()){
            active=true;
            wakeTimer.start();
            setupDirection(direction,2);
        }else if( stateId == ANIM_STOMPED){
            changeState(ANIM_STALKING);
        }
    }

    @Override
    public void onAnimationEvent(int frameId, float frameTime, String frameName) {

    }

    @Override
    public void takeDamage(int damage, int animState)
    {
    // Hits are ignored while the death, hit or stomp animation plays, and while `invulnerable` is
    // set.
    if(animation.state == ANIM_DEAD || animation.state == ANIM_HIT || animation.state == ANIM_STOMPED) {
        return;
    }
    if (invulnerable) {
        return;
    }
    health -= damage;
    if (health > 0) {
        animation.setState(animState,false, 1);
    } else {
        die(ANIM_DEAD);
    }
    }

    @Override
    public void onFrontHit(int damage)
    {
        // `blocksStomp` has a side effect: in idle it switches to stalking before deferring to
        // `Enemy`.
        if(!blocksStomp()) {
            takeDamage(damage, ANIM_STOMPED);
        }
    }

    @Override
    public void onHitLeft(int damage)
    {
        takeDamage(damage,ANIM_HIT);
    }

    @Override
    public void update() {
        if (active && !dead) {
            // Only a patrolling Grit that is in its attack animation moves and runs timers; a
            // hidden one only turns.
            if (direction == 0 && isAttacking()) {
                moveHorizontal(timeLimit);
                updateTimers();
            }
            if (direction == 1) {
                faceTarget();
            }
            applyVelocity();
        } else {
            // A dead or inactive Grit slides and snaps to the ground instead.
            moveWhileSliding();
            snapToSurface();
        }

        applyGravity();
        if (animation.state != ANIM_DEAD) {
            updateFlip();
        }
        playStateAnim();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cam) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cam);
        collider.draw(spriteBatch,cam);
    }

    @Override
    public boolean onCollide(GameObject otherGameObj) {
        return false;
    }

    @Override
    public void onActivate() {
        animation.setState(ANIM_IDLE,false, -1);
    }

    @Override
    public void onReset() {
        // After `Enemy`'s reset, this restores the scale to 1, zeroes the collider offset and
        // starts wake, so the next completion re-activates the Grit.
        super.onReset();
        animation.data.setScale(1f);
        colliderOffsetX=0;
        animation.setState(ANIM_WAKE,false,1);
    }


    public boolean isGritActive() {
        return (animation.state == ANIM_WAKE);
    }

    @Override
    boolean blocksStomp(){
        // Anything but idle lets the stomp through.
        if(animation.state!= ANIM_IDLE){
          return false;
        }
        animation.setState(ANIM_STALKING,true,-1);
        return super.blocksStomp();
    }

}
