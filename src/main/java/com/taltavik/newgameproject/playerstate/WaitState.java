/*
 * Holds the player in the air, with input and target-speed updates turned off, until landing,
 * hanging or a scene mode. enter plays the jump-to-fall transition, and onEvent switches to the
 * looping fall once that transition reports. update runs the inherited movement step and then
 * nextState.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;

public class WaitState extends PetMovementState {
    private static WaitState instance = null;

    public WaitState() {
        this.stateId = 919;
    }

    public static void reset() {
        instance = null;
    }

    public static WaitState getInstance() {
        if (instance == null)
            instance = new WaitState();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override
    public void enter(int fromStateId) {
        player.animation.setState(AnimIds.JUMP_TO_FALL, false, 1);
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        return nextState();
    }

    @Override
    public void onEvent(int eventId) {
        if (eventId == AnimIds.JUMP_TO_FALL) {
            player.animation.setState(AnimIds.FALL, false, -1);
        }
    }

    @Override
    public void exit() {
    }

    public PlayerState nextState() {

        if (player.grounded)
            return LandState2.getInstance();

        if (Player.isHanging)
            return IdleState.getInstance();

        // FallState recognises this state's id 919 and skips its own setup, keeping the fall
        // animation already running here.
        if (SceneManager.firstModeActive || SceneManager.secondModeActive)
            return FallState.getInstance();

        return null;
    }

    /**
     * This and the empty resetTargetSpeed and handleInput overrides replace the inherited
     * behaviour, so input does not steer the player here.
     */
    @Override
    public void updateTargetSpeed() {

    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // Uses moveTowards with the inherited damping, where the other movement states use lerp.
        return GeometryUtils.moveTowards(player.velocity.x, targetSpeed, damping);
    }

    @Override
    public void resetTargetSpeed() {
    }

    @Override
    protected void handleInput() {
    }
}
