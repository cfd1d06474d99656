/*
 * Starts loading a named entry through AnalyticsTracker, then polls it once a second on a
 * background thread until it is ready or has stopped loading, and tells GameController which of
 * the two happened; the remaining methods pass straight through to AnalyticsTracker.
 */
package com.taltavik.download;

import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.tracking.AnalyticsTracker;
import com.taltavik.riextensions.tracking.TrackedEntry;

public class ResourceLoader {
    public static void startLoading(final String name) {
        // Once either GameController flag is set, no load is requested and no thread starts.
        if (GameController.introDone || GameController.purchaseRestored) {
            return;
        }
        AnalyticsTracker.load(name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Poll once a second while the entry is still loading
                while (!isReady(name)) {
                    if (isLoading(name)) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and the loop keeps polling.
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Reached when the entry is neither ready nor loading, so failure is reported
                    // once and the thread ends.
                    GameController.onAdDownloadFailed(name);
                    return;
                }
                GameController.onAdDownloaded(name);
            }
        }).start();
    }

    public static void markLoaded(String adNameID) {
        AnalyticsTracker.markLoaded(adNameID);
    }

    public static boolean isLoading(String adNameID) {
        return AnalyticsTracker.isLoading(adNameID);
    }

    public static boolean isReady(String adNameID) {
        return AnalyticsTracker.isReady(adNameID);
    }

    public static void register(TrackedEntry entry) {
        AnalyticsTracker.register(entry);
    }
}
