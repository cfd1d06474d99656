/*
 * Abstract base for each screen. Display keeps one as its currentScreen and forwards frame
 * updates, 2D, GUI and 3D rendering, pause and resume, and input to it. Display compares screenId,
 * for example against 500 when deciding whether the keyboard selector is visible.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

public abstract class ScreenContext {

    public int screenId;

    public abstract void update();
    public abstract void render(PolygonSpriteBatch g);
    public abstract void render(PolygonSpriteBatch g, float dt);
    public abstract void render3D(ModelBatch g);
    public abstract void pause();
    public abstract void deallocate();
    public abstract void resume();
    public abstract void onKeyPressed(int key);
    public abstract void onKeyReleased(int key);
    public abstract void onPointerPressed(int identifier, int x, int y);
    public abstract void onPointerDragged(int identifier, int x, int y);
    public abstract void onPointerReleased(int identifier, int x, int y);
    public abstract void onSwipe(int x, int y);
    public abstract void onBackKey();
    public abstract void onMessage(String telegram);
    public abstract void onNotice(String message);
    public abstract void onUserInput(String input);
    public abstract void onUserSelection(int res);

    /**
     * contextName is accepted but not stored.
     */
    public ScreenContext(String contextName) {
    }

    /**
     * Returns -1 here. This is separate from screenId, which Display reads directly.
     */
    public int getId(){
        return -1;
    };
}
