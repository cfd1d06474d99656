/*
 * Drives a moving enemy whose direction code picks vertical (2) or horizontal (1) velocity; both
 * play the move animation. Each frame, while moving with a linked enemy, update calls
 * updateLinkedEnemy. While rolling or spinning, it adds rotation and gravity, and the animation
 * and collider update every frame. Hits play a hurt animation that completes back into move. Once
 * health is spent, the body switches to deathState. onReset restores the direction the enemy was
 * built with before the base reset runs.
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
 * Enemy: ChikraEnemy
 * Type Id: 1203
 */
public class ChikraEnemy extends Enemy{
    /**
     * Keeps the constructor's direction code so that onReset can restore facing after it changes.
     */
    int initialFacing;
    int facing;

    public ChikraEnemy(float x, float y, int facing, Dictionary<String, String> args)
    {
        super(2, 1, AnimIds.CHIKRA_ROLLING, AnimIds.CHIKRA_HURT, AnimIds.CHIKRA_DEATH);
        typeId = 1203;

        this.facing = facing;
        this.initialFacing = facing;

        moveSpeed = 2;
        moveSpeed = 2f;

        position = new Vector3(x, y);

        facingSign = 1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHIKRA_ATLAS, Assets.CHIKRA_JSON));

        // The direction is applied before the level properties, so properties are applied on top
        // of the chosen velocity and state.
        setDirection(facing);
        applyProperties(args);

        // The animation is advanced twice before the skeleton height is read, so bodyHeight
        // reflects a posed skeleton.
        animation.update();
        animation.update();

        bodyHeight = animation.data.skeleton.getHeight();
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        Logger.log("Enemy chikra Created", (short) 1);
        syncState(animation.state);
        turnedAround = false;
    }

    private void setDirection(int facing)
    {
        // Codes other than 1 and 2 leave velocity and the animation state untouched.
        if (facing == 2)
        {
            velocity = new Vector3(0, moveSpeed);
            animation.setState(AnimIds.CHIKRA_MOVE, true, -1);
        }
        else if (facing == 1)
        {
            velocity = new Vector3(moveSpeed, 0);
            animation.setState(AnimIds.CHIKRA_MOVE, true, -1);
        }
    }

    @Override
    public void update() {
        // The linked enemy is updated only for direction 1 or 2, while moving, and only when one
        // is set.
        if (facing == 1 || facing == 2) {
            if (animation.state == AnimIds.CHIKRA_MOVE && linkedEnemy != null) {
                updateLinkedEnemy();
            }
        }

        // Rolling and spinning each add 1 to rotation and apply gravity. If both hold, a frame
        // adds 2 and applies gravity twice.
        if (animation.state == AnimIds.CHIKRA_ROLLING) {
            rotation += 1;
            applyGravity();
        }

        if (spinning == true) {
            rotation += 1;
            applyGravity();
        }

        animation.update();
        collider.update();
    }

    @Override public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        // Only the skeleton is drawn here, not the collider.
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
    }

    @Override public boolean onCollide(GameObject other) {
        return false;
    }

    @Override public void idle() { }

    @Override public void deallocate() { }

    @Override public void onAnimationComplete(int event) {
        if (event == AnimIds.CHIKRA_HURT) {
            animation.setState(AnimIds.CHIKRA_MOVE, true, -1);
        }
    }

    @Override public void onAnimationEvent(int id, float pointIndex, String stringId) { }

    @Override public void takeDamage(int damage, int hurtAnimationID) {
        // Hits are ignored while rolling or hurt. Rolling is also the state passed as the first
        // state to the base constructor.
        if (animation.state == AnimIds.CHIKRA_ROLLING || animation.state == AnimIds.CHIKRA_HURT)
            return;

        health -= damage;

        // With health 3, a hit for 1 leaves 2 and plays hurt. Reaching 0 or below switches to
        // deathState.
        if (health > 0) {
            animation.setState(hurtAnimationID, false, 1);
        } else {
            changeState(deathState);
        }
    }

    @Override public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.CHIKRA_HURT);
    }

    @Override public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.CHIKRA_HURT);
    }

    @Override public void onReset()
    {
        // Facing and velocity are restored before super.onReset(), so the base reset runs with the
        // original direction in place.
        facing = initialFacing;
        setDirection(facing);
        super.onReset();
    }

}
