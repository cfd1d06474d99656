// Stand-in for the maker's event tracker: logs the events, sends nothing.
package com.taltavik.riextensions.events;

import android.util.Log;

/** Tracked events, plain or with a duration in seconds. */
public class ExternalLinks {
    public static void logEvent(String name) {
        Log.i("ExternalLinks", name);
    }

    public static void logEvent(String name, long seconds) {
        Log.i("ExternalLinks", name + " " + seconds + " s");
    }
}
