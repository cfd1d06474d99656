// Stand-in for the maker's main-thread helper: posts to the main looper, reads the app version.
package com.taltavik.riextensions.utilities;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.taltavik.riextensions.ExtensionHost;

/** Runs work on the Android main thread and tells the app's version. */
public class MainThread {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static String getVersion() {
        try {
            return ExtensionHost.activity.getPackageManager().getPackageInfo(ExtensionHost.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }
}
