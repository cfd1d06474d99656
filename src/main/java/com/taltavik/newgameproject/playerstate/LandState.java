/*
 * Plays a skid when the player lands and decides whether the run goes on or ends. enter builds a
 * FrameTimer of 2.6 or 1.2 from GameOverState.secondChance and then calls resetFlags, so the
 * duration is read before the flags are cleared. nextState waits only while Player.hitSideSpring
 * is set; without it the state goes straight to GameOverState. The skid's own animation event sets
 * landRequested, which switches the idle animation on while waiting.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.SceneManager;

public class LandState extends PetMovementState {
    private static LandState instance = null;
    private boolean landRequested;
    private FrameTimer landTimer;

    public LandState() {
        this.stateId = 917;
    }

    @Override
    public void enter(int fromStateId) {
        if (GameOverState.secondChance) {
            landTimer = new FrameTimer(2.6f);
        } else {
            landTimer = new FrameTimer(1.2f);
        }

        player.animation.setState(AnimIds.SKID, false, 1);

        landTimer.start();
        GameOverState.resetFlags();
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        return nextState();
    }

    @Override
    public void exit() {
        landRequested = false;
    }

    public PlayerState nextState() {
        if (Player.hitSideSpring) {
            if (SceneManager.secondModeActive || SceneManager.firstModeActive) {
                // These animation changes run inside nextState, so they are reapplied on every
                // update while waiting on the timer.
                player.animation.setState(AnimIds.RUN, false, -1);
            }
            if (landRequested && activeCharacter != null) {
                player.animation.setState(AnimIds.IDLE_MOUNTED, false, -1);
            } else if (landRequested) {
                player.animation.setState(AnimIds.IDLE, false, -1);
            }
            // When the timer is done, an active scene mode leads to GameOverState and otherwise to
            // IdleState.
            boolean landDone = landTimer.update();
            if (landDone && (SceneManager.secondModeActive || SceneManager.firstModeActive)) return GameOverState.getInstance();
            if (landDone) return IdleState.getInstance();
            return null;
        }

        return GameOverState.getInstance();
    }

    @Override
    public void onEvent(int eventId) {
        if (eventId == AnimIds.SKID) {
            landRequested = true;
        }
    }

    @Override
    public float computeVelocity(float targetSpeed) {
        // The blend factor comes from Player.pushForce. A zero target uses lerpDeadzone instead of
        // blending toward a value.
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
            instance = new LandState();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
