/*
 * Defines an enemy that waits idle until the player's x comes within 250 units. It then plays a
 * landing animation, and when that finishes it plays a sound, switches to its jump animation and
 * moves each frame with a random horizontal speed and a fixed vertical speed of -6. Once its
 * skeleton has moved past the camera top, it flags itself for removal. The constructor parses the
 * type and maps it to front or back animation ids before the idle state is set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

import java.util.Locale;

/**
 * Enemy that lands when the player comes near and then jumps away.
 * If it comes from the front of the player, it is called TYPE = FRONT;
 * if it comes from the back, it is called TYPE = BACK
 */
public class AmbushEnemy extends GameObject {
    //STATES
    private int stateIdle,stateJump,stateLand;
    /**
     * alpha is pushed onto the skeleton on every draw call.
     */
    private float alpha = 1f, jumpDistance;

    //TYPE
    private final int type;
    public AmbushEnemy(float x, float y, Dictionary<String, String> pArgs) {
        typeId = 489;

        position = new Vector3(x, y);
        velocity = new Vector3();
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ambushAtlas, Assets.ambushSkeleton));

        // The type must be parsed and mapped to animation ids before setState below uses
        // stateIdle.
        type = parseType(pArgs);
        setStates(type);
        animation.update();

        SoundManager.loadBirdFlyingSound();
        animation.setState(stateIdle, false, -1);
        target = null;
    }

    private void setStates(int pType) {
        switch (pType) {
            case TYPE_FRONT:
                stateIdle = AnimIds.AMBUSH_FRONT_IDLE;
                stateJump = AnimIds.AMBUSH_FRONT_JUMP;
                stateLand = AnimIds.AMBUSH_FRONT_LAND;
                break;
            case TYPE_BACK:
                stateIdle = AnimIds.AMBUSH_BACK_IDLE;
                stateJump = AnimIds.AMBUSH_BACK_JUMP;
                stateLand = AnimIds.AMBUSH_BACK_LAND;
                break;
            default:
                //ERROR
                Logger.log("TYPE NOT DETECTED CORRECTLY: " + pType + ", name: " + name);
                break;
        }
    }


    /**
     * Matching ignores case: a missing value or "RANDOM" picks at random, "FRONT" and "BACK" map
     * to their constants, and anything else returns TYPE_NOT_FOUND.
     */
    private int parseType(Dictionary<String, String> pArgs) {
        String typeStr = pArgs.get("type");
        if (typeStr == null) {
            return randomType();
        } else {
            String typeCaps = typeStr.toUpperCase(Locale.ENGLISH);
            if (typeCaps.equals("FRONT")) {
                return TYPE_FRONT;
            } else if (typeCaps.equals("BACK")) {
                return TYPE_BACK;
            } else if (typeCaps.equals("RANDOM")) {
                return randomType();
            }
        }
        return TYPE_NOT_FOUND;
    }

    private int randomType() {
        // A result of 0 gives TYPE_FRONT (1); any other value gives TYPE_BACK (2).
        int rand = RandomUtil.nextInt(2);
        if (rand == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void update() {
        checkTrigger();
        position.x += velocity.x;
        position.y += velocity.y;
        if (shouldJump()) {
            needsRemoval = true;
        }
        animation.update();
    }

    private boolean shouldJump() {
        // The check is only true while jumping, once y plus the skeleton height is below the
        // camera top; with top 0, height 80 and y -90, the sum is -10, so the enemy is removed.
        return (animation.state == stateJump && position.y + animation.getHeight() < CameraManager.getTop());
    }

    // if player is near, land
    private void checkTrigger() {
        if (animation.state == stateIdle) {
            // Only horizontal distance counts: enemy x 1000 and player x 800 give 200, which
            // starts the landing.
            float triggerDelta = Math.abs(position.x - GameplayView.player.position.x);
            if (triggerDelta <= 250) {
                animation.setState(stateLand, false, 1);
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.drawSkeleton(spriteBatch, animation.data.skeleton, cameraPos);
        // Alpha is set after drawing, so a change first shows on the next frame.
        animation.data.skeleton.setAlpha(alpha);
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // The landing's completion starts the jump: the state switch and the new velocity happen
        // together.
        if (animId == stateLand) {
            SoundManager.playSound(AnimIds.SOUND_AMBUSH_LAND);
            animation.setState(stateJump, false, -1);
            resetVelocity();
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float trackTime, String name) {

    }

    private void resetVelocity() {
        velocity.x = RandomUtil.nextInRange(-2, 3);
        // jumpDistance is -10 times the horizontal speed, so a speed of 2 gives -20.
        jumpDistance = velocity.x * -10;
        velocity.y = -6;
    }

    @Override
    public void reset() {
    }

    @Override
    public void deallocate() {

    }


    private final static int TYPE_NOT_FOUND = 0;
    private final static int TYPE_FRONT = 1;
    private final static int TYPE_BACK = 2;
}
