package com.taltavik;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * Job 7: the exit door clears the level (404), which marks it completed and unlocks the next one;
 * Next opens that level.
 */
public class LevelClearedTest extends GameTest {
    @Test
    public void theDoorClearsTheLevelAndNextOpensTheNextOne() {
        openFirstLevel();
        GameplayView level = GameplayView.getInstance();
        walkTo(2900);
        assertEquals(404, GameplayView.currentScreen.screenId);
        assertEquals("DONE", Preferences.getString("W1L1P1_completed", null));
        assertEquals("DONE", Preferences.getString("W1L2P1", null));
        assertEquals("W1L2P1", Preferences.getString("LatestUnlocked", null));

        tap(400, 264);
        assertNotSame(level, screen());
        assertEquals(500, screen().screenId);
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
        long end = System.currentTimeMillis() + 30000;
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < end) run(16);
        assertEquals(200, GameplayView.player.position.x, 1);
    }

    @Test
    public void clearingAgainKeepsTheLatestUnlockedLevel() {
        openFirstLevel();
        Preferences.setString("W1L2P1", "DONE");
        Preferences.setString("LatestUnlocked", "W1L3P1");
        walkTo(2900);
        assertEquals(404, GameplayView.currentScreen.screenId);
        assertEquals("W1L3P1", Preferences.getString("LatestUnlocked", null));
    }
}
