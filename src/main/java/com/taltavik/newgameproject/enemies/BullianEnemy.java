/*
 * Drives one enemy that walks while idle and flinches when hit. Each frame, update moves it only
 * in the idle state, and only while on screen. Off screen, it checks for death instead. Tilt,
 * gravity, animation and collider run every frame either way. Hits go through onFrontHit or
 * onHitLeft into takeDamage, which plays a one-shot hurt animation or switches to death.
 * onAnimationComplete then puts the looping idle state back, which lets movement resume.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

/**
 * Enemy: BullianEnemy
 * Type Id: 205
 */
public class BullianEnemy extends Enemy{
    int maxHealth ;
    public BullianEnemy(float x, float y)
    {
        super(3, 1, AnimIds.BULLIAN_DEATH, AnimIds.BULLIAN_HURT_FRONT, AnimIds.BULLIAN_HURT_BACK);
        typeId = 205;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.BULLIAN_ATLAS, Assets.BULLIAN_JSON));
        Logger.print("Animation bullian........");

        // The idle state is set before syncState so that the base class is synced to idle rather
        // than to no state.
        animation.setState(AnimIds.BULLIAN_IDLE, true, -1);
        moveSpeed = 3f;
        verticalSpeed = 0;
        facingSign = -1;

        velocity = new Vector3(moveSpeed, verticalSpeed);
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);

        syncState(animation.state);

        // maxHealth only reaches moveHorizontal as its argument on idle frames.
        maxHealth = 20000;
        deathState = AnimIds.BULLIAN_DEATH;
        hurtState = AnimIds.BULLIAN_HURT_FRONT;
    }

    @Override public void idle() {
    }

    @Override public boolean onCollide(GameObject other) {
        return false;
    }

    /**
     * The front-hurt and back-hurt events return to looping idle, and update needs idle before it
     * moves again.
     */
    @Override public void onAnimationComplete(int event) {
        if (event == AnimIds.BULLIAN_HURT_FRONT || event == AnimIds.BULLIAN_HURT_BACK)
            animation.setState(AnimIds.BULLIAN_IDLE, true, -1);
    }

    @Override public void onAnimationEvent(int eventId, float pointIndex, String stringId) {
    }

    @Override public void deallocate() {

    }

    @Override
    public void update() {
        // Movement and flipping run only on screen. Off screen, the enemy gets a death check and
        // the offscreen update instead.
        if (onScreen) {
            if (animation.state == AnimIds.BULLIAN_IDLE) {
                moveHorizontal(maxHealth);
            }

            updatePosition();
            applyMotion();
            // The skeleton is mirrored when facingSign is 1, because the default art faces the
            // other way (facingSign starts at -1).
            animation.data.skeleton.setFlipX(facingSign == 1);
        }
        else
        {
            checkDeath();
            updateOffscreen();
        }

        // These four steps run on both branches, so gravity, tilt and the collider keep updating
        // off screen too.
        aimAtPlayer();
        applyGravity();
        animation.update();
        collider.update();

    }

    private void aimAtPlayer() {
        // The angle is built from the collider's left and right edges and its lower y bound at the
        // current position. It is negated and multiplied by facingSign, so the tilt mirrors with
        // direction.
        float x1 = (position.x - collider.getWidth()/2);
        float x2 = (position.x + collider.getWidth()/2);
        float y1 = (position.y - collider.getHeight()/2);
        float angle = -computeAngle(x2, x1, y1, rotation);
        rotation = angle * facingSign;
    }

    @Override public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        collider.draw(spriteBatch, cameraPos);
    }

    @Override
    public void takeDamage(int damage, int hurtAnimationID) {
        // Hits are ignored while either hurt animation or death is playing, so one flinch cannot
        // be stacked and a dying enemy takes no damage.
        if (animation.state == AnimIds.BULLIAN_HURT_FRONT || animation.state == AnimIds.BULLIAN_DEATH || animation.state == AnimIds.BULLIAN_HURT_BACK)
            return;

        health -= damage;

        // With health 5, a hit for 2 leaves 3 and plays the hurt animation. A later hit for 3
        // leaves 0 and switches to death.
        if (health > 0) {
            animation.setState(hurtAnimationID, true, 1);
        } else {
            changeState(AnimIds.BULLIAN_DEATH);
        }
    }

    @Override public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.BULLIAN_HURT_FRONT);
    }

    /**
     * Side hits use the back-hurt animation, and stomps use the front-hurt animation.
     */
    @Override public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.BULLIAN_HURT_BACK);
    }
}
