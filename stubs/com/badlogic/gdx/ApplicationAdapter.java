// Stand-in for libGDX's ApplicationAdapter: the lifecycle callbacks the game overrides, doing nothing by default.
package com.badlogic.gdx;

/** Lifecycle listener driven by AndroidApplication: create, resize, render, pause, resume. */
public abstract class ApplicationAdapter {
    /** create */
    public void a() {
    }

    /** resize */
    public void a_(int width, int height) {
    }

    /** render */
    public void b() {
    }

    /** pause */
    public void c() {
    }

    /** resume */
    public void d() {
    }
}
