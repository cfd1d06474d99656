package com.taltavik;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltavik.core.Display;
import com.taltavik.core.ScreenContext;
import com.taltavik.jungleadventures2_prem.R;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.android.AndroidLauncher;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game from AndroidLauncher as the host does, on an 800x480 screen, so a tap at x,y
 * lands on the design coordinates x,y. Time moves only when a test runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTest {
    /** The maps a boss rush draws from: each episode's boss levels. */
    protected static final String BOSS_MAP = ".*/(W[1-4]L6P1|W5L[89]P1|S9P2)\\.map";

    protected ActivityController<AndroidLauncher> launcher;

    /** Builds AndroidLauncher through create, start and resume and lets the first frames run. */
    protected void launch() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup();
        run(100);
    }

    /** Launches and waits out the splash until the main menu (501) shows. */
    protected void launchToMenu() {
        launch();
        run(4200);
        assertEquals(501, screen().screenId);
    }

    /**
     * From the menu: Play, episode one, a tap on level 1-1's node and Skip on its story; then waits
     * out the loading overlay and lets the player land.
     */
    protected void openFirstLevel() {
        launchToMenu();
        tap(400, 190);
        tap(160, 269);
        run(1000);
        tap(400, 240);
        tap(80, 408);
        waitForLoad();
        run(1000);
    }

    /**
     * Waits, up to 30 s of real time, until the level being opened has loaded: play (500) shows
     * with no screen over it, and the thread that loaded it has ended. That thread, named
     * count_time by GameApplication.startLoading, runs its last lines (which let go of held keys
     * and touches) a frame or more after play has begun, while frames here run faster than real
     * time.
     */
    protected static void waitForLoad() {
        long end = System.currentTimeMillis() + 30000;
        while ((screen().screenId != 500 || GameplayView.currentScreen != null) && System.currentTimeMillis() < end) run(16);
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            while (loader.getName().matches("\\d+_\\d+") && loader.isAlive() && System.currentTimeMillis() < end) {
                run(16);
                try {
                    loader.join(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Waits for a boss level to load and its player to land. */
    protected static void waitForBossLevel() {
        waitForLoad();
        assertNull("the level did not load", GameplayView.currentScreen);
        run(500);
        assertTrue(LevelManager.getMapPath(), LevelManager.getMapPath().matches(BOSS_MAP));
    }

    /**
     * Holds the HUD's right arrow until the player runs into the level's death zone and
     * a boss rush's over screen (408) shows.
     */
    protected void dieRunningRight() {
        touch(MotionEvent.ACTION_DOWN, 240, 440);
        for (int t = 0; t < 10000 && GameplayView.currentScreen == null; t += 100) run(100);
        touch(MotionEvent.ACTION_UP, 240, 440);
        for (int t = 0; t < 5000 && GameplayView.currentScreen.screenId != 408; t += 100) run(100);
        assertEquals(408, GameplayView.currentScreen.screenId);
    }

    /**
     * Holds the arrow key toward x, jumping whenever a step stops the walk, until the player is
     * there, has no health left or a screen covers the play.
     */
    protected void walkTo(float x) {
        Player player = GameplayView.player;
        int arrow = x > player.position.x ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        hold(arrow, true);
        for (int t = 0; t < 30000 && Math.abs(player.position.x - x) > 20 && player.health > 0
                && GameplayView.currentScreen == null; t += 100) {
            float from = player.position.x;
            run(100);
            if (player.position.x == from && player.health > 0) {
                hold(KeyEvent.KEYCODE_DPAD_UP, true);
                run(100);
                hold(KeyEvent.KEYCODE_DPAD_UP, false);
                run(500);
            }
        }
        hold(arrow, false);
    }

    /** Drags a level-select map 500 px left, which brings the next node to about x 420. */
    protected void dragLeft() {
        touch(MotionEvent.ACTION_DOWN, 600, 240);
        for (int x = 600; x >= 100; x -= 20) {
            run(20);
            touch(MotionEvent.ACTION_MOVE, x, 240);
        }
        touch(MotionEvent.ACTION_UP, 100, 240);
        run(1000);
    }

    @After
    public void close() {
        if (launcher != null) launcher.pause().stop().destroy();
    }

    protected static void run(int ms) {
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    protected static ScreenContext screen() {
        return Display.currentScreen;
    }

    protected View gameView() {
        ViewGroup content = launcher.get().findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    protected void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        gameView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases at x,y, letting frames run in between, as a finger would. */
    protected void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(50);
        touch(MotionEvent.ACTION_UP, x, y);
        run(100);
    }

    /** Presses (down) or lets go of a key, as the activity receives it. */
    protected void hold(int code, boolean down) {
        if (down) launcher.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        else launcher.get().onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** How many objects of a kind the level holds now. */
    protected static int count(Class<?> kind) {
        int n = 0;
        for (int i = 0; i < GameplayView.map.allEntities.size(); i++) {
            if (kind.isInstance(GameplayView.map.allEntities.get(i))) n++;
        }
        return n;
    }

    /** Whether the game has reported an error to analytics. */
    protected static boolean errorReported() {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("GameError"));
    }

    /** The back key, as the activity receives it. */
    protected void back() {
        launcher.get().onBackPressed();
        run(100);
    }

    /** The message of the dialog shown last, or null when none was shown. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** Presses button i (0 is "Yes" or "Ok") of the dialog shown last and waits until it closes. */
    protected static void answer(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.buttonPanel)).getChildAt(i).performClick();
        while (dialog.isShowing()) run(16);
        run(100);
    }
}
