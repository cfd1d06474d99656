/*
 * Plays a Spine trigger animation the first time the object enters the painted area. After that,
 * each completed animation starts a frame timer, and when the timer fires the animation is
 * replayed. Drawing stops once the timer reads 0.8 seconds, and event 10 plays the trigger sound
 * while the object is on screen. It never collides.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;

public class TimedTrigger extends GameObject {

    FrameTimer timer;

    private boolean triggered;


    public TimedTrigger(float x, float y, float angle, float[] bounds) {
        this.typeId = 318;  // Timed Trigger
        this.position = new Vector3(x, y);
        this.velocity = new Vector3(0, 0);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.triggerAtlas, Assets.triggerSkeleton));

        // Java % keeps the sign, so the result is shifted into 0..360 and -200 becomes 160.
        float roundedAngle = ((angle % 360) + 360) % 360;

        // Angles in the left half turn the skeleton and add half a turn, so 200 becomes 380 and
        // then 20 after the modulo below; rotation ends in 0..90 or 270..360.
        if (roundedAngle > 90 && roundedAngle < 270) {
            animation.data.skeleton.h().d(-1);
            roundedAngle += 180;
        }

        this.rotation =roundedAngle % 360;

        timer = new FrameTimer(5);
        triggered = false;
        animation.update();

    }

    private void playTriggerAnimation() {
        animation.setState(AnimIds.ANIM_TRIGGER_ANIM, true, 3);
    }

    @Override
    public void onActivate() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void deallocate() {

    }


    @Override
    public void onAnimationComplete(int currentState) {

        // Any completed animation starts the timer that update watches.
        timer.start();
    }

    @Override
    public void onAnimationEvent(int id, float value, String stringValue) {
        if (id == 10) {

            if (isInPaintRange(GameMap.paintRect)) {
                SoundManager.playSound(AnimIds.SOUND_TRIGGER);
            }

        }
    }

    @Override
    public void update() {

        // Activation happens once; leaving the painted area later does not reset it.
        if (!triggered) {
            if (isInPaintRange(GameMap.paintRect)) {
                triggered = true;
                playTriggerAnimation();
            }
        } else if (timer.update()) {
            timer.stop();
            playTriggerAnimation();
        }

        animation.update();


    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        if (timer.getElapsedSeconds() < 0.8f) // Hide after animation ends
        {
            SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPosition);
            animation.data.skeleton.a(tint);
        }

    }
}
