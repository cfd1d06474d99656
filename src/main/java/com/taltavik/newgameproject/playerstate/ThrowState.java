/*
 * Plays the throw animation for an EventController chosen by PlayerStateManager.enterEventState.
 * An animation message activates or toggles that controller, and the animation event sets
 * released, so the next update returns IdleState. exit clears released and heldObject.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.EventController;
import com.taltavik.newgameproject.SoundManager;

public class ThrowState extends PlayerState {

    public static EventController heldObject;

    private static ThrowState instance = null;

    private boolean released;

    private ThrowState() {
        this.stateId = 926;
    }

    @Override
    public void enter(int fromStateId) {
        player.animation.setState(AnimIds.THROW, true, 1);
    }

    @Override
    public PlayerState update() {
        return this.nextStateIfReleased();
    }

    @Override
    public void onEvent(int eventId) {
        this.released = true;
    }

    @Override
    public void onMessage(int messageId, float value, String text) {
        // Type 8 controllers are set active and others toggled; the sound plays only when a
        // controller is held, and again on each message.
        if (heldObject != null) {
            if (heldObject.type == 8) {
                heldObject.setActive(true);
            } else {
                heldObject.toggle();
            }
            SoundManager.playSound(AnimIds.SND_THROW.intValue());
        }
    }

    @Override
    public void exit() {
        this.released = false;
        heldObject = null;
    }

    public PlayerState nextStateIfReleased() {
        return this.released ? IdleState.getInstance() : null;
    }

    /**
     * Unlike clearInstance, also drops heldObject.
     */
    public static void reset() {
        heldObject = null;
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new ThrowState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
