// Stand-in for libGDX's OrthographicCamera: real orthographic projection-view matrix; no unproject (nothing calls it).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;

/** A 2D camera looking down -z from (x, y); f is its combined matrix, updated in place. */
public class OrthographicCamera {
    /** combined */
    public final Matrix4 f = new Matrix4();
    public float viewportWidth, viewportHeight, zoom = 1, x, y;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    public void update() {
        float w = zoom * viewportWidth / 2, h = zoom * viewportHeight / 2;
        f.setToOrtho(x - w, x + w, y - h, y + h, 0, 100);
    }
}
