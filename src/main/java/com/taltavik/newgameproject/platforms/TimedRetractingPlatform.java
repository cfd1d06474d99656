package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;

/**
 * code for Retracting level element platform
 * extends and retracts on timers
 */

public class TimedRetractingPlatform extends GameObject {

    /// delay before the platform starts
    private FrameTimer startTimer;
    /// timer for activating extend animation
    public FrameTimer inTimer;
    /// time untill animation state switch
    public FrameTimer outTimer;
    /// has startTimer elapsed
    private boolean started;
    /// cleared every update once started
    public boolean active;
    /// is platform in extend state
    public boolean isExtended;

    /**
     * constructor for the class
     *
     * @param x Initial X position
     * @param y Initial Y position
     * @param elementAttributes level element spawn properties dictionary
     */
    public TimedRetractingPlatform(float x, float y, Dictionary<String, String> elementAttributes) {
        super();
        typeId = 321;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.retractingSkeleton, Assets.retractingAtlas));
        // The platform starts in the retract state, so the first expiry of inTimer leads to
        // extend.
        startRetract();

        readSettings(elementAttributes);

        // colliderOffsetY is fixed at -60 before the collider is built.
        colliderOffsetY = -60;
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);

        // Three update pairs advance the animation and collider three steps before the first
        // frame.
        animation.update();
        collider.update();

        animation.update();
        collider.update();

        animation.update();
        collider.update();
    }

    /**
     * reads element settings through spawndata dict
     * sets level time parameters
     * adjusts animation speed
     *
     * @param elementAttributes spawndata dictionary
     */
    private void readSettings(Dictionary<String, String> elementAttributes) {
        // Defaults: a start delay of 0, and in and out delays of 2.5 each. timeScale changes only
        // animation speed, not these timers.
        float startTimerT = Float.parseFloat(elementAttributes.get("startTimer", "0"));
        float inTimeDelayT = Float.parseFloat(elementAttributes.get("inTimeDelay", "2.5"));
        float outTimeDelayT = Float.parseFloat(elementAttributes.get("outTimeDelay", "2.5"));
        startTimer = new FrameTimer(startTimerT);
        inTimer = new FrameTimer(inTimeDelayT);
        outTimer = new FrameTimer(outTimeDelayT);
        startTimer.start();
        float timeScaleT = Float.parseFloat(elementAttributes.get("timeScale", "1"));
        animation.data.setTimeScale(timeScaleT);
    }

    /**
     * triggers level state animation switch
     *
     * @param keyCode id of the animation that ended
     */
    @Override
    public void onAnimationComplete(int keyCode) {
        // This forms the cycle: the end of extend starts outTimer, and the end of retract starts
        // inTimer.
        if (keyCode == AnimIds.ANIM_EXTEND) {
            outTimer.start();
        } else if (keyCode == AnimIds.ANIM_RETRACT) {
            inTimer.start();
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float scale, String message) {
        // isExtended follows the current animation state whenever any event arrives; the event id
        // is ignored.
        if (animation.state == AnimIds.ANIM_EXTEND) {
            isExtended = true;
        } else if (animation.state == AnimIds.ANIM_RETRACT) {
            isExtended = false;
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    /**
     * updates animation state switch time
     * switches level state
     */
    @Override
    public void update() {

        // started latches true and is never cleared, so startTimer matters only once.
        if (startTimer.update() && !started) {
            started = true;
        }

        if (started) {
            // Both timers advance through these update calls. Because && short-circuits, outTimer
            // is not polled on the frame extend starts.
            if (inTimer.update() && animation.state == AnimIds.ANIM_RETRACT) {
                startExtend();
            } else if (outTimer.update() && animation.state == AnimIds.ANIM_EXTEND) {
                startRetract();
            }
            // Only the animation update sees y shifted by 20; position is restored right after,
            // before the collider update.
            position.y -= 20;
            animation.update();
            position.y += 20;
            if (collider != null) {
                collider.update();
            }
            active = false;
        }
    }

    /// change state to retract
    public void startRetract() {
        animation.setState(AnimIds.ANIM_RETRACT, false, 1);
    }

    /// change state to extend
    public void startExtend() {
        animation.setState(AnimIds.ANIM_EXTEND, false, 1);
    }

    /**
     * general draw method
     * to be called in root class
     *
     * @param polygonSpriteBatch main sprite batch
     * @param cameraPosition     camera x,y values
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraPosition);
        if (tint != null) {
            animation.data.skeleton.a(tint);
        }
        // The collider is drawn only while in the retract state.
        if (animation.state == AnimIds.ANIM_RETRACT && collider != null) {
            collider.draw(polygonSpriteBatch, cameraPosition);
        }
    }
}
