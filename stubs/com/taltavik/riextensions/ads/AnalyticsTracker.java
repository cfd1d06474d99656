// Stand-in for the maker's ad switch: logs the calls, there are no ads to turn on or cache.
package com.taltavik.riextensions.ads;

import android.util.Log;

/** Turns ads on or off and asks for an ad to be cached. */
public class AnalyticsTracker {
    public static void enableAds() {
        Log.i("Ads", "enableAds");
    }

    public static void disableAds() {
        Log.i("Ads", "disableAds");
    }

    public static void cacheAd(String placement) {
        Log.i("Ads", "cacheAd " + placement + ": no ad to cache");
    }
}
