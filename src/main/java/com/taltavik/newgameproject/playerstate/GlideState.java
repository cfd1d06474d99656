/*
 * Lets the player glide while the touch is held and glide time remains. enter sets the glide
 * animation and parachute attachments and saves the current max fall speed. update eases gravity
 * down, caps fall speed, drains GlideContainer and asks nextState whether to continue. exit puts
 * gravity back to 1 and restores the saved max fall speed, so glide values do not carry into other
 * states. addGlideTime raises GlideContainer.MAX_GLIDE in steps of 1000 and stores it in
 * preferences.
 */
package com.taltavik.newgameproject.playerstate;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GeometryUtils;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.graphics.Preferences;

public class GlideState extends PetMovementState {
    private static GlideState instance = null;

    private float glidePower;
    private float savedSpeed;
    private float savedScale;
    private Bone glideBone;

    public GlideState() {
        this.stateId = 914;
        // The bone is looked up once, when this object is built, and reused on every later entry.
        glideBone = player.animation.data.skeleton.findBone("bone80");
    }

    @Override
    public void enter(int fromStateId) {
        player.animation.setState(AnimIds.GLIDE, false, -1);

        player.animation.data.skeleton.resetPose();

        // slots must hold at least three names for the current parachute type; they are applied in
        // order to the three skeleton slots.
        String[] slots = Player.getGlideSlotNames(LevelManager.getParachuteType());
        player.animation.data.skeleton.setAttachment("_glideleaf2", slots[0]);
        player.animation.data.skeleton.setAttachment("__climber", slots[1]);
        player.animation.data.skeleton.setAttachment("__climber2", slots[2]);
        // Saved here because resetGlideScale overwrites Player.maxFallSpeed with 1.2 every update;
        // exit writes it back.
        savedScale = Player.maxFallSpeed;
        savedSpeed = glideBone.g();

        GlideContainer.showIfNeeded();

        // A mounted character is hidden and given a y velocity of -4 before clearActive is called.
        if (activeCharacter != null) {
            activeCharacter.visible = false;

            activeCharacter.velocity.y = -4.0f;
        }
        clearActive();
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        resetGlideScale();
        updateGlidePower();

        GlideContainer.drain();

        return nextState();
    }

    private void resetGlideScale() {
        Player.gravityScale = GeometryUtils.lerp(Player.gravityScale, 0.4f, 0.02f);
        Player.maxFallSpeed = 1.2f;
    }

    @Override
    public void updateTargetSpeed() {
        // Horizontal speed is set straight to 3.5 rather than eased toward a target speed.
        player.velocity.x = 3.5f;
    }

    private void updateGlidePower() {
        if (SceneManager.secondModeActive || SceneManager.firstModeActive) {
            // glidePower climbs 0.5 per update while either mode is on and stops at 20, which
            // takes 40 updates from zero. Otherwise it drops 0.5 per update down to 0.
            if (glidePower < 20) {
                glidePower += 0.5f;
            }
        } else if (glidePower > 0) {
            glidePower -= 0.5f;
        }
    }

    @Override
    public void exit() {
        Player.gravityScale = 1;
        Player.maxFallSpeed = savedScale;
        glideBone.c(savedSpeed);
    }

    public PlayerState nextState() {
        // Running out of glide time ends the glide regardless of touch: the player goes to
        // FallState in the air or IdleState on the ground.
        if (!GlideContainer.hasGlide()) {
            if (!player.grounded)
                return FallState.getInstance();
            else
                return IdleState.getInstance();
        }

        // Returning null keeps the glide only while airborne with the touch held. Releasing the
        // touch in the air goes to FallState.
        if (!player.grounded && SceneManager.touchHeldFlag)
            return null;
        else if (player.grounded)
            return IdleState.getInstance();
        else
            return FallState.getInstance();
    }

    public static PlayerState getInstance() {
        if (instance == null)
            instance = new GlideState();
        return instance;
    }

    public static void addGlideTime() {
        // Values up to 4000 get 1000 more; for example, 4000 becomes 5000, after which further
        // calls only log. The new value is saved as a string under MAX_GLIDING_TIME.
        if (GlideContainer.MAX_GLIDE <= 4000) {
            GlideContainer.MAX_GLIDE += 1000;
            Preferences.save("MAX_GLIDING_TIME", "" + GlideContainer.MAX_GLIDE);
        } else {
            Logger.log("Limit of Glide power reached");
        }
    }


    public static void clearInstance() {
        instance = null;
    }
}
