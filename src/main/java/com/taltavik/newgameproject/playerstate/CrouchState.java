/*
 * Runs the player's jump: enter picks the animation and sound through applyAnimation and then sets
 * the launch velocity, update falls back to chooseNextState when the base update gives no
 * transition, and exit clears the shared flags. A standing jump from rest happens in two steps:
 * applyAnimation sets waitingForLanding and a standing animation, and the upward velocity is
 * applied only when that animation sends a message to onMessage. PlayerStateManager.jump sets the
 * static holdPosition and slowFall before switching here, and enter reads them.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SoundManager;

public class CrouchState extends PetMovementState {
    private static CrouchState instance = null;

    /**
     * Read by enter and applyAnimation, and cleared again by exit and resetFlags.
     */
    public static boolean holdPosition = false;
    public static boolean slowFall = false;

    /**
     * Slope offset captured on a ground jump or in onMessage; enter adds it to the launch
     * velocity, and a multi jump reuses the last stored value.
     */
    private float startOffset;
    /**
     * While true, chooseNextState returns null, so the state waits for onMessage to launch a
     * standing jump.
     */
    public boolean waitingForLanding;

    // Maps an upward velocity in [-12, 0] onto [-16, -12].
    public static float interpolateHeight() {
        // Example: velocity.y -6 gives (6/12)*4 - 16 = -14; values outside [-12, 0] extrapolate,
        // so -18 gives -18.
        return (player.velocity.y - (-12.0f)) / (0.0f - (-12.0f)) * (-12.0f - (-16.0f)) + (-16.0f);
    }

    public static void resetFlags() {
        holdPosition = false;
        slowFall = false;
    }

    public CrouchState() {
        this.stateId = 903;
    }

    @Override
    public void enter(int fromStateId) {
        // Lower damping when PlayerStateManager.jump was called from state 924.
        this.damping = slowFall ? 0.01f : 0.05f;

        // Coming from state 925 restores gravity and move scaling and sets idleFrames to 1, which
        // sends applyAnimation down the ground-jump branch.
        if (fromStateId == 925) {
            Player.gravityScale = 1.0f;
            Player.moveMultiplier = 1.0f;
            player.idleFrames = 1;
        }

        this.applyAnimation();

        // A standing jump gets no velocity here; onMessage launches it later.
        if (player.animation.state != AnimIds.JUMP_STANDING_A && player.animation.state != AnimIds.JUMP_STANDING_B) {
            player.grounded = false;

            if (player.idleFrames > 1) {
                // Multi jump: when already falling the base is -12, otherwise the current upward
                // speed is mapped by interpolateHeight, so -6 becomes -14.
                float baseHeight = (player.velocity.y > 0.0f) ? -12.0f : interpolateHeight();
                player.velocity.y = baseHeight + this.startOffset;
            } else {
                player.velocity.y = -12.0f + this.startOffset;
            }
        }

        // holdPosition replaces whatever velocity was set above with -16.
        if (holdPosition) {
            player.velocity.y = -16.0f;
        }
    }

    /**
     * Carrying an active character takes priority; otherwise idleFrames above 1 selects a multi
     * jump, and 1 or less a ground jump that sets isRecoilActive and starts hurtTimer.
     */
    private void applyAnimation() {
        if (PlayerState.activeCharacter != null) {
            SoundManager.playSound(AnimIds.SND_JUMP.intValue());
            player.animation.setState(AnimIds.JUMP_CARRYING, true, -1);
            return;
        }

        if (player.idleFrames > 1) {
            SoundManager.playSound(AnimIds.SND_MULTI_JUMP.intValue());
            if (RandomUtil.nextInt(2) == 0) {
                player.animation.setState(AnimIds.JUMP_MULTI_A, true, 1);
            } else {
                player.animation.setState(AnimIds.JUMP_MULTI_B, true, -1);
            }
        } else {
            player.isRecoilActive = true;
            player.hurtTimer.start();
            this.startOffset = player.slopeOffset;

            // Only a jump from rest on the ground without holdPosition waits for the animation;
            // its sound plays in onMessage instead.
            boolean shouldPickup = player.velocity.x == 0.0f && !holdPosition && player.grounded;
            if (shouldPickup) {
                this.waitingForLanding = true;
                if (RandomUtil.nextInt(2) == 0) {
                    player.animation.setState(AnimIds.JUMP_STANDING_A, true, 1);
                } else {
                    player.animation.setState(AnimIds.JUMP_STANDING_B, true, 1);
                }
            } else {
                SoundManager.playSound(AnimIds.SND_JUMP.intValue());
                player.animation.setState(AnimIds.JUMP, true, 1);
            }
        }
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        if (next == null) {
            noop();
            next = this.chooseNextState();
        }
        return next;
    }

    @Override
    public void exit() {
        holdPosition = false;
        this.waitingForLanding = false;
        player.comboCount = 0;
        player.comboStep = 0;
        slowFall = false;
    }

    /**
     * Returns null to stay. Positive y velocity goes to FallState with fastFall set unless
     * hanging; while hanging it goes to IdleState only at zero x velocity. Otherwise an airborne
     * or hanging player stays until the JUMP_TO_FALL animation (FallState, only when not hanging),
     * and a grounded one returns to IdleState.
     */
    public PlayerState chooseNextState() {
        if (this.waitingForLanding) {
            return null;
        }

        if (player.velocity.y > 0.0f) {
            if (!Player.isHanging) {
                FallState.fastFall = true;
                return FallState.getInstance();
            }

            if (player.velocity.x == 0.0f) {
                return IdleState.getInstance();
            }
            return null;
        }

        if (Player.isHanging || !player.grounded) {
            return (player.animation.state == AnimIds.JUMP_TO_FALL && !Player.isHanging) ? FallState.getInstance() : null;
        }

        return IdleState.getInstance();
    }

    @Override
    public void onMessage(int messageId, float value, String text) {
        // Only acts during a standing jump: applies -12 plus the current slope offset, ends the
        // wait and marks the player airborne.
        if (player.animation.state == AnimIds.JUMP_STANDING_A || player.animation.state == AnimIds.JUMP_STANDING_B) {
            SoundManager.playSound(AnimIds.SND_JUMP.intValue());
            player.idleFrames = 1;
            player.grounded = false;
            player.velocity.y = -12.0f + player.slopeOffset;
            this.startOffset = player.slopeOffset;
            this.waitingForLanding = false;
        }
    }

    /**
     * Lazily creates the shared instance; clearInstance drops it so the next call builds a fresh
     * one with default fields.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new CrouchState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
