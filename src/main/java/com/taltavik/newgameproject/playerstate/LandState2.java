/*
 * Plays a landing animation and effect, then waits: the animation event delivered to onEvent sets
 * landed, and the next update returns IdleState. Until then, a fast enough spring slide can switch
 * to RunState.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.SoundManager;

public class LandState2 extends PlayerState {

    private static LandState2 instance = null;
    private boolean landed;

    private LandState2() {
        this.stateId = 904;
    }

    @Override
    public void enter(int fromStateId) {
        // Carrying wins over a hard landing, which needs FallState's fall timer to have finished.
        if (PlayerState.activeCharacter != null) {
            player.animation.setState(AnimIds.LAND_CARRYING, false, 1);
        } else if (FallState.isFallTimerDone()) {
            SoundManager.playSound(AnimIds.SND_LAND_HARD.intValue());
            player.animation.setState(AnimIds.LAND_HARD, false, 1);
        } else {
            player.animation.setState(AnimIds.LAND, false, 1);
        }

        // The effect is offset by half the collider height in y from the player's position.
        Effect.createAtTinted(Effect.sfxPlayerLand, player.position.x, player.position.y + player.collider.getHeight() / 2.0f, 1, player, false, 0.0f, 1.0f, 255, 255, 255, 255);

        if (Player.isChallengeMode) {
            GlideContainer.resetFillBar();
        }
    }

    @Override
    public PlayerState update() {
        noop();
        return this.checkNextState();
    }

    @Override
    public void exit() {
        this.landed = false;
    }

    @Override
    public void onEvent(int eventId) {
        this.landed = true;
    }

    /**
     * landed is checked first, so a finished animation returns IdleState even during a spring
     * slide; e.g. slideSpeedX -9 gives 9 > 8 and RunState when hitSpring is set and the player is
     * not hanging.
     */
    public PlayerState checkNextState() {
        if (this.landed) {
            Logger.log("landAnimDone");
            return IdleState.getInstance();
        }
        if (Player.hitSpring && Math.abs(Player.slideSpeedX) > 8.0f && !Player.isHanging) {
            return RunState.getInstance();
        }
        return null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new LandState2();
        }
        return instance;
    }

    /**
     * Same as clearInstance; PlayerStateManager.registerStates calls this one.
     */
    public static void reset() {
        instance = null;
    }
}
