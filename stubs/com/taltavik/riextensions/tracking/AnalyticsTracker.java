// Stand-in for the maker's video-ad loader: never has a video, so every load fails at once.
package com.taltavik.riextensions.tracking;

import android.util.Log;

/** Loads video ads by placement name and reports whether one is ready. */
public class AnalyticsTracker {
    public static void load(String placement) {
        Log.i("Ads", "load " + placement + ": no video");
    }

    public static void markLoaded(String placement) {
        Log.i("Ads", "markLoaded " + placement);
    }

    public static boolean isLoading(String placement) {
        return false;
    }

    public static boolean isReady(String placement) {
        return false;
    }

    public static void register(TrackedEntry entry) {
        Log.i("Ads", "register " + entry);
    }
}
