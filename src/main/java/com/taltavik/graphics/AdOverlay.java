package com.taltavik.graphics;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * The banner-ad overlay Display draws over the GUI. Ads never have anything to show here, so no
 * overlay is ever up: nothing is drawn and every touch passes through to the screen.
 */
public class AdOverlay {
    /** The overlay on screen, or null. */
    public static AdOverlay instance;

    public static void reset() {
        instance = null;
    }

    public static void draw(PolygonSpriteBatch batch) {
    }

    /** @return true when an overlay is up, which takes the touch */
    public static boolean handleTouch(int x, int y) {
        return instance != null;
    }
}
