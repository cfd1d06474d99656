package com.taltavik.graphics;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.android.AndroidPlatform;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers: random numbers, name&lt;-&gt;id for animations and sounds, time, and the
 * application's dialogs, loading thread and device queries (through GameApplication and its
 * Platform). Integer ranges include min and exclude max.
 */
public class RandomUtil {
    private static final Random random = new Random();
    private static final HashMap<Integer, String> names = new HashMap<>();
    private static int lastResolvedId = -1;

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static int randomInt(int bound) {
        return nextInt(bound);
    }

    /** Also works with min &gt; max, giving a value in (max, min]. */
    public static int randomInt(int min, int max) {
        return min + (int) (random.nextDouble() * (max - min));
    }

    public static int nextInRange(int min, int max) {
        return randomInt(min, max);
    }

    public static int range(int min, int max) {
        return randomInt(min, max);
    }

    public static int between(int min, int max) {
        return randomInt(min, max);
    }

    public static int randomRange(int min, int max) {
        return randomInt(min, max);
    }

    public static float randomFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public static float randomRange(float min, float max) {
        return randomFloat(min, max);
    }

    public static float randomFloat(float max) {
        return randomFloat(0, max);
    }

    public static float nextFloat(float max) {
        return randomFloat(0, max);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    public static float limit(float value, float max) {
        return Math.min(value, max);
    }

    /** A stable id for a name (the same in every run); idToString turns it back into the name. */
    public static synchronized int stringToId(String name) {
        int id = name.hashCode() & 0x7fffffff;
        names.put(id, name);
        return id;
    }

    /** The name an id was made from, or null for an id stringToId never returned. */
    public static String idToString(int id) {
        lastResolvedId = id;
        return nameOf(id);
    }

    private static synchronized String nameOf(int id) {
        return names.get(id);
    }

    /** The id most recently turned back into a name, that is the animation last started. */
    public static int getCurrentAnimId() {
        return lastResolvedId;
    }

    public static int getId(String name) {
        return stringToId(name);
    }

    public static int getAnimId(String name) {
        return stringToId(name);
    }

    public static int getAnimationId(String name) {
        return stringToId(name);
    }

    public static int idOf(String name) {
        return stringToId(name);
    }

    public static int parseAnimationId(String name) {
        return stringToId(name);
    }

    public static String getName(int id) {
        return nameOf(id);
    }

    public static String getAnimationName(int id) {
        return nameOf(id);
    }

    public static String animationName(int id) {
        return nameOf(id);
    }

    public static String animName(int id) {
        return nameOf(id);
    }

    public static String describe(int id) {
        return nameOf(id);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return currentTimeMillis();
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs task on the game thread after delayMillis. */
    public static void runDelayed(final Runnable task, final int delayMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep(delayMillis);
                Gdx.a.a(task);
            }
        }).start();
    }

    public static String computeHash(String input) {
        return UUID.nameUUIDFromBytes(input.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Yes/no style dialog: the pressed button's index reaches the current screen. */
    public static void showDialog(String title, String message, String[] buttons) {
        GameApplication.instance.showDialog(title, message, buttons);
    }

    public static void showChoiceDialog(String title, String message, String[] buttons) {
        showDialog(title, message, buttons);
    }

    /** actions[i] runs when button i is pressed. */
    public static void showAlertWithOptions(String title, String message, String[] buttons, Runnable[] actions) {
        GameApplication.instance.showDialogWithActions(title, message, buttons, actions);
    }

    /** An "Ok" dialog whose press reaches the current screen as button 0. */
    public static void showAlert(String title, String message) {
        GameApplication.instance.showAlert(title, message);
    }

    /** An "Ok" notice whose press only closes it, so a pending question is not answered by it. */
    public static void showMessage(String title, String message) {
        GameApplication.instance.dialogShowing = true;
        showAlert(title, message);
    }

    public static void showDialog(String title, String message) {
        showMessage(title, message);
    }

    public static void showMessage(String message) {
        GameApplication.instance.showToast(message);
    }

    /** Asks for a line of text, which comes back to the current screen's onUserInput. */
    public static void showDialog(String message) {
        GameApplication.instance.platform.showTextInput(message);
    }

    public static void showReviewPrompt() {
        GameApplication.instance.platform.openMarketPage();
    }

    public static void openUrl(String url) {
        AndroidPlatform.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void vibrate(int millis) {
        GameApplication.instance.platform.vibrate(millis);
    }

    public static boolean isNetworkAvailable() {
        return GameApplication.instance.platform.isNetworkConnected();
    }

    public static boolean hasInternet() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return GameApplication.instance.platform.hasKeyboard();
    }

    public static boolean isRatingAvailable() {
        return GameApplication.instance.shouldShowRating();
    }

    /** The desktop build is the one developers run. */
    public static boolean isDevBuild() {
        return GameApplication.instance.platform.isDesktop();
    }

    /** A debuggable package, as test builds are. */
    public static boolean isTestBuild() {
        return (AndroidPlatform.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Starts the thread that keeps the screens updating while the game thread loads. */
    public static void beginLoading() {
        GameApplication.instance.startLoading();
    }

    public static void endLoading() {
        GameApplication.instance.loading = false;
        GameApplication.instance.stopLoading();
    }

    public static void onTutorialOpened() {
        Analytics.logEvent("TutorialOpened", new EventParams(), false);
    }

    public static void recordKey(int key) {
        Logger.log("key " + key, (short) 4);
    }

    /** Sends the error to the analytics service. */
    public static void reportError(String where, Throwable error) {
        EventParams params = new EventParams();
        params.put("where", where);
        params.put("error", String.valueOf(error));
        Analytics.logEvent("GameError", params, false);
    }

    public static void reportException(String where, Throwable error) {
        reportError(where, error);
    }

    public static void logError(String title, String message) {
        Logger.logError(title + ": " + message);
    }
}
