// Stand-in for libGDX's Viewport, stretch kind: the world size fills the screen; sets up its camera on update.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.OrthographicCamera;

/** Maps a fixed world size onto the whole screen through its camera. */
public class Viewport {
    public final float worldWidth, worldHeight;
    public final OrthographicCamera camera;
    public int screenWidth, screenHeight;

    public Viewport(float worldWidth, float worldHeight, OrthographicCamera camera) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.camera = camera;
    }

    /** update: takes the screen size; centreCamera puts the camera on the middle of the world */
    public void a(int screenWidth, int screenHeight, boolean centreCamera) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        if (centreCamera) {
            camera.x = worldWidth / 2;
            camera.y = worldHeight / 2;
        }
        camera.update();
    }
}
