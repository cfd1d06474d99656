/*
 * Maps key presses and releases to the same listener commands the touch HUD sends, logging each
 * keycode; touch, drawing and position saving do nothing here.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.SceneManager;

public class KeyboardController extends InputController {
    public KeyboardController() {
        type = 1;
    }

    @Override
    public void touchDown(int pointer, int touchX, int touchY) {

    }

    @Override
    public void touchUp(int pointer, int touchX, int touchY) {

    }

    @Override
    public void touchDragged(int pointer, int touchX, int touchY) {

    }

    @Override
    public void keyPressed(int keycode) {
        Logger.log("KeyBoard Controller KeyPressed = " + keycode);
        // Each action has two keycodes; any other key only gets logged.
        switch (keycode) {
            // left
            case 116:
            case 150:
                // Unlike the HUD, a left press does not clear firstModeActive, so holding both
                // direction keys leaves both flags set.
                SceneManager.secondModeActive = true;

                if (listener != null) {
                    listener.onLeftPressed();

                }
                break;
            // right
            case 117:
            case 153:
                SceneManager.firstModeActive = true;

                if (listener != null) {
                    listener.onRightPressed();

                }
                break;
            // shoot
            case 115:
            case 168:
                if (listener != null) {
                    listener.onShootPressed();

                }
                break;
            // jump
            case 114:
            case 172:
                if (listener != null)
                    listener.onJumpPressed();
                break;
        }

    }

    @Override
    public void keyReleased(int keycode) {
        Logger.log("KeyboardController keyReleased " + keycode);
        // Releasing any direction key clears both flags and sends both release callbacks, so
        // letting go of one key stops movement even while the other direction key is still held.
        switch (keycode) {
            // left / right
            case 116:
            case 117:
            case 150:
            case 153:
                SceneManager.secondModeActive = false;
                SceneManager.firstModeActive = false;
                if (listener != null) {
                    listener.onLeftReleased();
                    listener.onRightReleased();
                }
                break;
            // shoot
            case 115:
            case 168:
                if (listener != null) {
                    listener.onShootReleased();

                }
                break;
            // jump
            case 114:
            case 172:
                if (listener != null)
                    listener.onJumpReleased();
                break;
        }
    }
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void saveState() {

    }

    public void resetPositions() {
    }
}
