// Stand-in for libGDX's InputProcessor: the key and touch callbacks, under the names the game implements.
package com.badlogic.gdx;

/** Receives key and touch events from Input. Coordinates are in view pixels, y down. */
public interface InputProcessor {
    /** keyDown */
    boolean a(int keycode);

    /** keyUp */
    boolean b(int keycode);

    boolean keyTyped(char character);

    /** touchDown */
    boolean a(int x, int y, int pointer, int button);

    /** touchUp */
    boolean b(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    /** mouseMoved */
    boolean a(int x, int y);

    /** scrolled */
    boolean c(int amount);
}
