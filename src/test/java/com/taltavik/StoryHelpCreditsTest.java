/*
 * Checks the non-gameplay screens: the story before level one, help and credits. The story must
 * stop on each of its four scenes until Next, or leave at once on Skip. Help moves one scene per
 * tap, read by reflection on its currentIndex field, and stops at its last scene. Credits acts on
 * where a touch is released, not where it is pressed.
 */
package com.taltavik;

import android.view.MotionEvent;

import com.taltavik.newgameproject.GameController;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * The story before a level (it waits on Next at 640, 408 after each scene; Skip is at
 * 80, 408), help and credits open, advance or skip, and go back.
 */
public class StoryHelpCreditsTest extends GameTest {
    /** Menu, Play and episode one, whose first node (level 1-1) stands at 400, 240. */
    private void toLevelSelect() {
        launchToMenu();
        tap(400, 190);
        tap(160, 269);
        run(1000);
    }

    /**
     * Reading the private currentIndex by reflection ties the test to that field's name; renaming
     * the field makes getDeclaredField throw NoSuchFieldException.
     */
    private static int helpScene() throws Exception {
        Field index = screen().getClass().getDeclaredField("currentIndex");
        index.setAccessible(true);
        return index.getInt(screen());
    }

    @Test
    public void storyWaitsOnNextAfterEachSceneThenOpensTheLevel() {
        toLevelSelect();
        tap(400, 240);
        for (int scene = 0; scene < 4; scene++) {
            // The 1.5 seconds let each scene play out, and id 506 shows the story still waits
            // rather than moving on by itself.
            run(1500);
            assertEquals(506, screen().screenId);
            tap(640, 408);
        }
        run(300);
        assertEquals(500, screen().screenId);
    }

    @Test
    public void skipLeavesTheStoryForTheLevel() {
        toLevelSelect();
        tap(400, 240);
        assertEquals(506, screen().screenId);
        tap(80, 408);
        assertEquals(500, screen().screenId);
    }

    @Test
    public void helpTapsStepThroughTheScenesAndBackReturnsToMenu() throws Exception {
        launchToMenu();
        tap(315, 330);
        tap(400, 240);
        tap(400, 240);
        assertEquals(2, helpScene());
        // Five more taps would reach scene 7, yet the index reads 5, so help stops at its last
        // scene.
        for (int i = 0; i < 5; i++) tap(400, 240);
        assertEquals(5, helpScene());
        boolean sound = GameController.soundEnabled;
        tap(80, 48);
        assertEquals(501, screen().screenId);
        // Leaving help through the tap at 80, 48 must not flip the sound setting.
        assertEquals(sound, GameController.soundEnabled);
    }

    @Test
    public void creditsBackButtonActsOnRelease() {
        launchToMenu();
        tap(485, 330);
        // Pressing on back and releasing elsewhere keeps credits open, while pressing elsewhere
        // and releasing on back leaves it, so only the release position counts.
        touch(MotionEvent.ACTION_DOWN, 80, 432);
        run(50);
        touch(MotionEvent.ACTION_UP, 400, 240);
        run(100);
        assertEquals(502, screen().screenId);
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        run(50);
        touch(MotionEvent.ACTION_UP, 80, 432);
        run(100);
        assertEquals(501, screen().screenId);
    }

    @Test
    public void backKeyLeavesHelpAndCredits() {
        launchToMenu();
        tap(315, 330);
        back();
        assertEquals(501, screen().screenId);
        tap(485, 330);
        back();
        assertEquals(501, screen().screenId);
    }
}
