package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.enemies.Enemy;

/**
 * WallState keeps the player snapped on top of a wall object and moves the player with it.
 */
public class WallState extends PetMovementState {

    public static Enemy wall;

    /** When set, the state changes to CrouchState */
    public static boolean clinging;

    /** Value handed to the wall when the state is left */
    public static int stickFrames;

    /** Singleton instance of WallState */
    private static WallState instance = null;

    /**
     * Clears the shared wall data. stickFrames is only reset here and is never cleared on exit.
     */
    public static void reset() {
        wall = null;
        clinging = false;
        stickFrames = 0;
    }

    private WallState() {
        super();
        stateId = 908;
    }

    @Override
    public void enter(int param) {
    }

    /**
     * Called every frame while in WallState.
     * Handles wall snapping and state transitions.
     *
     * @return The next state to transition to, or null to stay in current state
     */
    @Override
    public PlayerState update() {
        // A transition chosen by the parent state takes priority over snapping and the clinging
        // check.
        PlayerState next = super.update();

        if (next == null) {
            // With no wall set, the player is not snapped, but the clinging check still runs.
            if (wall != null) {
                snapToWall();
            }

            next = fallState();
        }

        return next;
    }

    /**
     * Snaps the player 50 units above the wall's position and resets vertical velocity.
     */
    private void snapToWall() {
        // Every frame the player's y is set to the wall's y minus 50. Vertical velocity is zeroed
        // so it does not build up between frames.
        player.position.y = wall.position.y - 50;
        player.velocity.y = 0;
        wall.attachPlayer();
    }

    /**
     * Sets the player's horizontal speed from the wall's speed and the player's slope angle.
     */
    @Override
    public void updateTargetSpeed() {
        // Needs wall to be non-null. For example, a wall speed of 4 on a 60-degree slope gives a
        // horizontal velocity of 2.
        player.velocity.x = wall.speed * GeometryUtils.cosDegrees(player.slopeAngle);
    }


    /**
     * Called when exiting WallState.
     * Releases the wall and resets wall references.
     */
    @Override
    public void exit() {
        // Exit dereferences wall, so a wall must still be set when the state is left.
        wall.release(stickFrames);
        wall = null;
        clinging = false;
    }

    /**
     * Transitions to CrouchState if the clinging flag is set.
     *
     * @return The next state to transition to, or null if no state change
     */
    public PlayerState fallState() {
        return clinging ? CrouchState.getInstance() : null;
    }

    /**
     * Sets the active wall reference for the player.
     *
     * @param obj The GameObject representing the wall
     */
    public static void setWall(GameObject obj) {
        // The cast throws ClassCastException if obj is not an Enemy.
        wall = (Enemy) obj;
    }

    /**
     * Gets the singleton instance of WallState.
     *
     * @return The WallState instance
     */
    public static WallState getInstance() {
        return instance == null ? instance = new WallState() : instance;
    }

    /**
     * Clears the singleton instance of WallState.
     */
    public static void clearInstance() {
        instance = null;
    }
}
