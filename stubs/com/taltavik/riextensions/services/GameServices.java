// Stand-in for the maker's game services: never signed in, so nothing is shown.
package com.taltavik.riextensions.services;

import android.util.Log;

/** Achievements and leaderboards screens. */
public class GameServices {
    public static void showAchievements() {
        Log.i("GameServices", "showAchievements: not signed in");
    }

    public static void showLeaderboards() {
        Log.i("GameServices", "showLeaderboards: not signed in");
    }
}
