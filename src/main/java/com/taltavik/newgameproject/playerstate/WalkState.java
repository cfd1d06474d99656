/*
 * Plays a turn-around, or a skid when coming out of DashState, and decides where the player goes
 * once the animation reports. enter chooses the animation, may start a walk timer that is longer
 * on snow levels, and then clears the GameOverState flags it read. onMessage flips facing during
 * turn animations, and onEvent records events, so nextState waits until an event other than the
 * skid's has arrived. If the timer runs out while the skid is still playing, update swaps it for a
 * turn, whose event then releases the player.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SceneManager;

public class WalkState extends PetMovementState {
    private static WalkState instance = null;

    public WalkState() {
        this.stateId = 918;
    }

    public static void reset() {
        instance = null;
    }

    public static WalkState getInstance() {
        if (instance == null)
            instance = new WalkState();
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    boolean pendingTransition;
    private boolean hasTriggered;
    private FrameTimer walkTimer;
    private float speedScale;

    @Override
    public void enter(int fromStateId) {
        if (Player.isHanging) {
            player.animation.setState(AnimIds.TURN_HANGING, true, 1);
        } else if (fromStateId == 905 && (GameOverState.secondChance || GameOverState.finalChance || Player.hitSideSpring)) {
            Logger.log("Enter...Eneter");
            player.animation.setState(AnimIds.SKID, true, 1);
            startWalkTimer();
        } else {
            player.animation.setState(AnimIds.TURN, true, 1);
        }

        resetWalkFlags();
    }

    private void startWalkTimer() {
        // Snow scales every duration by 1.5: the long timer is 0.75 on snow and 0.5 elsewhere, and
        // the others are 0.45 and 0.3.
        if (LevelManager.levelType == LevelType.Snow) {
            speedScale = 1.5f;
        } else {
            speedScale = 1.0f;
        }

        if (GameOverState.finalChance || Player.hitSideSpring) {
            Logger.log("playerWalkingForVeryLongTime");
            walkTimer = new FrameTimer(0.5f * speedScale);
        } else if (GameOverState.secondChance) {
            Logger.log("playerWalkingForLongTime 2");
            walkTimer = new FrameTimer(0.3f * speedScale);
        } else {
            Logger.log("playerWalking");
            walkTimer = new FrameTimer(0.3f * speedScale);
        }

        walkTimer.start();
    }

    private void resetWalkFlags() {
        GameOverState.secondChance = false;
        GameOverState.revivePending = false;
        GameOverState.finalChance = false;
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        updateWalkPosition();

        // walkTimer stays null until a skid entry first creates it, so plain turn entries need the
        // null check.
        if (walkTimer != null && walkTimer.update()) {
            if (player.animation.state == AnimIds.SKID) {
                player.animation.setState(AnimIds.TURN, true, 1);
            }
        }

        return nextState();
    }

    private void updateWalkPosition() {
        if (Player.isHanging) {
            // While hanging, the camera offset eases toward minus the hitbox width horizontally
            // and the hitbox height vertically.
            player.viewOffsetX = (int) GeometryUtils.lerp(player.viewOffsetX, -player.hitboxWidth, 0.1f);
            player.viewOffsetY = (int) GeometryUtils.lerp(player.viewOffsetY, player.hitboxHeight, 0.1f);
        }
    }

    @Override
    public void exit() {
        hasTriggered = false;

        pendingTransition = false;
        if (walkTimer != null) {
            walkTimer.stop();
        }
    }

    public PlayerState nextState() {
        // Nothing leaves this state before hasTriggered is set. After that, hanging, a spring, a
        // stop and a side spring are checked in order before falling through to GameOverState.
        if (!hasTriggered) {
            return null;
        }
        if (Player.isHanging) {
            return BrakeState.getInstance();
        }

        if (Player.hitSpring) {
            return RunState.getInstance();
        }

        if (player.velocity.x == 0) {
            return IdleState.getInstance();
        }

        if (Player.hitSideSpring) {
            return DashState.getInstance();
        }

        return GameOverState.getInstance();
    }

    @Override
    public void onEvent(int eventId) {
        // The skid's own event sets only pendingTransition, which nextState does not check; every
        // other event sets hasTriggered.
        if (eventId != AnimIds.SKID) {
            hasTriggered = true;
        } else {
            pendingTransition = true;
        }
    }

    @Override
    public void onMessage(int eventId, float time, String message) {
        // Each message during a turn flips facingRight and facingDirection together, keeping the
        // two consistent.
        if (player.animation.state == AnimIds.TURN || player.animation.state == AnimIds.TURN_HANGING) {
            Player.facingRight = !Player.facingRight;
            Player.facingDirection *= -1;
        }
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // Damping is fixed at 0.05 here rather than taken from pushForce. A zero target uses
        // lerpDeadzone.
        damping = 0.05f;
        if (targetSpeed == 0) {
            return GeometryUtils.lerpDeadzone(player.velocity.x, damping);
        }
        return GeometryUtils.lerp(player.velocity.x, targetSpeed, damping);
    }

    @Override
    public void resetTargetSpeed() {
        // A non-zero target is kept only during the skid: 0.05 normally and 1.0 on snow. Any other
        // animation targets 0.
        if (player.animation.state != AnimIds.SKID) {
            targetSpeed = 0;
            return;
        }
        if (LevelManager.levelType != LevelType.Snow) {
            targetSpeed = 0.05f;
        } else {
            targetSpeed = 1.0f;
        }
    }

    @Override
    protected void handleInput() {
        // This is the same mode and facing combination as in DashState and RecoverState, and it
        // bypasses the inherited input handling.
        if ((SceneManager.secondModeActive && Player.facingRight) ||
                (SceneManager.firstModeActive && !Player.facingRight)) {
            computeVelocity(0.05f);
        } else {
            super.handleInput();
        }
    }
}
