/*
 * Runs one player movement state (id 905) as a lazily built singleton. Entering picks a carry,
 * slow-walk or run animation and restarts three timers built with 0.5, 2.5 and 4.0. Each update
 * first lets the parent state decide; only when it returns null does this state fix the slow walk,
 * advance the timers into the public static flags revivePending, secondChance and finalChance, and
 * pick the next state. Those flags outlive the state until resetFlags or resetAll, and exit stops
 * the timers and the shared PlayerStateManager.cooldown.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.hud.GlideContainer;

public class GameOverState extends PetMovementState {
    private static GameOverState instance = null;
    public static boolean revivePending = false;
    public static boolean secondChance = false;
    public static boolean finalChance = false;
    private boolean pendingEnd;

    private FrameTimer twoAndHalfSecondTimer;
    private FrameTimer halfSecondTimer;
    private FrameTimer fourSecondTimer;

    private GameOverState() {
        stateId = 905;
        halfSecondTimer = new FrameTimer(0.5f);
        twoAndHalfSecondTimer = new FrameTimer(2.5f);
        fourSecondTimer = new FrameTimer(4.0f);
    }

    @Override
    public void enter(int previousStateId) {
        pendingEnd = false;
        if (activeCharacter != null) {
            // A carried character wins over the disabled-scene check, so the slow walk and its 0.9
            // time scale apply only when nothing is carried.
            player.animation.setState(AnimIds.PLAYER_RUN_CARRY, false, -1);
        } else if (SceneManager.isDisabled()) {
            player.animation.data.setTimeScale(0.9f);
            player.animation.setState(AnimIds.PLAYER_WALK_SLOW, false, -1);
        } else {
            player.animation.setState(AnimIds.PLAYER_RUN, false, -1);
        }
        startTimers();
        if (Player.isChallengeMode) {
            GlideContainer.resetFillBar();
        }
    }

    private void startTimers() {
        twoAndHalfSecondTimer.start();
        halfSecondTimer.start();
        fourSecondTimer.start();
    }

    @Override
    public PlayerState update() {
        PlayerState result = super.update();
        if (result == null) {
            // Restores the slow walk if the scene became disabled after entry or another animation
            // replaced it.
            if (SceneManager.isDisabled() && player.animation.state != AnimIds.PLAYER_WALK_SLOW) {
                player.animation.setState(AnimIds.PLAYER_WALK_SLOW, false, -1);
                player.animation.data.setTimeScale(0.9f);
            }
            noop();
            updateFlags();
            result = chooseNextState();
        }
        return result;
    }

    @Override
    public void exit() {
        twoAndHalfSecondTimer.stop();
        halfSecondTimer.stop();
        fourSecondTimer.stop();
        PlayerStateManager.cooldown.stop();
    }

    /**
     * The first matching check wins, so a wall hit yields RecoverState even while airborne, and a
     * stopped player gets IdleState before pendingEnd is looked at; null keeps this state.
     */
    public PlayerState chooseNextState() {
        if (Player.hitWall) {
            return RecoverState.getInstance();
        }
        if (!player.grounded) {
            return FallState.getInstance();
        }
        if (Player.hitSpring && !Player.isHanging) {
            return RunState.getInstance();
        }
        if (!SceneManager.secondModeActive && !SceneManager.firstModeActive && Player.hitSideSpring && (revivePending || secondChance)) {
            return LandState.getInstance();
        }
        if (player.velocity.x == 0f) {
            return IdleState.getInstance();
        }
        if (pendingEnd) {
            return WalkState.getInstance();
        }
        return null;
    }

    /**
     * The else-if chain advances a later timer only on frames where each earlier update() returned
     * false, and each firing stops the shorter timers.
     */
    private void updateFlags() {
        if (halfSecondTimer.update()) {
            revivePending = true;
        } else if (twoAndHalfSecondTimer.update()) {
            halfSecondTimer.stop();
            secondChance = true;
        } else if (fourSecondTimer.update()) {
            twoAndHalfSecondTimer.stop();
            halfSecondTimer.stop();
            finalChance = true;
        }
    }

    public static void resetFlags() {
        revivePending = false;
        secondChance = false;
        finalChance = false;
    }

    @Override
    protected void handleInput() {
        // Input along the facing side skips the parent's input handling: with nothing carried it
        // sets pendingEnd, which chooseNextState turns into WalkState; with a character it halts,
        // which leads to IdleState.
        if ((SceneManager.secondModeActive && Player.facingRight) ||
            (SceneManager.firstModeActive && !Player.facingRight)) {
            if (activeCharacter == null) {
                pendingEnd = true;
            } else {
                targetSpeed = 0f;
                player.velocity.x = 0f;
            }
            return;
        }
        super.handleInput();
    }

    @Override
    public void updateTargetSpeed() {
        if (player.animation.state == AnimIds.PLAYER_WALK_SLOW) {
            // Scales the slow-walk speed by the slope's cosine, e.g. 2.6 on flat ground and 1.3 at
            // 60 degrees.
            targetSpeed = 2.6f * GeometryUtils.cosDegrees(player.slopeAngle);
        } else {
            super.updateTargetSpeed();
        }
    }

    /**
     * Unlike clearInstance, also clears the three flags; the next getInstance then builds fresh
     * timers.
     */
    public static void resetAll() {
        GameOverState.revivePending = false;
        GameOverState.secondChance = false;
        GameOverState.finalChance = false;
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new GameOverState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
