/*
 * Plays the level-exit sequence. enter resets the scene flags, locks input, starts the exit
 * animation and a 5-unit timer, and turns the player toward the target given by setTarget. update
 * only polls the timer, and when it expires the state moves to idle. exit then unpauses the
 * player, advances the level, tells the gameplay view the level is clear, unlocks input and stops
 * the timer. setTarget must be called before enter because enter reads the target's x position.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.screens.LevelClearedScreen;

public class ExitState2 extends PlayerState {
    /**
     * Object the player turns to face on entry; shared by the class and cleared by reset.
     */
    private static GameObject target;
    private static ExitState2 instance = null;
    private FrameTimer timer;

    /**
     * These flags are set when the singleton is built, not on each enter.
     */
    private ExitState2() {
        this.stateId = 927;
        this.timer = new FrameTimer(5.0f);
        if (Player.isHanging) {
            Player.isPaused = true;
        }
        Player.isHurt = true;
    }

    @Override 
    public void enter(int enteringDirects) {
        SceneManager.resetFlags();
        SceneManager.lockInput();
        player.animation.setState(AnimIds.levelExitAnim, true, -1);
        this.timer.start();
        // The player faces left by default and turns right only when the target is strictly to the
        // right, so an equal x leaves them facing left.
        Player.facingRight = false;
        if (target.position.x > player.position.x) {
            Player.facingRight = true;
        }
    }

    @Override
    public PlayerState update() {
        // No movement happens here; the state only waits on the timer.
        return nextState();
    }

    @Override
    public void exit() {
        Player.isPaused = false;
        LevelClearedScreen.advanceLevel();
        GameplayView.getInstance().onLevelClear();
        Player.isHurt = false;
        SceneManager.unlockInput();
        this.timer.stop();
    }

    /**
     * When the 5-unit timer expires the state hands over to idle, so the state manager runs exit()
     * once; a hit after the level's end no longer clears the level a second time.
     */
    public PlayerState nextState() {
        if (this.timer.update()) {
            return IdleState.getInstance();
        }
        return null;
    }

    /**
     * Also drops the instance, so the next getInstance runs the constructor again and re-reads the
     * hanging flag.
     */
    public static void reset() {
        target = null;
        instance = null;
    }

    public static void setTarget(GameObject target2) {
        target = target2;
    }

    public static ExitState2 getInstance() {
        if (instance == null) {
            instance = new ExitState2();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
