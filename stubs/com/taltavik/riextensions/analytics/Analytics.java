// Stand-in for the maker's analytics: logs each event and its parameters, sends nothing.
package com.taltavik.riextensions.analytics;

import android.util.Log;

import com.taltavik.riextensions.utilities.EventParams;

/** Game events (level start, deaths, purchases, ad taps) with their parameters. */
public class Analytics {
    public static void logEvent(String name, EventParams params, boolean timed) {
        Log.i("Analytics", name + " " + params + (timed ? " (timed)" : ""));
    }

    public static void trackEvent(String name, EventParams params, boolean timed) {
        logEvent(name, params, timed);
    }
}
