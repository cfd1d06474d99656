package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;

/**
 * RunState handles the player's behavior when running at full speed.
 * Manages transitions between facing directions, speed changes, and animation states
 * during running movements.
 */
public class RunState extends PetMovementState {
    private static RunState instance = null;

    /** Flag indicating whether the player is in the process of stopping */
    private boolean stopping;

    /** Flag indicating whether the player is moving slowly */
    private boolean slow;

    /** Smoothed speed value used as target speed */
    private float idleTime;

    /** Stored speed value that idleTime is smoothed towards */
    private float speedMagnitude;

    /**
     * Private constructor to enforce singleton pattern.
     * Sets the state ID to 924.
     */
    private RunState() {
        super();
        stateId = 924;
    }

    /**
     * Called when entering this state.
     * Initializes speed-related values and animations based on current velocity.
     *
     * @param codeText Id of the previous state
     */
    @Override
    public void enter(int codeText) {
        stopping = false;

        // Below 8 in absolute slide speed, the state starts in slow mode. The run animation plays
        // only if the player is already moving.
        if (Math.abs(Player.slideSpeedX) < 8) {
            slow = true;
            if (player.velocity.x != 0) {
                playAnimation();
            }
        } else {
            // Stored with its sign here. Later updates store the absolute value instead.
            speedMagnitude = Player.slideSpeedX;
            beginTurn();
            chooseTurnAnim();
        }
    }

    /**
     * Selects the appropriate turn animation based on current mode and direction.
     */
    private void chooseTurnAnim() {
        // Plays the run animation when the input opposes either the facing or the slide direction.
        // Otherwise the player skids.
        if ((SceneManager.secondModeActive && Player.facingRight) ||
                (SceneManager.firstModeActive && !Player.facingRight)) {
            playAnimation();
        } else if ((SceneManager.secondModeActive && Player.slideSpeedX > 0) ||
                (SceneManager.firstModeActive && Player.slideSpeedX < 0)) {
            playAnimation();
        } else {
            player.animation.setState(AnimIds.SKID, false, -1);
        }
    }

    /**
     * Faces the player in the slide direction when there is no input and the player is not slow.
     */
    private void beginTurn() {
        // The player turns to the slide direction only when there is no input and the player is
        // not slow.
        if (SceneManager.secondModeActive || SceneManager.firstModeActive || slow) return;

        // slideSpeedX cannot be 0 here, because a non-slow state means its magnitude is at least
        // 8.
        if (Player.slideSpeedX > 0) {
            Player.facingRight = true;
            Player.facingDirection = 1;
        } else {
            Player.facingRight = false;
            Player.facingDirection = -1;
        }
    }

    /**
     * Plays the appropriate running animation based on whether a character is attached.
     */
    private void playAnimation() {
        if (activeCharacter == null) {
            player.animation.setState(AnimIds.RUN, false, -1);
        } else {
            player.animation.setState(AnimIds.RUN_CARRY, false, -1);
        }
    }

    /**
     * Updates gravity scale based on current speed and idle time.
     */
    private void updateTurnRate() {
        // While the smoothed idleTime is below 5, the gravity scale is fixed at 1.8. At slide
        // speeds of 8 or less it is left unchanged.
        if (idleTime < 5) {
            Player.gravityScale = 1.8f;
            return;
        }

        if (Math.abs(Player.slideSpeedX) > 10) {
            // Moves halfway toward 3 each frame. For example, a scale of 1.8 becomes 2.4, then
            // 2.7.
            Player.gravityScale = GeometryUtils.lerp(Player.gravityScale, 3f, 0.5f);
        } else if (Math.abs(Player.slideSpeedX) > 8) {
            Player.gravityScale = GeometryUtils.lerp(Player.gravityScale, 2.4f, 0.2f);
        }
    }

    /**
     * Called every frame while in this state.
     * Handles movement, animation, and state transitions.
     *
     * @return The next state to transition to, or null to stay in current state
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        if (next == null) {
            // Order matters. idleTime is smoothed before updateTurnRate reads it. The animation
            // uses the previous frame's slow flag, and chooseNextState sees the stopping flag as
            // just updated.
            smoothSpeed(speedMagnitude);
            noop();
            updateTurnRate();
            updateAnimation();
            updateSlowFlag();
            next = chooseNextState();
        }

        return next;
    }

    /**
     * Updates the slow movement flag based on current slide speed.
     */
    private void updateSlowFlag() {
        if (Math.abs(Player.slideSpeedX) < 8) {
            slow = true;
        } else {
            slow = false;
            // Getting back above the slow threshold cancels any pending stop.
            stopping = false;
        }
    }

    /**
     * Creates smooth transition to target speed.
     *
     * @param target Target speed to smooth towards
     */
    private void smoothSpeed(float target) {
        // idleTime moves 5% of the gap each frame. For example, going from 0 toward 12 gives 0.6,
        // then 1.17.
        idleTime = GeometryUtils.lerp(idleTime, target, 0.05f);
    }

    /**
     * Called when exiting this state.
     * Resets movement values and stops the cooldown.
     */
    @Override
    public void exit() {
        slow = false;
        // Restores the normal gravity scale that updateTurnRate may have raised.
        Player.gravityScale = 1;
        idleTime = 0;
        speedMagnitude = 0;
        PlayerStateManager.cooldown.stop();
    }

    /**
     * Checks if the input points against the slide direction.
     *
     * @return True if player is reversing direction
     */
    private boolean isReversing() {
        return (Player.slideSpeedX > 0 && SceneManager.firstModeActive)
                || (Player.slideSpeedX < 0 && SceneManager.secondModeActive);
    }

    /**
     * Checks if player is not receiving movement input.
     *
     * @return True if no movement input is active
     */
    private boolean isNoInput() {
        return !SceneManager.firstModeActive && !SceneManager.secondModeActive;
    }

    /**
     * Determines the next state based on current conditions.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // In air
        if (!player.grounded)
            return FallState.getInstance();

        // Stopping
        if (stopping)
            return WalkState.getInstance();

        // The state is kept only while hitSpring is set. Without it, the player goes to
        // GameOverState.
        if (!Player.hitSpring)
            return GameOverState.getInstance();

        return null;
    }

    /**
     * Handles player input during running based on current input mode.
     * Manages direction changes and movement based on active mode.
     */
    @Override
    protected void handleInput() {
        // Handle braking
        if (slow &&
                ((SceneManager.secondModeActive && Player.facingRight) ||
                        (SceneManager.firstModeActive && !Player.facingRight)) &&
                activeCharacter == null) {
            // Braking happens only when slow, with input opposing the facing direction and nothing
            // carried. Returning here skips the facing change below.
            stopping = true;
            return;
        }

        // Input that faces the player left
        if (SceneManager.secondModeActive) {
            Player.facingRight = false;
            Player.facingDirection = -1;

            if (Player.slideSpeedX > 0) {
                playAnimation();
                // When the input opposes the slide, the smoothed value is set directly from
                // slideSpeedY instead of from speedMagnitude.
                idleTime = Player.slideSpeedY;
            } else {
                speedMagnitude = Math.abs(Player.slideSpeedX);
            }

            // The target speed is the smoothed idleTime, not the raw speed.
            targetSpeed = idleTime;
        }

        // Input that faces the player right
        if (SceneManager.firstModeActive) {
            Player.facingRight = true;
            Player.facingDirection = 1;

            if (Player.slideSpeedX < 0) {
                playAnimation();
                idleTime = Player.slideSpeedY;
            } else {
                speedMagnitude = Math.abs(Player.slideSpeedX);
            }

            targetSpeed = idleTime;
        }
    }

    /**
     * Updates animation based on current movement state.
     * Selects appropriate animations for different movement conditions.
     */
    private void updateAnimation() {
        if (stopping)
            return;

        // Skid animation when there is no input or the input is reversed
        if (!slow && (isNoInput() || isReversing())) {
            // The facing is forced to match the slide direction while skidding.
            player.animation.setState(AnimIds.SKID, false, -1);

            if (Player.slideSpeedX > 0) {
                Player.facingRight = true;
                Player.facingDirection = 1;
            } else {
                Player.facingRight = false;
                Player.facingDirection = -1;
            }

            // Set idle animation when stopped without input
        } else if (slow && player.velocity.x == 0 && !SceneManager.secondModeActive && !SceneManager.firstModeActive) {

            if (activeCharacter == null) {
                player.animation.setState(AnimIds.IDLE, false, -1);
            } else {
                player.animation.setState(AnimIds.IDLE_CARRY, false, -1);
            }

            // Run animation when moving slowly with input
        } else if (slow && (SceneManager.secondModeActive || SceneManager.firstModeActive)) {
            playAnimation();
        }
    }

    /**
     * Clears the singleton instance of RunState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Gets the singleton instance of RunState, creating it if necessary.
     *
     * @return The RunState instance
     */
    public static PlayerState getInstance() {
        return instance == null ? instance = new RunState() : instance;
    }

    /**
     * Resets the RunState singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Resets target speed based on current slow flag.
     */
    @Override
    public void resetTargetSpeed() {
        // When slow, the target speed is 0, so computeVelocity takes the deadzone path.
        if (!slow) {
            speedMagnitude = Math.abs(Player.slideSpeedX);
            targetSpeed = idleTime;
        } else {
            targetSpeed = 0;
        }
    }

    /**
     * Applies velocity to player position based on current direction and speed.
     */
    @Override
    protected void applyVelocity() {
        // velocity.x holds the speed magnitude, and facingDirection supplies the sign when the
        // position is moved.
        float speed = computeVelocity(targetSpeed);

        player.velocity.x = speed;
        player.position.x +=  Player.moveMultiplier * player.velocity.x * Player.facingDirection;
    }

    /**
     * Computes velocity smoothing based on movement state.
     * Uses different damping factors for slow vs normal movement.
     *
     * @param target Target velocity to smooth towards
     * @return Smoothed velocity value
     */
    @Override
    public float computeVelocity(float target) {
        // Slow movement eases at 5% per frame, while normal movement eases at 40%.
        float damping = 0.4f;
        if(slow) {
            damping = 0.05f;
        }

        // A zero target uses lerpDeadzone, which is the path used for coming to a stop.
        if (target == 0f)
            return GeometryUtils.lerpDeadzone(player.velocity.x, damping);
        return GeometryUtils.lerp(player.velocity.x, target, damping);
    }

}
