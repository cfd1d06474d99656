/*
 * Handles the player against a wall. enter stops all motion and starts the wall-jump animation,
 * adding a y velocity of -7 when the drag flag is set. Each update eases gravity and the move
 * multiplier, then picks an animation: a queued turn, another push while dragging, or the run
 * animation. handleInput queues the turn for certain mode and facing combinations, and onMessage
 * flips facing during the turn animation. The state holds while Player.hitWall is set and
 * otherwise hands over to FallState.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;

public class RecoverState extends PetMovementState {
    private static RecoverState instance = null;

    public RecoverState() {
        this.stateId = 925;
    }

    private boolean attackQueued;

    @Override
    public void enter(int fromStateId) {
        player.velocity.x = 0;
        player.velocity.y = 0;
        player.resetIdleCounter();
        attackQueued = false;
        if (SceneManager.dragFlag) {
            player.animation.setState(AnimIds.WALL_JUMP, false, 1);
            player.velocity.y = -7.0f;
        } else {
            player.animation.setState(AnimIds.WALL_JUMP, false, 1);
        }
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next != null) return next;

        if (player.velocity.y > 0) {
            // Positive y velocity eases gravity toward 0.05. Otherwise gravity is fixed at 0.5.
            Player.gravityScale = GeometryUtils.lerp(Player.gravityScale, 0.05f, 0.2f);
        } else {
            Player.gravityScale = 0.5f;
        }

        // The move multiplier is eased toward 0.1 on every update while in this state.
        Player.moveMultiplier = GeometryUtils.lerp(Player.moveMultiplier, 0.1f, 0.1f);

        // A queued turn wins over the drag push. The run animation is set only while moving and
        // when not already in the wall-jump animation.
        if (attackQueued) {
            player.animation.setState(AnimIds.TURN, false, 1);
        } else if (SceneManager.dragFlag) {
            player.animation.setState(AnimIds.WALL_JUMP, false, 1);
            player.velocity.y = -7.0f;
        } else if (player.velocity.x != 0 || player.animation.state == AnimIds.WALL_JUMP) {
            if (player.animation.state != AnimIds.WALL_JUMP) {
                player.animation.setState(AnimIds.RUN, false, -1);
            }
        }

        return nextState();
    }

    @Override
    public void exit() {
        attackQueued = false;
    }

    public PlayerState nextState() {
        if (Player.hitWall) {
            return null;
        }

        // Leaving the wall always goes to FallState, even when grounded; FallState's own checks
        // then handle the landing.
        player.idleFrames = 1;
        return FallState.getInstance();
    }

    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onMessage(int eventId, float time, String message) {
        // Any message received during the turn animation flips both facing fields and clears the
        // queued turn; the eventId is not checked.
        if (player.animation.state == AnimIds.TURN) {
            Player.facingRight = !Player.facingRight;
            Player.facingDirection *= -1;
            attackQueued = false;
        }
    }

    @Override
    protected void handleInput() {
        // Second mode while facing right, or first mode while facing left, queues a turn instead
        // of the inherited input handling.
        if ((SceneManager.secondModeActive && Player.facingRight) ||
                (SceneManager.firstModeActive && !Player.facingRight)) {
            attackQueued = true;
        } else {
            super.handleInput();
        }
    }

    public static void clearInstance() {
        instance = null;
    }

    public static RecoverState getInstance() {
        if (instance == null)
            instance = new RecoverState();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
