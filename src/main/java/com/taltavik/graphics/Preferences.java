package com.taltavik.graphics;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltavik.newgameproject.android.AndroidPlatform;

/**
 * Progress and settings kept across app restarts, as String values in the app's
 * SharedPreferences. getString and putString do the work; the other names hand on to them.
 */
public class Preferences {
    private static SharedPreferences store() {
        return AndroidPlatform.appContext.getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    /** Returns fallback when the key was never saved. */
    public static String getString(String key, String fallback) {
        return store().getString(key, fallback);
    }

    /** Written at once, so the value survives the app being killed right after. */
    public static void putString(String key, String value) {
        store().edit().putString(key, value).commit();
    }

    public static String get(String key, String fallback) {
        return getString(key, fallback);
    }

    public static String getValue(String key, String fallback) {
        return getString(key, fallback);
    }

    public static String load(String key, String fallback) {
        return getString(key, fallback);
    }

    public static void set(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void putValue(String key, String value) {
        putString(key, value);
    }

    public static void setValue(String key, String value) {
        putString(key, value);
    }

    public static void saveValue(String key, String value) {
        putString(key, value);
    }
}
