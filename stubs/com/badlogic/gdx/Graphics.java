// Stand-in for libGDX's Graphics on Android: the game view's size; display modes can't be changed, as on Android.
package com.badlogic.gdx;

import android.view.View;

/** Size of the game view (the display's until the view is laid out). */
public class Graphics {
    /** A display; Android has the one. */
    public static class Monitor {
    }

    public static class DisplayMode {
        public final int width, height;

        DisplayMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final View view;
    private final Monitor monitor = new Monitor();

    public Graphics(View view) {
        this.view = view;
    }

    /** getWidth */
    public int d() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    /** getHeight */
    public int e() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /** supportsDisplayModeChange */
    public boolean i() {
        return false;
    }

    /** isFullscreen: an Android app always is */
    public boolean n() {
        return true;
    }

    /** getMonitor */
    public Monitor j() {
        return monitor;
    }

    /** getDisplayMode of a monitor */
    public DisplayMode a(Monitor monitor) {
        return new DisplayMode(d(), e());
    }

    /** setFullscreenMode: not supported */
    public boolean a(DisplayMode mode) {
        return false;
    }

    /** setWindowedMode: not supported */
    public boolean a(int width, int height) {
        return false;
    }
}
