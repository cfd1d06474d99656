// Stand-in for the maker's extension manager: only logs the game's start and exit.
package com.taltavik.riextensions.manager;

import android.util.Log;

/** Told when the game starts and when it exits. */
public class ExtensionManager {
    public static void onStart() {
        Log.i("ExtensionManager", "onStart");
    }

    public static void onExit() {
        Log.i("ExtensionManager", "onExit");
    }
}
