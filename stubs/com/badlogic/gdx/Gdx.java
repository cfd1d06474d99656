// Stand-in for libGDX's Gdx: the static handles AndroidApplication fills in; `files` and `e` hold the same Files.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

/** Global access to the running application's services, under the obfuscated names the game reads. */
public class Gdx {
    /** The application (postRunnable, exit). */
    public static Application a;
    public static Graphics b;
    public static Input d;
    public static Files e, files;
    public static GL20 g;
    public static final Audio audio = new Audio();
}
