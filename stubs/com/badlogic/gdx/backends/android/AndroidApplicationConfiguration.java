// Stand-in for libGDX's AndroidApplicationConfiguration: the three settings the launcher sets; only immersive mode has an effect.
package com.badlogic.gdx.backends.android;

/** Settings for AndroidApplication. */
public class AndroidApplicationConfiguration {
    /** useAccelerometer (no sensors are read) */
    public boolean h = true;
    /** useCompass (no sensors are read) */
    public boolean j = true;
    /** useImmersiveMode */
    public boolean t;
}
