package com.taltavik.graphics;

/**
 * Switches that turn game features off; Display keeps an instance.
 */
public class GameFlags {
    /** Set to stop the camera zoom keys from zooming. */
    public static boolean disableZoom;
}
