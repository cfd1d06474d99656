package com.taltavik;

import android.view.MotionEvent;

import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.levelselect.ViewCredits;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** Job 11: the story before a level, help and credits open, advance or skip, and go back. */
public class StoryHelpCreditsTest extends GameTest {
    /** Opens a level from episode one's level select, as a tap on its node does. */
    private void openLevel(String levelId) {
        launchToMenu();
        tap(400, 190);
        tap(160, 269);
        run(1500);
        ((ViewLevelSelectEpisodeOne) screen()).openLevel(levelId);
        run(50);
    }

    private static int helpScene() throws Exception {
        Field index = screen().getClass().getDeclaredField("currentIndex");
        index.setAccessible(true);
        return index.getInt(screen());
    }

    @Test
    public void storyPlaysEachSceneThenOpensTheLevel() {
        openLevel("w1L1P1");
        assertEquals(506, screen().screenId);
        run(3400);
        assertEquals(506, screen().screenId);
        run(1000);
        assertEquals(500, screen().screenId);
    }

    @Test
    public void skipLeavesTheStoryForTheLevel() {
        openLevel("w1L1P1");
        tap(80, 408);
        assertEquals(500, screen().screenId);
    }

    @Test
    public void onlyStoryLevelsShowAStoryAndTheLastOneEndsInCredits() {
        openLevel("w1L2P1");
        assertEquals(500, screen().screenId);
        close();
        openLevel("w5L9P2");
        assertEquals(506, screen().screenId);
        run(1200);
        assertEquals(502, screen().screenId);
        assertEquals(506, ViewCredits.pendingScreen);
        back();
        assertEquals(501, screen().screenId);
    }

    @Test
    public void helpTapsStepThroughTheScenesAndBackReturnsToMenu() throws Exception {
        launchToMenu();
        tap(315, 330);
        tap(400, 240);
        tap(400, 240);
        assertEquals(2, helpScene());
        for (int i = 0; i < 5; i++) tap(400, 240);
        assertEquals(5, helpScene());
        boolean sound = GameController.soundEnabled;
        tap(80, 48);
        assertEquals(501, screen().screenId);
        assertEquals(sound, GameController.soundEnabled);
    }

    @Test
    public void creditsBackButtonActsOnRelease() {
        launchToMenu();
        tap(485, 330);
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
