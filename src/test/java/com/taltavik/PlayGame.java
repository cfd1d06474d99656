package com.taltavik;

import android.os.Looper;

import com.taltavik.core.Display;
import com.taltavik.newgameproject.android.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the host would: builds AndroidLauncher through create, start and resume, then
 * runs the main looper in 16 ms steps and prints the current screen's class each time it changes.
 * Left out of the default test run; start it with {@code mvn -q test -Dtest=PlayGame -DtestOutputToFile=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() {
        Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
        Object last = null;
        int seconds = Integer.getInteger("seconds", 8);
        for (int i = 0; i < seconds * 1000 / 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Object now = Display.currentScreen == null ? null : Display.currentScreen.getClass().getName();
            if (now != null && !now.equals(last)) {
                System.out.println((i * 16) + " ms: " + now);
                last = now;
            }
        }
    }
}
