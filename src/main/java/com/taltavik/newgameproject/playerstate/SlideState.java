/*
 * Plays a hurt reaction. enter clears PlayerStateManager.ignoreInput, sets Player.isHurt, picks
 * the hanging or standing hurt animation with its sound, drops any mounted character and stops
 * horizontal motion. update only eases the camera offset while hanging and then asks nextState.
 * Any scene flag ends the state at once, going to GameOverState, or to BrakeState when hanging.
 * Otherwise the first animation event sets landed and leads to IdleState. exit clears isHurt and
 * landed.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;

public class SlideState extends PlayerState {

    private static SlideState instance = null;

    public SlideState() {
        this.stateId = 915;
    }

    private boolean landed;

    @Override
    public void enter(int fromStateId) {
        PlayerStateManager.ignoreInput = false;
        Player.isHurt = true;

        if (Player.isHanging)
            player.animation.setState(AnimIds.HURT_HANGING, false, 1);
        else
            player.animation.setState(AnimIds.HURT, false, 1);

        SoundManager.playSound(AnimIds.SOUND_HURT);

        if (activeCharacter != null) {
            activeCharacter.visible = false;

            activeCharacter.velocity.y = -7.0f;
        }
        clearActive();
        player.velocity.x = 0;
    }

    @Override
    public PlayerState update() {
        updateCamera();

        return nextState();
    }

    private void updateCamera() {
        if (Player.isHanging) {
            // Both offsets are eased toward 0 only while hanging; the int cast drops the
            // fractional part on every update.
            player.viewOffsetX = (int) GeometryUtils.lerp(player.viewOffsetX, 0, 0.1f);
            player.viewOffsetY = (int) GeometryUtils.lerp(player.viewOffsetY, 0, 0.1f);
        }
    }

    @Override
    public void exit() {
        Player.isHurt = false;
        landed = false;
    }

    @Override
    public void onEvent(int eventId) {
        landed = true;
    }

    public PlayerState nextState() {
        // Flags are checked before landed, so a set flag overrides a finished animation.
        if (!Player.isHanging && SceneManager.isAnyFlagSet()) {
            return GameOverState.getInstance();
        }
        if (Player.isHanging && SceneManager.isAnyFlagSet())
            return BrakeState.getInstance();
        if (landed && Player.isHanging)
            return IdleState.getInstance();
        if (landed) return IdleState.getInstance();
        return null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null)
            instance = new SlideState();
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
