/*
 * Routes raw touch and key events to a single active InputController, and turns that controller's
 * callbacks into static flags that gameplay reads. A key press on a scene of type 2 swaps in a new
 * KeyboardController, and a touch on a scene of type 1 swaps in a new HudController. Both get a
 * lazily created SceneManager as their listener. update polls the controller's buttons and then
 * clears the one-frame flags, so a flag raised between updates lasts until the next update ends.
 * disabled, set by startMode, and inputLocked, set by lockInput, make every raw event and most
 * callbacks return early.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.controls.ControlListener;
import com.taltavik.newgameproject.controller.HudController;
import com.taltavik.newgameproject.controller.InputController;
import com.taltavik.newgameproject.controller.KeyboardController;

public class SceneManager extends ControlListener {
    /**
     * These two are set only by startMode and cleared by resetFlags or resetAll.
     */
    public static boolean firstModeActive;
    public static boolean secondModeActive;
    public static boolean touchDownFlag;
    public static boolean touchHeldFlag;
    public static boolean touchUpFlag;
    public static boolean dragFlag;
    public static boolean keyDownFlag;
    public static boolean keyUpFlag;
    /** Active input controller */
    public static InputController currentScene;
    /** Indicates whether input handling is enabled or disabled */
    private static boolean disabled;
    /** Locks input processing until explicitly unlocked */
    private static boolean inputLocked;
    /** Singleton instance of SceneManager */
    private static SceneManager instance = null;
    public static void init() {
        // Does nothing while disabled or locked, leaving currentScene as it was.
        createPrimaryScene();
    }

    public static void update() {
        if (currentScene != null) {
            currentScene.updateButtons();
        }
        // touchDownFlag and touchHeldFlag are not cleared here. They last until their release
        // callbacks run.
        clearPartialFlags();
    }

    private static void clearPartialFlags() {
        dragFlag = false;
        touchUpFlag = false;
        keyUpFlag = false;
        keyDownFlag = false;
    }

    public static void render(PolygonSpriteBatch batch) {
        if (currentScene != null) {
            currentScene.draw(batch);
        }
    }

    public static void onKeyDown(int keycode) {
        if (disabled || inputLocked) return;

        // The swap happens before the key is delivered, so the new controller receives this
        // keycode.
        if (currentScene != null && currentScene.type == 2) {
            createSecondaryScene();
        }
        if (currentScene != null) {
            currentScene.keyPressed(keycode);
        }
    }

    public static void onKeyUp(int keycode) {
        if (disabled || inputLocked) return;

        if (currentScene != null) {
            currentScene.keyReleased(keycode);
        }
    }

    public static void touchDown(int x, int y, int pointer) {
        if (disabled || inputLocked) return;

        // The swap happens before the touch is forwarded, so the new HudController receives this
        // touch.
        if (currentScene != null && currentScene.type == 1) {
            createPrimaryScene();
        }
        if (currentScene != null) {
            currentScene.touchDown(x, y, pointer);
        }
    }

    private static void createSecondaryScene() {
        if (disabled || inputLocked) return;

        currentScene = new KeyboardController();
        currentScene.setListener(getInstance());
    }

    private static void createPrimaryScene() {
        if (disabled || inputLocked) return;

        currentScene = new HudController();
        currentScene.setListener(getInstance());
    }

    public static void touchDragged(int x, int y, int pointer) {
        if (disabled || inputLocked) return;

        if (currentScene != null) {
            currentScene.touchDragged(x, y, pointer);
        }
    }

    public static void touchUp(int x, int y, int pointer) {
        if (disabled || inputLocked) return;

        if (currentScene != null) {
            currentScene.touchUp(x, y, pointer);
        }
    }

    @Override
    public void onJumpPressed() {
        if (disabled || inputLocked) return;

        // touchHeldFlag stays set until onJumpReleased, while dragFlag drops at the next update.
        touchHeldFlag = true;
        dragFlag = true;
        GameplayView.player.onHoldInput();
    }

    @Override
    public void onShootPressed() {
        if (disabled || inputLocked) return;

        // A release raises both touchDownFlag and touchUpFlag. touchUpFlag drops at the next
        // update; touchDownFlag stays until onShootReleased.
        touchDownFlag = true;
        touchUpFlag = true;
        GameplayView.player.onReleaseInput();
    }

    @Override
    public void onLeftPressed() {
        // onLeftPressed and onRightPressed run even while disabled or locked. Their flags drop at
        // the next update even if the key is still held.
        keyDownFlag = true;
    }

    @Override
    public void onRightPressed() {
        keyUpFlag = true;
    }

    @Override
    public void onJumpReleased() {
        if (disabled || inputLocked) return;
        touchHeldFlag = false;
    }

    @Override
    public void onShootReleased() {
        if (disabled || inputLocked) return;
        touchDownFlag = false;
    }

    @Override
    public void onLeftReleased() {
        keyDownFlag = false;
    }

    @Override
    public void onRightReleased() {
        keyUpFlag = false;
    }

    public static void startMode(int modeType) {
        // resetFlags clears disabled, so disabled has to be set after it. Any modeType other than
        // 1 selects the second mode.
        resetFlags();
        disabled = true;
        if (modeType == 1) {
            firstModeActive = true;
        } else {
            secondModeActive = true;
        }
    }

    /**
     * Leaves inputLocked and currentScene untouched, unlike resetAll.
     */
    public static void resetFlags() {
        disabled = false;
        touchDownFlag = false;
        touchUpFlag = false;
        touchHeldFlag = false;
        dragFlag = false;
        firstModeActive = false;
        secondModeActive = false;
        keyDownFlag = false;
        keyUpFlag = false;
    }

    /** Called as a screen over the game closes, so its touches leave no flags behind. */
    public static void restoreScene() {
        resetFlags();
    }

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * touchDownFlag and touchHeldFlag are not part of this check.
     */
    public static boolean isAnyFlagSet() {
        // Return true if any of the per-frame input flags are set
        return keyUpFlag || keyDownFlag || dragFlag || touchUpFlag;
    }

    public static void lockInput() {
        inputLocked = true;
    }

    public static void unlockInput() {
        inputLocked = false;
    }

    /**
     * Also drops the controller and the listener instance. init has to run afterwards, or raw
     * events go nowhere because currentScene is null.
     */
    public static void resetAll() {
        disabled = false;
        inputLocked = false;
        firstModeActive = false;
        secondModeActive = false;
        touchDownFlag = false;
        touchHeldFlag = false;
        touchUpFlag = false;
        dragFlag = false;
        keyDownFlag = false;
        keyUpFlag = false;
        currentScene = null;
        instance = null;
    }

    private static SceneManager getInstance() {
        // Created on first use and shared by every controller made after that. resetAll clears it,
        // so the next controller gets a new listener.
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }
}
