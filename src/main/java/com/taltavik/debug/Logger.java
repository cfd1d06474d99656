package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Dictionary;

/**
 * The project's logger and its debug switches. A message prints when its level bit is set in
 * logLevel (1 general, 2 warnings, 4 details, 32 sound, 64 loading); errors always print.
 * enabled turns on the on-screen debug output (stats overlay, error trace, fps).
 */
public class Logger {
    public static boolean enabled;
    public static boolean debug;
    public static boolean debugEnabled;
    public static boolean debugMode;
    public static boolean debugDraw;
    public static boolean debugRects;
    public static boolean debugGrid;
    public static boolean debugLabels;
    /** Draws decorations at full opacity, ignoring their tint alpha. */
    public static boolean fullOpacity;
    public static int logLevel = 255;

    private static StatsDebugView stats;
    private static final Dictionary<String, Boolean> options = new Dictionary<>();

    public static void log(String message, short level) {
        if ((logLevel & level) != 0) {
            System.out.println(message);
        }
    }

    public static void log(String message) {
        log(message, (short) 1);
    }

    public static void print(String message) {
        log(message);
    }

    public static void print(String message, short level) {
        log(message, level);
    }

    public static void logWithLevel(String message, short level) {
        log(message, level);
    }

    public static void logWarning(String message, short level) {
        log(message, level);
    }

    public static void logEvent(String message, short level) {
        log(message, level);
    }

    public static void info(String message) {
        log(message);
    }

    public static void info(String message, short level) {
        log(message, level);
    }

    public static void debug(String message) {
        log(message, (short) 4);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logError(String message) {
        System.err.println(message);
    }

    public static void error(String message) {
        logError(message);
    }

    public static void logError(String where, Throwable error) {
        logError(where + ": " + error);
        error.printStackTrace();
    }

    public static void logException(String where, Throwable error) {
        logError(where, error);
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Debug menu options, keyed by their label. */
    public static boolean isEnabled(String option) {
        return options.get(option, false);
    }

    public static void setEnabled(String option, boolean on) {
        options.put(option, on);
    }

    public static void setTracked(String option, boolean on) {
        log("Debug option " + option + (on ? " on" : " off"), (short) 4);
    }

    public static StatsDebugView getStats() {
        if (stats == null) {
            stats = new StatsDebugView();
        }
        return stats;
    }

    /** Draws the stats overlay (watches, values, messages, flash) while enabled. */
    public static void renderLog(PolygonSpriteBatch batch) {
        if (enabled) {
            getStats().render(batch);
        }
    }

    /** Clears the per-frame counts, which the next frame's drawing fills again. */
    public static void endFrame() {
        StatsDebugView.gameObjectCount = 0;
        StatsDebugView.skeletonUpdateCount = 0;
    }
}
