// Stand-in for libGDX's ModelBatch: begin/end of the 3D pass; no models are drawn.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.OrthographicCamera;

/** The batch the 3D paint calls receive. */
public class ModelBatch {
    private OrthographicCamera camera;

    /** begin */
    public void a(OrthographicCamera camera) {
        this.camera = camera;
    }

    /** end */
    public void b() {
        camera = null;
    }
}
