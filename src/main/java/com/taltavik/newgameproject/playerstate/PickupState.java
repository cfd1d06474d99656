package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;

/**
 * PickupState handles the player's collection of pickup items.
 * It manages animation playback, state transitions after pickup, and item attachment.
 */
public class PickupState extends PlayerState {

    /** Holds reference to the object that will be picked up */
    private static GameObject pickedUp;

    /** Singleton instance of PickupState */
    private static PickupState instance = null;

    /** Flag indicating whether to transition to the idle state */
    private boolean toSpecial;

    /** Flag indicating whether to transition to the GameOverState */
    private boolean toAlt;

    /**
     * Clears the current pickup target reference.
     */
    public static void clearTarget() {
        // After this, onMessage does nothing until setTarget is called again.
        pickedUp = null;
    }

    /**
     * Private constructor to enforce singleton pattern.
     * Sets the state ID to 907.
     */
    private PickupState() {
        super();
        stateId = 907;
    }

    /**
     * Initializes the pickup state when entered.
     * Sets up the pickup animation and looks up the bone the picked up object is attached to.
     *
     * @param codeText Id of the previous state (unused)
     */
    @Override
    public void enter(int codeText) {
        // Both flags are cleared on every entry, so a completion from an earlier pickup cannot
        // cause an immediate transition.
        toAlt = false;
        toSpecial = false;
        player.animation.setState(AnimIds.PICKUP, true, 1);
        // The attach bone is looked up by name on every entry. It refers to the bone in the
        // player's current skeleton.
        player.attachBone = player.animation.data.skeleton.findBone("pickedUpObject");
    }

    /**
     * Called every frame while in this state.
     *
     * @return The next PlayerState to transition to, or null to stay in current state
     */
    @Override
    public PlayerState update() {
        noop();

        return resolveNext();
    }

    /**
     * Called when exiting this state.
     */
    @Override
    public void exit() {
    }

    /**
     * Determines which state to transition to next based on current conditions.
     *
     * @return The next PlayerState to transition to, or null if no transition is needed
     */
    public PlayerState resolveNext() {
        // toSpecial is checked first. While neither flag is set, the state stays in PickupState.
        return toSpecial ? IdleState.getInstance() : toAlt ? GameOverState.getInstance() : null;
    }

    /**
     * Handles messages sent during the pickup state.
     * Makes the picked up object the active character.
     *
     * @param id        Message identifier
     * @param value1    First numeric parameter for the message
     * @param extraInfo Additional string information (unused)
     */
    @Override
    public void onMessage(int id, float value1, String extraInfo) {
        // Any message id makes the stored object the active character. With no target set, the
        // message is ignored.
        if (pickedUp != null) {
            activeCharacter = pickedUp;
            activeCharacter.pickUp();
        }
    }

    /**
     * Processes events triggered during the pickup state.
     * Chooses the next state based on the player's input when the pickup animation is complete.
     *
     * @param event The ID of the event to process
     */
    @Override
    public void onEvent(int event) {
        if (event == AnimIds.PICKUP) {
            // Once the pickup animation finishes, held input leads to GameOverState; with no input
            // the player goes to IdleState.
            if (SceneManager.firstModeActive || SceneManager.secondModeActive) {
                toAlt = true;
            } else {
                toSpecial = true;
            }
        }
    }

    /**
     * Sets the object that will be picked up.
     *
     * @param obj The GameObject to be picked up
     */
    public static void setTarget(GameObject obj) {
        pickedUp = obj;
    }

    /**
     * Retrieves or creates the singleton instance of PickupState.
     *
     * @return The PickupState instance
     */
    public static PickupState getInstance() {
        // The instance is created lazily on first use. After clearInstance, the next call builds a
        // fresh one.
        return instance == null ? instance = new PickupState() : instance;
    }

    /**
     * Clears the singleton instance of PickupState.
     */
    public static void clearInstance() {
        instance = null;
    }
}
