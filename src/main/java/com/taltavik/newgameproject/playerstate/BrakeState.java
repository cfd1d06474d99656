package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;

/**
 * BrakeState handles the player's braking behavior, including the transition into and out of braking states,
 * managing animation and the player's offsets.
 */
public class BrakeState extends PetMovementState {
    private static BrakeState instance = null;

    /** Flag indicating whether the player is currently braking */
    private boolean braking;

    /**
     * Constructs a new BrakeState with appropriate state ID.
     */
    public BrakeState() {
        // The constructor is public, so instances can exist apart from the one returned by
        // getInstance.
        super();
        stateId = 910;
    }

    /**
     * Called when entering the BrakeState.
     * Initializes the braking flag and plays the braking animation.
     *
     * @param codeText Id of the previous state
     */
    @Override
    public void enter(int codeText) {
        braking = false;
        player.animation.setState(AnimIds.BRAKE, false, -1);
    }

    /**
     * Handles the updating of the BrakeState each frame.
     *
     * @return The next PlayerState to transition to, or null to stay in the current state
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        if (next == null) {
            // While the touch is held, velocity.y is -5 every frame. That keeps the Idle check
            // below from passing.
            if (SceneManager.touchHeldFlag) {
                player.velocity.y = -5;
            }

            applyBrake();
            next = chooseNextState();
        }

        return next;
    }

    /**
     * Eases the player's offsets towards the hitbox size.
     */
    private void applyBrake() {
        // Offsets ease 10% toward (-hitboxWidth, hitboxHeight) and are truncated to int. For
        // example, offsetX 0 with a width of 40 becomes -4, then -7.
        player.viewOffsetX = (int) GeometryUtils.lerp(player.viewOffsetX, -player.hitboxWidth, 0.1f);
        player.viewOffsetY = (int) GeometryUtils.lerp(player.viewOffsetY, player.hitboxHeight, 0.1f);
    }

    /**
     * Called when exiting the BrakeState.
     * Resets the braking flag.
     */
    @Override
    public void exit() {
        braking = false;
    }

    /**
     * Determines the next state based on the current conditions.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // Braking is checked first, then leaving the hang, then coming to rest.
        if (braking) {
            return WalkState.getInstance();
        }

        if (!Player.isHanging) {
            return FallState.getInstance();
        }

        // IdleState needs no horizontal motion and no upward velocity.
        if (player.velocity.x == 0 && player.velocity.y >= 0) {
            return IdleState.getInstance();
        }

        return null;
    }

    /**
     * No event handling in this state.
     */
    @Override
    public void onEvent(int id) {
    }

    /**
     * No message handling in this state.
     */
    @Override
    public void onMessage(int id, float a, String b) {
    }

    /**
     * Handles player input while in the BrakeState.
     * Input against the facing direction starts braking, other input is handled by the parent.
     */
    @Override
    protected void handleInput() {
        // Input opposing the facing direction only sets braking, and skips the parent's input
        // handling.
        if ((SceneManager.secondModeActive && Player.facingRight)
                || (SceneManager.firstModeActive && !Player.facingRight)) {
            braking = true;
        } else {
            super.handleInput();
        }
    }

    /**
     * Clears the singleton instance of BrakeState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Gets the singleton instance of BrakeState.
     *
     * @return The BrakeState instance
     */
    public static BrakeState getInstance() {
        return instance == null ? instance = new BrakeState() : instance;
    }

    /**
     * Resets the BrakeState singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Updates the target speed for braking.
     * The target speed is fixed at 11.
     */
    @Override
    public void updateTargetSpeed() {
        // The target speed is fixed at 11 on every update, whatever the current speed.
        targetSpeed = 11;
    }
}
