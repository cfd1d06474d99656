// Stand-in for libGDX's Application: the two calls the game makes on Gdx.a.
package com.badlogic.gdx;

/** The running application as the game sees it. */
public interface Application {
    /** postRunnable: runs the runnable on the game thread before the next render. */
    void a(Runnable runnable);

    /** exit: closes the application. */
    void f();
}
