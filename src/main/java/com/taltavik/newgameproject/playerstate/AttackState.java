package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SoundManager;

/**
 * The AttackState class represents the state of the player when performing an attack action.
 * It handles the attacking animation, the throw of the carried character and the transitions.
 */
public class AttackState extends PetMovementState {

    /** The singleton instance of the AttackState. */
    private static AttackState instance = null;

    /** Flag set when the attack animation has finished. */
    private boolean attacking;

    /**
     * Constructor for AttackState, sets the state ID to 906.
     */
    public AttackState() {
        super();
        stateId = 906;
    }

    /**
     * Called when entering the AttackState. Starts the attacking animation based on the previous state.
     *
     * @param codeText Id of the previous state.
     */
    @Override
    public void enter(int codeText) {
        attacking = false;

        // Previous state ids 901 and 903 use the standing attack animation.
        if (codeText == 901 || codeText == 903) {
            player.animation.setState(AnimIds.ATTACK_STILL, false, 1);
        } else {
            player.animation.setState(AnimIds.ATTACK, false, 1);
        }
    }

    /**
     * Applies the parent's velocity handling only while the player is not on the ground.
     */
    @Override
    protected void applyVelocity() {
        // On the ground the parent's velocity is not applied, so the player does not move during
        // the attack.
        if (!player.grounded) {
            super.applyVelocity();
        }
    }

    /**
     * Launches the carried character, releases it and plays the throw sound.
     */
    private void fireAttack() {
        if (activeCharacter != null) {
            // The carried character is launched with 10 and -5, with the sign taken from the
            // facing direction.
            activeCharacter.launch(10, -5, (Player.facingRight) ? 1 : -1);
        }

        // The release and the sound happen even when nothing is carried.
        clearActive();

        SoundManager.playSound(AnimIds.SOUND_THROW.intValue());
    }

    /**
     * Updates the AttackState every frame.
     *
     * @return The next state of the player.
     */
    @Override
    public PlayerState update() {
        PlayerState next = super.update();

        if (next == null) {

            if (activeCharacter != null) {
                noop();
            }

            // Decide the next state based on conditions
            next = chooseNextState();
        }

        return next;
    }

    /**
     * Exits the AttackState and resets relevant variables.
     */
    @Override
    public void exit() {
        // Exit clears busy. A value set while attacking decides the HitState branch before exit
        // runs.
        PlayerStateManager.busy = false;
        clearActive();
        attacking = false;  // Reset the attacking flag
    }

    /**
     * Chooses the next state based on the player's current conditions.
     *
     * @return The next state of the player.
     */
    public PlayerState chooseNextState() {
        if (attacking) {
            // Once the animation has finished, a busy flag leads to HitState ahead of the ground
            // and air choice.
            if (PlayerStateManager.busy) {
                return HitState.getInstance();
            }

            return (player.grounded)
                    ? IdleState.getInstance()
                    : FallState.getInstance();
        }

        return null;
    }

    /**
     * Handles the event triggered by animation completion.
     *
     * @param eventIndex The index of the event to be processed.
     */
    @Override
    public void onEvent(int eventIndex) {
        // Only the end of an attack animation sets the flag; other events are ignored.
        if (eventIndex == AnimIds.ATTACK || eventIndex == AnimIds.ATTACK_STILL) {
            attacking = true;
        }
    }

    /**
     * Handles messages sent to the player during the attack state.
     *
     * @param msgId The message ID.
     * @param arg1  The first argument passed with the message.
     * @param arg2  The second argument passed with the message.
     */
    @Override
    public void onMessage(int msgId, float arg1, String arg2) {
        // Only message 1 throws. Every such message launches, releases and plays the sound again.
        if (msgId == 1) {
            fireAttack();
        }
    }

    /**
     * Clears the singleton instance of the AttackState.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Gets or creates the singleton instance of the AttackState.
     *
     * @return The instance of AttackState.
     */
    public static AttackState getInstance() {
        return instance == null ? instance = new AttackState() : instance;
    }

    /**
     * Resets the singleton instance of AttackState.
     */
    public static void resetInstance() {
        instance = null;
    }
}
