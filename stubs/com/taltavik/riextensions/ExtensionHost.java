// Stand-in for the maker's extension host: keeps the launcher activity, logs its lifecycle calls.
package com.taltavik.riextensions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.taltavik.riextensions.utilities.EventParams;

/** Receives the launcher activity's lifecycle; the other extensions read the activity from here. */
public class ExtensionHost {
    public static Activity activity;

    public static void initialize(Activity launcher, EventParams params, ViewGroup layout) {
        activity = launcher;
        log("initialize " + params);
    }

    public static void onBackPressed(Activity launcher) {
        log("onBackPressed");
    }

    public static void onResume(Activity launcher) {
        log("onResume");
    }

    public static void onPause(Activity launcher) {
        log("onPause");
    }

    public static void onDestroy(Activity launcher) {
        log("onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onStart() {
        log("onStart");
    }

    public static void onStop() {
        log("onStop");
    }

    private static void log(String message) {
        Log.i("ExtensionHost", message);
    }
}
