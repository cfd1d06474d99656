// Stand-in for the maker's vibration helper: does nothing.
package com.taltavik.riextensions.device;

/** Vibrates the device for a time in milliseconds. */
public class Vibrator {
    public static void vibrate(long millis) {
    }
}
