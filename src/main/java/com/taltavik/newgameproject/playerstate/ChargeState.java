package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;

/**
 * ChargeState represents the charging phase in the player's state machine.
 * It manages the charging animation, timing, and state transitions.
 */
public class ChargeState extends PetMovementState {
    private static ChargeState instance = null;

    /** Flag indicating whether an animation event has been received */
    private boolean triggered;

    /** Timer that determines the duration of the charge state */
    private FrameTimer chargeTimer;

    /**
     * Called when entering the ChargeState.
     * Initializes the charge timer and plays the charging animation.
     *
     * @param param Id of the previous state
     */
    @Override
    public void enter(int param) {
        // The timer is started before GameOverState.reset, so startTimer still reads the chance
        // flags set before this entry.
        startTimer();
        player.animation.setState(AnimIds.CHARGE, false, 1);
        GameOverState.resetFlags();
    }

    /**
     * Starts the timer that controls how long the player stays in the charging state.
     */
    private void startTimer() {
        if (GameOverState.finalChance) {
            chargeTimer = new FrameTimer(0.5f);
        } else if (GameOverState.secondChance) {
            // With secondChance the charge lasts 0.3; otherwise it lasts 0.1.
            chargeTimer = new FrameTimer(0.3f);
        } else {
            chargeTimer = new FrameTimer(0.1f);
        }

        chargeTimer.start();
    }

    /**
     * Updates the ChargeState during each frame.
     *
     * @return The next PlayerState to transition to, or null to stay in current state
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        return next == null ? chooseNextState() : next;
    }

    /**
     * Called when exiting the ChargeState.
     * Resets the triggered flag.
     */
    @Override
    public void exit() {
        // Without this, the next entry would leave at once on its first update.
        triggered = false;
    }

    /**
     * Determines which state to transition to next based on current conditions.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // The state leaves for IdleState on an animator event or when the timer expires, whichever
        // comes first.
        if (triggered) {
            return IdleState.getInstance();
        }

        return chargeTimer.update() ? IdleState.getInstance() : null;
    }

    /**
     * Handles events triggered within the ChargeState.
     * Marks the charge event as triggered.
     *
     * @param id The ID of the event
     */
    @Override
    public void onEvent(int id) {
        // Any event id counts, not only the end of the CHARGE animation.
        triggered = true;
    }

    /**
     * Computes the velocity with a low smoothing factor of 0.03.
     *
     * @param target The target velocity value
     * @return The computed velocity value
     */
    @Override
    public float computeVelocity(float target) {
        // Velocity closes only 3% of the gap per frame. For example, going from 0 toward 10 gives
        // 0.3, then 0.597.
        damping = 0.03f;
        return target == 0f
                ? GeometryUtils.lerpDeadzone(player.velocity.x, damping)
                : GeometryUtils.lerp(player.velocity.x, target, damping);
    }

    /**
     * Clears the singleton instance of ChargeState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Resets the ChargeState singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }
}
