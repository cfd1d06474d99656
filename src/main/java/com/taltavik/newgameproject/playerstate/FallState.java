/*
 * Handles the player in the air. enter picks damping and a fall animation, update runs the
 * inherited movement step and then ticks a one-second fall timer, and nextState chooses how the
 * fall ends. On landing the player goes to SlideState when input is ignored, to GameOverState with
 * a landing effect when either scene mode is on, and otherwise to LandState2 or IdleState by fall
 * type. Wall contact leads to RecoverState and hanging to IdleState. fastFall and the fall timer
 * are reached from outside through static members, and reset clears both the flag and the shared
 * instance.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.SceneManager;

public class FallState extends PetMovementState {
    private static FallState instance = null;

    private FallState() {
        this.stateId = 901;
        fallTimer = new FrameTimer(1.0f);
    }

    private FrameTimer fallTimer;
    public static boolean fastFall = false;

    public static boolean isFallTimerDone() {
        // getInstance builds the instance when needed, so this check works even before any fall
        // has happened.
        FallState state = getInstance();
        return !state.fallTimer.isRunning();
    }

    public static FallType defaultFallType() {
        // This always yields BIG_FALL, so every fall entered here lands through LandState2 unless
        // fallType is changed elsewhere in between.
        FallType baseType = FallType.BIG_FALL;

        return baseType;
    }

    public enum FallType {
        VERY_SMALL_FALL,
        SMALL_FALL,
        BIG_FALL,
    }

    private FallType fallType;

    public static void reset() {
        fastFall = false;
        instance = null;
    }

    @Override
    public void enter(int fromStateId) {
        // fallType is assigned before the early return, so a fall entered from WaitState still
        // lands with the default type.
        fallType = defaultFallType();

        // 919 is the id of WaitState
        boolean skipInit = (fromStateId == 919);
        // WaitState has already played the transition and fall animations, so damping, the
        // animation and the timer are left as they are.
        if (skipInit) return;

        if (fastFall) {
            // Fast falls use the lower damping. exit clears fastFall, so the flag covers a single
            // fall only.
            damping = 0.01f;
        } else {
            damping = 0.05f;
        }
        playFallSound();

        fallTimer.start();
    }

    private void playFallSound() {
        // Only picks an animation: mounted fall, the plain FALL when no landing animation is
        // playing, or the rise-to-fall transition when still in JUMP_RISE.
        if (activeCharacter != null) {
            player.animation.setState(AnimIds.FALL_MOUNTED, false, -1);
        } else if (!player.isInLandingAnim()) {
            playLandAnimation();
        } else if (player.animation.state == AnimIds.JUMP_RISE) {
            player.animation.setState(AnimIds.JUMP_TO_FALL, false, 1);
        }
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;
        noop();
        tickFallTimer();
        playIdleAnimation();

        return nextState();
    }

    private void tickFallTimer() {
        // The timer is stopped once it reports done, which is what makes isFallTimerDone return
        // true.
        if (fallTimer.update()) {
            fallTimer.stop();
        }
    }

    private void playIdleAnimation() {
        if (Player.hitWall)
            player.animation.setState(AnimIds.FALL, false, -1);
    }

    private void playLandAnimation() {
        player.animation.setState(AnimIds.FALL, false, -1);
    }

    public PlayerState nextState() {
        // Wall contact is checked before grounding, so touching a wall on the landing frame goes
        // to RecoverState.
        if (Player.hitWall) {
            return RecoverState.getInstance();
        }

        if (player.grounded) {
            if (PlayerStateManager.ignoreInput) {
                return SlideState.getInstance();
            } else if (SceneManager.firstModeActive || SceneManager.secondModeActive) {
                // The landing effect is placed at the player's x, offset in y by half the collider
                // height.
                Effect.createAtTinted(Effect.sfxPlayerLand, player.position.x,
                        player.position.y + (player.collider.getHeight() / 2.0f), 1, player, false, 0.0f, 1.0f,
                        255, 255, 255, 255);
                return GameOverState.getInstance();
            } else {
                return fallType == FallType.VERY_SMALL_FALL ? IdleState.getInstance() : LandState2.getInstance();
            }
        } else if (Player.isHanging) {
            return IdleState.getInstance();
        }

        return null;
    }

    @Override
    public void exit() {
        fastFall = false;
        fallType = FallType.SMALL_FALL;
    }

    @Override
    public void onEvent(int eventId) {
        // An event from any of these jump-type animations switches to the looping FALL animation.
        if (eventId == AnimIds.WALL_JUMP ||
                eventId == AnimIds.JUMP_DOUBLE ||
                eventId == AnimIds.JUMP_HIGH ||
                eventId == AnimIds.JUMP ||
                eventId == AnimIds.JUMP_TO_FALL)
            playLandAnimation();
    }

    public static FallState getInstance() {
        if (instance == null)
            instance = new FallState();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
