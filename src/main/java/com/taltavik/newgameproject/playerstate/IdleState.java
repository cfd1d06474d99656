package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.hud.GlideContainer;

/**
 * IdleState represents the player's idle state. It handles idle animations,
 * offset easing, and state transitions when the player is not actively moving.
 */
public class IdleState extends PlayerState {
    private static IdleState instance = null;

    /** Timer used to track idle duration and trigger state transitions */
    FrameTimer idleTimer;

    private IdleState() {
        super();
        stateId = 902;
    }

    /**
     * Called when entering the IdleState.
     * Initializes the idle timer, starts the animation, and resets the fill bar if necessary.
     *
     * @param isInitialAttack Id of the previous state
     */
    @Override
    public void enter(int isInitialAttack) {
        // A new timer is created and started on every entry, so idle time never carries over from
        // an earlier stay.
        idleTimer = new FrameTimer(10f);
        idleTimer.start();
        playIdleAnim(isInitialAttack);

        // The fill bar is reset only in challenge mode.
        if(Player.isChallengeMode) {
            GlideContainer.resetFillBar();
        }
    }

    /**
     * Updates the IdleState during each frame.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    @Override
    public PlayerState update() {
        // Horizontal velocity is forced to 0 every frame while idle.
        player.velocity.x = 0;
        centerCamera();
        noop();

        return chooseNextState();
    }

    /**
     * Eases the player's offsets back to zero while hanging.
     */
    private void centerCamera() {
        if (Player.isHanging) {
            // The int cast truncates toward zero, so the offsets really do reach 0. For example, 9
            // becomes 8, and 1 becomes 0.
            player.viewOffsetX = (int) GeometryUtils.lerp(player.viewOffsetX, 0f, 0.1f);

            player.viewOffsetY = (int) GeometryUtils.lerp(player.viewOffsetY, 0f, 0.1f);
        }
    }

    /**
     * Called when exiting the IdleState.
     * Stops the idle timer.
     */
    @Override
    public void exit() {
        // idleTimer is non-null here because enter always assigns it.
        idleTimer.stop();
    }

    /**
     * Determines which state to transition to next based on current conditions.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // Checks run in priority order and the first match wins. A wall hit overrides everything
        // else.
        if(Player.hitWall) return RecoverState.getInstance();

        // Short-circuit evaluation means idleTimer.update is only called while nothing is carried.
        if ( activeCharacter == null && idleTimer.update() && !Player.isHanging && !Player.hasCollided )

            return AttackState2.getInstance();

        if (Player.hitSpring && !Player.isHanging) {
            return RunState.getInstance();
        }

        // Input while hanging leads to BrakeState, ahead of the ground-input handling below.
        if (Player.isHanging && (SceneManager.firstModeActive || SceneManager.secondModeActive)) {
            return BrakeState.getInstance();
        }

        if (SceneManager.firstModeActive || SceneManager.secondModeActive) {

            if (activeCharacter != null) {
                // When carrying, opposing input turns the player in place instead of going to
                // WalkState.
                if ((SceneManager.firstModeActive && !Player.facingRight || SceneManager.secondModeActive && Player.facingRight)) {
                    Player.facingRight = !Player.facingRight;
                    Player.facingDirection = -Player.facingDirection;
                }
            } else {

                if (SceneManager.firstModeActive && !Player.facingRight) {
                    return WalkState.getInstance();
                }

                if (SceneManager.secondModeActive && Player.facingRight) {
                    return WalkState.getInstance();
                }

                if (Player.hitSideSpring) {
                    return DashState.getInstance();
                }
            }

            // Any input not handled above, including after a turn while carrying, goes to
            // GameOverState.
            return GameOverState.getInstance();
        }

        // Hanging keeps the player in IdleState even when not on the ground.
        if (!player.grounded && !Player.isHanging)
            return FallState.getInstance();

        return null;
    }

    /**
     * Plays the appropriate idle animation based on player state and conditions.
     *
     * @param isInitialAttack Id of the previous state
     */
    private void playIdleAnim(int isInitialAttack) {
        if (activeCharacter != null) {
            player.animation.setState(AnimIds.IDLE_CARRY, false, -1);
        }else if (Player.isHanging && isInitialAttack == 915) {
            player.animation.setState(AnimIds.HANG_LAND, false, -1);
        } else if (Player.isHanging) {
            player.animation.setState(AnimIds.HANG_IDLE, false, -1);
        } else if (player.animation.state == AnimIds.POSE) {
            player.animation.setState(AnimIds.POSE_END, false, -1);
        } else if (isInitialAttack == 915) {
            player.animation.setState(AnimIds.LAND, false, -1);
        } else {
            player.animation.setState(AnimIds.IDLE, false, -1);
        }
    }

    /**
     * Clears the singleton instance of IdleState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Gets the singleton instance of IdleState.
     *
     * @return The IdleState instance
     */
    public static PlayerState getInstance() {
        return instance == null ? instance = new IdleState() : instance;
    }

    /**
     * Resets the IdleState singleton instance.
     */
    public static void resetInstance() {
        instance = null;
    }
}
