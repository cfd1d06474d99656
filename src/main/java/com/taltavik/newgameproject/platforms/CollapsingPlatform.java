/*
 * A platform with two behaviours chosen by an integer type. Type 0 shakes while active, and on an
 * animation event it shrinks its collider, plays a crack sound and takes the player off it. Type 1
 * counts down a FrameTimer while active, then plays a collapse animation, and its animation events
 * hit the player. isActive is public and is never set true here, and update clears it every frame,
 * so it must be set again in each frame for the countdown or shake to progress. The collapse time
 * comes from the object's details.
 */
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
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.playerstate.Player;

public class CollapsingPlatform extends GameObject {
    FrameTimer collapseTimer;
    private int collapseType; // 0 = solid, 1= collapse
    public boolean isActive;

    public CollapsingPlatform(float x, float y, int platformType, Dictionary<String, String> objectDetails) {
        typeId = 322;
        position = new Vector3(x, y);
        Assets.loadCollapsingPlatform();
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.collapsingAtlas, Assets.collapsingData));
        collapseType = platformType; // 0 = solid, 1= collapse
        // Only type 1 is written back by setCollapseType; any other value shows the solid idle
        // animation.
        setCollapseType(platformType);
        SoundManager.loadCloudCrackSound();
        readCollapseTime(objectDetails);
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
    }

    @Override
    public void reset() {
        super.reset();
        setCollapseType(collapseType);
        // A type 0 event scales the bounds to zero, so reset brings them back to full size.
        collider.bounds.setScale(1f);
    }

    private void setCollapseType(int type) {
        if (type == 1) {
            collapseType = 1;
            animation.setState(AnimIds.ANIM_COLLAPSE_IDLE, false, -1);
        } else {
            animation.setState(AnimIds.ANIM_SOLID_IDLE, false, -1);
        }
    }

    private void readCollapseTime(Dictionary<String, String> objectDetails) {
        // A missing key gives "1"; a value that is not a number makes parseFloat throw
        // NumberFormatException.
        String v = objectDetails.get("collapseTime", "1");
        float time = Float.parseFloat(v);
        collapseTimer = new FrameTimer(time);
        collapseTimer.start();
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == AnimIds.ANIM_COLLAPSE) {
            // After a collapse animation finishes, the platform returns to its collapse idle
            // state.
            animation.setState(AnimIds.ANIM_COLLAPSE_IDLE, true, -1);
        }
    }

    @Override
    public void onAnimationEvent(int id, float dt, String eventName) {
        if (collapseType == 0) {
            // Scale 0 shrinks the collider bounds to nothing until reset sets the scale back to 1.
            collider.bounds.setScale(0f);
            SoundManager.playSound(AnimIds.SOUND_PLATFORM_CRACK);
            GameplayView.player.onPlatform = false;
            isActive = false;
        } else if (collapseType == 1) {
            // Hits the player only while the platform is active and the player is not already
            // hurt, so repeated events do not stack hits.
            if (isActive && !Player.isHurt) {
                GameplayView.player.startHitAction(this);
            }
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject objectAtY) {
        return false;
    }

    @Override
    public void deallocate() {
        collapseTimer.stop();
        isActive = false;
        animation = null;
    }

    @Override
    public void update() {

        updateCollapse();
        animation.update();
        if (collider != null) {
            collider.update();
        }
        // Cleared after the collapse step, so a frame counts as active only if outside code sets
        // the flag again before the next update.
        isActive = false;
    }

    private void updateCollapse() {
        if (isActive) {
            if (collapseType == 1) {
                // The timer advances only in active frames. The state check keeps a running
                // collapse from restarting, and restarting the timer begins the next countdown.
                boolean ended = collapseTimer.update();
                if (ended && animation.state != AnimIds.ANIM_COLLAPSE) {
                    animation.setState(AnimIds.ANIM_COLLAPSE, false, 1);
                    collapseTimer.start();
                }
            } else if (collapseType == 0) {
                // The shake starts only when it is not already playing, so the animation is not
                // restarted every frame.
                if (animation.state != AnimIds.ANIM_SOLID_SHAKE) {
                    animation.setState(AnimIds.ANIM_SOLID_SHAKE, false, 1);
                }
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch ps, Vector3 cameraCenter) {

        SpineAnimation.draw(ps, animation.data.skeleton, cameraCenter);
        if (tint != null) animation.data.skeleton.a(tint);
        if (collider != null) collider.draw(ps, cameraCenter);
    }

    @Override
    public void updateBounds() {
        if (collider != null) {
            // The bounds reach 60 beyond the scaled collider vertically and 50 horizontally; e.g.
            // height 100, scaleY 1 and y 0 give bottom -110 and top 110.
            bottom = position.y - collider.getHeight() * scaleY / 2 - 60;
            top = position.y + collider.getHeight() * scaleY / 2 + 60;
            left = position.x - collider.getWidth() * scaleX / 2 - 50;
            right = position.x + collider.getWidth() * scaleX / 2 + 50;
        }
    }
}
