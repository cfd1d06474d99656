package com.taltavik.newgameproject.playerstate;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Rope;

/**
 * HangState handles the player's hanging behavior on ropes,
 * managing the hanging state and aligning the player with the rope's bone position.
 */
public class HangState extends PetMovementState {
    public static boolean hanging;
    private static Rope grabbedObject;
    private static Bone anchorBone;
    private static HangState instance = null;

    /** Player bone that is aligned with the rope's anchor bone */
    private Bone handBone;

    /**
     * Resets all static HangState values to default state.
     */
    public static void reset() {
        grabbedObject = null;
        anchorBone = null;
        hanging = false;
    }

    /**
     * Private constructor to enforce singleton pattern.
     * Initializes the hand bone reference for positioning.
     */
    private HangState() {
        super();
        stateId = 911;
        // The hand bone is resolved once per instance. clearInstance is needed for a new lookup if
        // the player's skeleton changes.
        handBone = player.animation.data.skeleton.findBone("bone8");
    }

    /**
     * Called when entering the HangState.
     * Sets up initial hanging conditions and animation.
     *
     * @param codeText Id of the previous state
     */
    @Override
    public void enter(int codeText) {
        hanging = false;

        if (activeCharacter != null) {
            // The carried character is disabled before being released, so it does not stay active
            // while the player hangs.
            activeCharacter.active = false;
        }

        clearActive();
        // setGrabbed must be called before entering, because grabbedObject is dereferenced here.
        anchorBone = grabbedObject.getHoldBone();
        // The rope is told whether the player faces right.
        grabbedObject.grab(Player.facingDirection == 1);
        player.animation.setState(AnimIds.HANG, false, -1);
        player.resetIdleCounter();
    }

    /**
     * Updates the HangState each frame.
     * Syncs the player's animation with the rope and transitions to the next state if necessary.
     *
     * @return The next PlayerState to transition to, or null to stay in the current state
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        if (next == null) {
            float seg = grabbedObject.getSwingTime();
            float max = grabbedObject.getSwingDuration();
            // Facing left shifts the animation by half the swing duration. For example, a swing
            // time of 0.2 with a duration of 2 gives 1.2.
            float t = (Player.facingDirection == -1) ? seg + max / 2f : seg;
            player.animation.data.setAnimationTime(t);

            next = chooseNextState();
        }

        return next;
    }

    /**
     * Moves the player so the hand bone follows the rope's anchor bone.
     */
    @Override
    protected void applyVelocity() {
        // World position of the anchor bone
        float px = anchorBone.n() + grabbedObject.position.x;
        // The anchor bone's n/o values are added to the rope position to get the point the hand
        // must reach.
        float py = anchorBone.o() + grabbedObject.position.y;

        // Move player so hand bone aligns with the rope
        float dstX = px - handBone.n();
        float dstY = py - handBone.o();

        // Move towards the target by at most 10 per step
        player.position.x = GeometryUtils.moveTowards(player.position.x, dstX, 10f);
        player.position.y = GeometryUtils.moveTowards(player.position.y, dstY, 10f);

        // No other movement
        player.velocity.y = 0;
    }

    /**
     * Stops the horizontal velocity while hanging.
     */
    @Override
    public void updateTargetSpeed() {
        player.velocity.x = 0;
    }

    /**
     * Called when exiting the HangState.
     * Releases the rope and resets the animation time scale.
     */
    @Override
    public void exit() {
        // Exit releases and clears the rope, so every new hang needs a fresh setGrabbed.
        grabbedObject.release();
        grabbedObject = null;
        hanging = false;
        player.animation.data.setTimeScale(1f);
    }

    /**
     * Determines the next state to transition to based on player's current state.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState chooseNextState() {
        // The rope and bone are handed to JumpState before exit clears grabbedObject.
        if (hanging) {
            player.startRecovery();
            JumpState.setTarget(grabbedObject, anchorBone);

            return JumpState.getInstance();
        }

        return null;
    }

    /**
     * Sets the rope that the player has grabbed and will hang from.
     *
     * @param obj The rope
     */
    public static void setGrabbed(Rope obj) {
        grabbedObject = obj;
    }

    /**
     * Gets the singleton instance of HangState.
     * Creates a new instance if one doesn't exist.
     *
     * @return The HangState instance
     */
    public static HangState getInstance() {
        return instance == null ? instance = new HangState() : instance;
    }

    /**
     * Clears the HangState singleton instance.
     */
    public static void clearInstance() {
        instance = null;
    }
}
