/*
 * Defines the common surface for input sources: touch, key and draw callbacks, position saving,
 * and a shared listener that receives the resulting commands.
 */
package com.taltavik.newgameproject.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.controls.ControlListener;

public abstract class InputController {

    /**
     * Static, so pausing affects every controller at once; HudController switches to its
     * layout-editing mode while it is true.
     */
    public static boolean paused = false;
    public int type;
    public ControlListener listener;

    public abstract void touchDown(int pointer, int x, int y);
    public abstract void touchUp(int pointer, int x, int y);
    public abstract void touchDragged(int pointer, int x, int y);

    public abstract void keyPressed(int keycode);
    public abstract void keyReleased(int keycode);

    public abstract void draw(PolygonSpriteBatch polygonSpriteBatch);
    public abstract void saveState();

    public static void reset() {
        paused = false;
    }

    public abstract void resetPositions() ;

    public void setListener(ControlListener controls) {
        listener = controls;
    }

    public void updateButtons() {
    }
}
