/*
 * Runs the player's death. enter refills glide and records two facts: whether the death came from
 * a death zone or freezing (active), and whether a bonus area is running (hasPending). An ordinary
 * death plays the sound and a death animation at once. A zone or freeze death waits until the
 * player has fallen below the camera's bottom, then plays the sound and starts a 1-unit timer.
 * When the timer expires, nextState either ends the bonus attempt with a message and goes idle, or
 * takes a life and reports the death to the gameplay view; onEvent restarts the timer on any
 * event.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.screens.TimedMessageScreen;

public class GameOverState2 extends PlayerState {
    private static GameOverState2 instance = null;
    private boolean active;
    private FrameTimer timer;
    private boolean hasPending;
    private boolean wasFailed;

    public GameOverState2() {
        this.stateId = 916;
        this.timer = new FrameTimer(1.0f);
    }

    @Override 
    public void enter(int enteringDirects) {
        GlideContainer.refill();
        // Zone and freeze deaths set active; unless the player is hanging, they skip the immediate
        // sound and animation.
        this.active = Player.touchedDeathZone || Player.isFrozen;
        this.hasPending = CameraManager.isBonusAreaActive();
        // Inside a bonus area the player keeps control and challenge mode; outside it both are
        // switched off.
        if (!this.hasPending) {
            Player.isChallengeMode = false;
            player.controllable = false;
        }
        // A hanging player always gets the sound and animation at once. A non-hanging zone death
        // outside a bonus area pauses the camera, so the falling player can pass its bottom edge,
        // which update waits for.
        if (!this.active || Player.isHanging) {
            playSound();
            playAnimation();
        } else if (!this.hasPending) {
            CameraManager.pause();
        }
    }

    private void playSound() {
        SoundManager.playSound(AnimIds.deathSound.intValue());
    }

    private void playAnimation() {
        if (!Player.isHanging) {
            // A roll of 0 picks the first death animation and any other value picks the second.
            if (RandomUtil.nextInt(2) == 0) {
                player.animation.setState(AnimIds.deathAnim1, false, 1);
            } else {
                player.animation.setState(AnimIds.deathAnim2, false, 1);
            }
        } else {
            player.animation.setState(AnimIds.hangingDeathAnim, false, 1);
        }
    }

    @Override
    public PlayerState update() {
        // This fires once the sprite's top (y minus height) is past the camera bottom, e.g. y 500,
        // height 40, bottom 450 gives 460 > 450; the isRunning check stops the sound from
        // replaying every frame.
        if (this.active && !Player.isHanging && player.position.y - player.animation.getHeight() > CameraManager.getBottom() && !this.timer.isRunning()) {
            playSound();
            this.timer.start();
            Player.isPaused = true;
        } else if (this.timer.update()) {
            this.wasFailed = true;
            this.timer.stop();
        }
        return nextState();
    }

    @Override
    public void onEvent(int eventType) {
        this.timer.start();
    }

    @Override
    public void exit() {
        this.active = false;
        Player.touchedDeathZone = false;
        Player.isPaused = false;
        SceneManager.resetFlags();
        SceneManager.lockInput();
    }

    public PlayerState nextState() {
        // wasFailed is a one-shot flag cleared before acting, so each timer expiry is handled
        // once.
        if (this.wasFailed) {
            this.wasFailed = false;
            // A failed bonus attempt costs no life: it shows a 2000-length message, calls exit
            // itself, disables the player and goes idle.
            if (this.hasPending) {
                this.hasPending = false;
                GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Better Luck Next Time!", 2000));
                exit();
                Player.isDisabled = true;
                return IdleState.getInstance();
            }
            Player.lives--;
            // This condition matches the camera pause in enter, because hasPending is known to be
            // false at this point.
            if (this.active && !Player.isHanging) {
                CameraManager.resume();
            }
            GameplayView.getInstance().onPlayerDied();
            // exit is called directly and the method still returns null, so the state itself does
            // not switch here.
            exit();
        }
        return null;
    }

    public static void reset() {
        instance = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new GameOverState2();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
