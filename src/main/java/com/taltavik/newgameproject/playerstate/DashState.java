/*
 * Runs the player for a limited time. enter starts the run animation, using the mounted variant
 * when a character is active, and starts a FrameTimer of 2.6 or 1.2 depending on
 * GameOverState.secondChance. Each update first lets the inherited movement step choose a
 * transition, then nextState checks in order: leaving the ground, a spring hit, stopping, timer
 * expiry, and a blocked input. handleInput sets blocked when the active scene mode matches the
 * player's facing and no character is active, which sends the player to WalkState on the next
 * check.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.SceneManager;

public class DashState extends PetMovementState {
    private static DashState instance = null;

    private DashState() {
        this.stateId = 905;
    }

    private boolean blocked;

    private FrameTimer dashTimer;

    @Override
    public void enter(int fromStateId) {
        blocked = false;

        if (activeCharacter != null) {
            player.animation.setState(AnimIds.RUN_MOUNTED, false, -1);
        } else {
            player.animation.setState(AnimIds.RUN, false, -1);
        }

        if (GameOverState.secondChance) {
            dashTimer = new FrameTimer(2.6f);
        } else {
            dashTimer = new FrameTimer(1.2f);
        }

        dashTimer.start();
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        noop();

        return nextState();
    }

    @Override
    public void exit() {
    }

    public PlayerState nextState() {
        // Falling is checked first, so a timer that runs out while airborne leads to FallState
        // rather than GameOverState.
        if (!player.grounded) {
            return FallState.getInstance();
        }
        if (Player.hitSpring)
            return RunState.getInstance();
        if (player.velocity.x == 0)
            return IdleState.getInstance();
        // This is checked after stopping, so a player at zero x velocity goes idle even once the
        // timer has expired.
        if (dashTimer.update()) return GameOverState.getInstance();

        if (blocked) return WalkState.getInstance();

        return null; // stay
    }

    @Override
    protected void handleInput() {
        // The mode and facing combinations are second mode while facing right, or first mode while
        // facing left. A mounted player in that situation is neither blocked nor given normal
        // input.
        if ((SceneManager.secondModeActive && Player.facingRight) ||
                (SceneManager.firstModeActive && !Player.facingRight)) {

            if (activeCharacter == null) {
                blocked = true;
            }
        } else {
            super.handleInput();
        }
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // The blend factor comes from Player.pushForce each call. A zero target uses lerpDeadzone
        // on the current velocity instead of blending toward a value.
        damping = Player.pushForce;
        if (targetSpeed == 0) {
            return GeometryUtils.lerpDeadzone(player.velocity.x, damping);
        }
        return GeometryUtils.lerp(player.velocity.x, targetSpeed, damping);
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null)
            instance = new DashState();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
