package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.Spring;

/**
 * ExitState moves the player along the path of a spring and handles
 * the spring's jump and the transitions after it.
 */
public class ExitState extends MoveState {
    private static ExitState instance = null;

    private ExitState() {
        super();
        stateId = 921;
    }

    /**
     * Applies velocity to the player if the state is active.
     * Updates the player's position based on velocity and the defined speed.
     */
    @Override
    protected void applyVelocity() {
        if (active) {
            moveStep();
        }
    }

    /**
     * Updates the ExitState each frame.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        if (next == null) {
            // The spring is checked before the next state is chosen, so a jump that starts this
            // frame is seen in the same update.
            handleExit();
            next = chooseNextState();
        }

        return next;
    }

    /**
     * No input handling in this state.
     */
    @Override
    protected void handleInput() {
    }

    /**
     * The target speed is not changed in this state.
     */
    @Override
    public void updateTargetSpeed() {
    }

    /**
     * Starts the movement once the spring is activated.
     */
    private void handleExit() {
        // activated is consumed here, so the jump starts only once per activation. onGround is
        // cleared so chooseNextState does not return IdleState straight away.
        if (target.triggered) {
            player.grounded = false;
            target.triggered = false;
            active = true;
            ((Spring) target).playJumpAnimation();
        }
    }

    /**
     * Determines the next state based on health, the spring and the player's movement.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // Health is checked before the spring. A dead player leaves even mid-jump.
        if (player.health <= 0) {
            return GameOverState2.getInstance();
        }

        // The cast requires target to be a Spring, which setTarget ensures.
        boolean noMoreMovement = !((Spring) target).isJumping()
                && player.velocity.y == 0
                && player.velocity.x == 0;

        // The state ends once the spring has stopped jumping and the player is still, or as soon
        // as the player lands.
        if (noMoreMovement || player.grounded) {
            return IdleState.getInstance();
        }

        return null;
    }

    /**
     * Sets the target spring for the exit state.
     *
     * @param spring The spring object to target for exit
     */
    public static void setTarget(Spring spring) {
        target = spring;
    }

    /**
     * Gets the singleton instance of ExitState.
     *
     * @return The ExitState instance
     */
    public static ExitState getInstance() {
        return instance == null ? instance = new ExitState() : instance;
    }

    /**
     * Resets the ExitState singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }
}
