/*
 * Drives a ground enemy whose direction code picks walking (2) or standing idle (any other value)
 * at construction. On screen, update moves it only in the walk state. Off screen, it checks for
 * death. Gravity and surface snapping run every frame except during the death animation. Stomps
 * and side hits each play their own one-shot hurt animation through takeDamage. When either
 * finishes, updateAnimationState picks death if health is below 1, idle for direction 1, and walk
 * otherwise.
 */
package com.taltavik.newgameproject.enemies;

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
 * Enemy: CrabotineEnemy
 * Type Id: 202
 */
public class CrabotineEnemy extends Enemy
{
    /**
     * maxHealth is passed as the argument to moveHorizontal on walk frames.
     */
    public int maxHealth;
    int direction;

    public CrabotineEnemy(float x, float y, int direction)
    {
        super(2, 1, AnimIds.CRABOTINE_DEATH, AnimIds.CRABOTINE_STOMP_HURT, AnimIds.CRABOTINE_SIDE_HURT);
        typeId = 202;
        this.direction = direction;
        moveSpeed = 2;
        verticalSpeed = 2;

        position = new Vector3(x, y);
        facingSign = 1;
        // The animation and velocity are built before the collider, so the collider is created
        // against the chosen state.
        initAnimation();

        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy Crabotine Created", (short) 1);

        maxHealth = 20000;
        syncState(animation.state);
    }

    public CrabotineEnemy(float x, float y, int direction, Dictionary<String, String> args) {
        this(x, y, direction);
        applyProperties(args);
    }

    @Override public void takeDamage(int damage, int hurtAnimationID)
    {
        // Hits are ignored while dying or in either hurt animation, so one hit plays fully before
        // the next counts.
        if (animation.state == AnimIds.CRABOTINE_DEATH || animation.state == AnimIds.CRABOTINE_SIDE_HURT || animation.state == AnimIds.CRABOTINE_STOMP_HURT)
            return;

        health -= damage;

        // With health 4, a hit for 3 leaves 1 and plays hurt. When that ends, updateAnimationState
        // keeps the enemy alive because 1 is not below 1.
        if (health > 0)
        {
            animation.setState(hurtAnimationID, false, 1);
        }
        else
        {
            changeState(AnimIds.CRABOTINE_DEATH);
        }
    }

    @Override public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.CRABOTINE_STOMP_HURT);
    }

    @Override public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.CRABOTINE_SIDE_HURT);
    }

    @Override public void idle() { }

    @Override public boolean onCollide(GameObject other) {
        return false;
    }

    @Override public void onAnimationComplete(int event) {
        // The side-hurt and stomp-hurt events lead back to idle, walk or death.
        if (event == AnimIds.CRABOTINE_SIDE_HURT || event == AnimIds.CRABOTINE_STOMP_HURT) {
            // Recomputes the state from health and direction, rather than returning to a fixed
            // state.
            updateAnimationState();
        }
    }

    @Override public void onAnimationEvent(int eventId, float pointIndex, String stringId) {
    }

    @Override public void deallocate() {
    }

    @Override
    public void update() {
        if (onScreen) {
            // Idle crabs skip movement but still run the position and movement updates below.
            if (animation.state == AnimIds.CRABOTINE_WALK) {
                moveHorizontal(maxHealth);
            }

            updatePosition();
            updateMovement();
        }
        else
        {
            // Off screen and not dead, physics runs once, in the block below.
            checkDeath();
            updateOffscreen();
        }

        // Skipped during the death animation, so a dying body is not pulled down or snapped.
        if (animation.state != deathState)
        {
            applyGravity();
            snapToSurface();
        }

        animation.update();
        collider.update();
    }

    @Override public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        // The tint is set after the skeleton is drawn, so a change shows from the next draw. No
        // collider is drawn here.
        if (tint != null) animation.data.skeleton.setColor(tint);

    }

    private void initAnimation()
    {
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CRABOTINE_ATLAS, Assets.CRABOTINE_JSON));
        // Only direction 2 walks with horizontal velocity. Every other code stands still in idle.
        // Both branches advance the animation twice so that the skeleton is posed.
        if (direction == 2){
            velocity = new Vector3(moveSpeed, 0 );
            animation.setState(AnimIds.CRABOTINE_WALK, true, -1);
            animation.update();
            animation.update();
        }
        else{
            velocity = new Vector3( 0, 0);
            animation.setState(AnimIds.CRABOTINE_IDLE, true, -1);
            animation.update();
            animation.update();
        }
    }

    private void updateAnimationState()
    {
        // This death state is set to loop, unlike the one-shot hurt animations.
        if(health < 1){
            animation.setState(AnimIds.CRABOTINE_DEATH, true, -1);
        }
        else
            if(direction == 1){
                animation.setState(AnimIds.CRABOTINE_IDLE, true, -1);
            }
            else{
                animation.setState(AnimIds.CRABOTINE_WALK, true, -1);
            }

    }
}
