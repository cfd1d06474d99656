package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SoundManager;

/**
 * MoveState is an abstract base state that moves the player along a target's path.
 * It extends PetMovementState and handles the path movement, the transition out
 * of the state and the damage taken while moving.
 */
public abstract class MoveState extends PetMovementState {

    /**
     * Target game object whose path the player follows.
     */
    protected static GameObject target;

    /**
     * Movement speed along the path. Replaced by the cannon's fire velocity for cannon targets.
     */
    public float speed = 10;

    /**
     * Indicates whether the player is currently moved along the path.
     */
    public static boolean active;

    /**
     * Set while the hit animation plays; movement is skipped meanwhile.
     */
    private boolean blocked;

    /**
     * Resets the static fields of the MoveState class to their default values.
     */
    public static void reset() {
        // These fields are static, so one target and one active flag are shared by every MoveState
        // subclass. They must be cleared between levels.
        target = null;
        active = false;
    }

    /**
     * Called when the player enters the MoveState.
     *
     * @param param Id of the previous state.
     */
    @Override
    public void enter(int param) {
        // enter ignores the previous state id; every entry runs the same setup.
        startMovement();
    }

    /**
     * Sets up the movement speed, the player's path and the movement animation.
     */
    private void startMovement() {
        // Player.isPaused stays true for the whole state, and exit is the only place here that
        // clears it.
        Player.isPaused = true;

        // Only a CoconutCannon target replaces speed. Exit does not restore it, so speed keeps the
        // last value assigned.
        if (target instanceof CoconutCannon) {
            speed = ((CoconutCannon) target).getFireVelocity();
        }

        // target must be set before entering, because it is dereferenced here without a null
        // check.
        if (target.path != null) {
            player.path = target.path; // Use the target's path for the player.
            player.resetToCheckpoint();
            player.animation.setState(AnimIds.MOVE, true, -1);
            // Movement starts off. applyVelocity does nothing until a subclass sets active, as
            // ExitState does once its spring fires.
            active = false;
        } else {
            player.animation.setState(AnimIds.MOVE, true, -1);
            active = false;
        }
    }

    /**
     * Moves the player one step along the path.
     */
    public void moveStep() {
        // Blocked from applyDamage until the MOVE_HIT animation reports completion.
        if (blocked) return; // Skip movement if blocked.

        // The position moves by speed times the returned velocity. For example, a velocity of
        // (0.5, -0.2) at speed 10 moves x by 5 and y by -2 this step.
        player.velocity = player.path.snapWithMode(player.position, player.velocity, speed, 2);
        player.position.x += speed * player.velocity.x;
        player.position.y += speed * player.velocity.y;
        // Facing follows the sign of the horizontal velocity on every step.
        Player.facingDirection = GeometryUtils.signOf(player.velocity.x); // Update facing direction.
    }

    /**
     * Moves the player along the path if active.
     */
    @Override
    protected void applyVelocity() {
        if (active) {
            moveStep();
        }
    }

    /**
     * No input handling in this state.
     */
    @Override
    protected void handleInput() { }

    /**
     * The target speed is not changed in this state.
     */
    @Override
    public void updateTargetSpeed() { }

    /**
     * Called when the player exits the MoveState. Resets movement-related variables.
     */
    @Override
    public void exit() {
        SoundManager.stopSound(AnimIds.SOUND_MOVE.intValue()); // Stop movement sound.
        Player.isPaused = false;
        player.path = null; // Clear the player's path.
        target = null; // Clear the target reference.
        // Puts the animation time scale back to normal in case it was changed while in this state.
        player.animation.data.setTimeScale(1f);
        blocked = false; // Ensure movement is unblocked.
        active = false; // Deactivate movement.
    }

    /**
     * Handles the transition to the next state. Queues the pending transition
     * of the DeathState unless the next state has id 922.
     *
     * @param next The next state being transitioned into.
     */
    @Override
    public void onTransition(PlayerState next) {
        // This runs only while a DeathState transition is pending and the next state id is not
        // 922. Clearing the flag afterwards queues the transition exactly once.
        if (DeathState.transitioning && next.stateId != 922) {
            if (LevelManager.levelType == LevelType.Water) {
                GameplayView.queueTransition(2); // Queue specific transition for water levels.
            } else {
                GameplayView.queueTransitionAt(1, DeathState.savedIndex); // Queue generic transition.
            }
            DeathState.transitioning = false; // Reset transitioning flag.
        }
    }

    /**
     * Applies damage to the player, updates health, and blocks further movement.
     *
     * @param from The object causing the damage, may be null.
     */
    public void applyDamage(GameObject from) {
        // Movement stays frozen until onEvent sees MOVE_HIT finish.
        blocked = true; // Block movement during damage.
        player.animation.setState(AnimIds.MOVE_HIT, false, 1); // Play damage animation.

        // With a null source, the block and the hit animation still apply but health is unchanged.
        if (from != null) {
            player.health -= from.damage; // Apply damage to player health.
        }

        // The hit sound plays only while the player still has health above zero.
        if (player.health <= 0) return; // Skip the sound if player health is depleted.

        SoundManager.playSound(AnimIds.SOUND_HIT.intValue()); // Play damage sound.
    }

    /**
     * Handles animation completion events.
     *
     * @param eventIndex The id of the finished animation.
     */
    @Override
    public void onEvent(int eventIndex) {
        // Other animation completions are ignored here.
        if (eventIndex == AnimIds.MOVE_HIT) {
            blocked = false; // Unblock movement after the damage animation ends.
            player.animation.setState(AnimIds.MOVE, false, -1); // Resume movement animation.
        }
    }
}
