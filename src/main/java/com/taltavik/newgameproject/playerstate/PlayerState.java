/*
 * Base class for player states, with two shared statics: the player and an optional carried
 * activeCharacter. Subclasses implement enter, update (which returns the next state, or null to
 * stay) and exit. onTransition, onMessage and onEvent are hooks that do nothing unless overridden.
 * updateActive pins a carried object to the player's attach bone each frame and matches its
 * rotation and flip; clearActive lets it go. clearStatics drops both references, so player must be
 * set again before any state runs.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;

public abstract class PlayerState {
    public static Player player;
    public static GameObject activeCharacter;
    public int stateId;

    public static void clearStatics() {
        player = null;
        activeCharacter = null;
    }

    public abstract void enter(int i);

    public abstract void exit();

    public abstract PlayerState update();

    public void onTransition(PlayerState playerState) {
    }

    public void onMessage(int messageType, float param, String sender) {
    }

    public void onEvent(int eventType) {
    }

    protected static void noop() {
    }

    public static void updateActive() {
        if (activeCharacter != null) {
            activeCharacter.controllable = true;
            // The object is placed at the attach bone's world offset from the player and has its
            // velocity zeroed, so its own physics cannot move it away.
            activeCharacter.position.x = player.position.x + player.attachBone.getWorldX();
            // The object is shifted up by 40% of its height, e.g. a height of 50 raises it 20
            // units above the bone point.
            activeCharacter.position.y = (player.position.y + player.attachBone.getWorldY()) - (activeCharacter.animation.getHeight() * 0.4f);
            activeCharacter.velocity.y = 0.0f;
            activeCharacter.velocity.x = 0.0f;
            if (activeCharacter.animation.data != null) {
                activeCharacter.animation.data.skeleton.getRootBone().setRotation(activeCharacter.boneIndex);
                activeCharacter.animation.data.skeleton.setFlipX(Player.facingRight);
            }
            if (activeCharacter.animation != null) {
                activeCharacter.animation.update();
            }
        }
    }

    /**
     * Lets go of the object before dropping the reference, so it is released once.
     */
    public static void clearActive() {
        if (activeCharacter != null) {
            activeCharacter.release();
        }
        activeCharacter = null;
    }
}
