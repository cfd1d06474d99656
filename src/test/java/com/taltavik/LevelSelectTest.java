/*
 * Reaches each episode's level select from the menu with a chosen fruit count and checks what
 * opening or buying a level does. The first node of episode one opens through its story screen,
 * while episodes two and three open the level directly. Buying the next level takes fruits,
 * records it under that episode's LatestUnlocked key and survives leaving and reopening the
 * select. Too small a balance leaves the fruits, the node and the saved keys unchanged.
 */
package com.taltavik;


import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.StoryScreen;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The level selects open their unlocked levels, sell the next one for fruits and lead back. */
public class LevelSelectTest extends GameTest {
    /** Menu, Play, then the episode at episodeX, with episodes 2 and 3 already bought. */
    private void toLevelSelect(int episodeX, int fruits) {
        launchToMenu();
        // Episodes 2 and 3 are marked bought before Play, so the taps at x 400 and 640 reach their
        // level selects.
        Preferences.put("Episode_2", "true");
        Preferences.put("Episode_3", "true");
        PlayerInventory.setFruitCount(fruits);
        tap(400, 190);
        tap(episodeX, 269);
        run(1000);
    }

    private void opensItsLevel(int episodeX, String map) {
        toLevelSelect(episodeX, 0);
        tap(400, 240);
        assertEquals(500, screen().screenId);
        // Straight after opening, screen 400 shows over the level; the map path tells which level
        // was loaded.
        assertEquals(400, GameplayView.currentScreen.screenId);
        assertEquals(map, LevelManager.getMapPath());
    }

    @Test
    public void episodeOneLevelOpensThroughItsStory() {
        toLevelSelect(160, 0);
        tap(400, 240);
        assertTrue(screen() instanceof StoryScreen);
        // The level id is already set while the story shows, before Skip at 80, 408 leaves it for
        // the level.
        assertEquals(111, LevelManager.getLevelId());
        tap(80, 408);
        assertEquals(500, screen().screenId);
        assertEquals(400, GameplayView.currentScreen.screenId);
        assertEquals("maps/episodes/episode1/W1L1P1/W1L1P1.map", LevelManager.getMapPath());
    }

    @Test
    public void episodeTwoLevelOpens() {
        opensItsLevel(400, "maps/episodes/episode2/S1/S1.map");
    }

    @Test
    public void episodeThreeLevelOpens() {
        opensItsLevel(640, "maps/episodes/episode3/L1/L1.map");
    }

    @Test
    public void nextLockedLevelUnlocksForFruitsAndStaysUnlocked() {
        toLevelSelect(160, 30);
        // After dragLeft, the tap at 420, 240 hits the locked second node; 30 fruits less its
        // 20-fruit price leaves the 10 checked below.
        dragLeft();
        tap(420, 240);
        assertEquals("Do you want to unlock this Level for 20 Fruits?", dialogMessage());
        answer(0);
        assertEquals("Thank You For Your Purchase", dialogMessage());
        answer(0);
        assertEquals(10, PlayerInventory.getFruitCount());
        assertEquals("W1L2P1", Preferences.getString("LatestUnlocked", null));
        // Back leads to episode select (509). Reading levelNodes after reopening episode one shows
        // the purchase was kept: node 1 is unlocked, and node 2 stays locked because only one
        // level was sold.
        back();
        assertEquals(509, screen().screenId);
        tap(160, 269);
        run(1000);
        assertTrue(ViewLevelSelectEpisodeOne.levelNodes.get(1).unlocked);
        assertFalse(ViewLevelSelectEpisodeOne.levelNodes.get(2).unlocked);
    }

    @Test
    public void withTooFewFruitsTheLevelStaysLockedAndTheOneAfterIsNotOffered() {
        // 19 fruits is one short of the 20-fruit price, so the purchase is refused and the
        // balance, the node and the W1L2P1 key stay as they were.
        toLevelSelect(160, 19);
        dragLeft();
        tap(420, 240);
        answer(0);
        assertEquals("You Don't Have Enough Fruits", dialogMessage());
        assertEquals(19, PlayerInventory.getFruitCount());
        assertFalse(ViewLevelSelectEpisodeOne.levelNodes.get(1).unlocked);
        assertNull(Preferences.getString("W1L2P1", null));
        answer(0);
        // A further drag reaches a later node, and tapping it brings the same refusal rather than
        // an offer.
        dragLeft();
        tap(440, 240);
        assertEquals("You Don't Have Enough Fruits", dialogMessage());
    }

    @Test
    public void episodesTwoAndThreeSellTheirNextLevelAndLeadBack() {
        // 250 fruits pays for two 100-fruit levels, one in episode two and one in episode three:
        // 250 - 100 - 100 leaves the 50 checked at the end. In both episodes the button at 32, 32
        // leads back to episode select.
        toLevelSelect(400, 250);
        dragLeft();
        tap(420, 240);
        assertEquals("Do you want to unlock this Level for 100 Fruits", dialogMessage());
        answer(0);
        assertEquals("Thank You For Your Purchase", dialogMessage());
        answer(0);
        assertEquals("E2S2", Preferences.getString("LatestUnlockedEpisode2", null));
        tap(32, 32);
        assertEquals(509, screen().screenId);
        tap(640, 269);
        run(1000);
        dragLeft();
        tap(420, 240);
        answer(0);
        assertEquals(50, PlayerInventory.getFruitCount());
        assertEquals("E3L2", Preferences.getString("LatestUnlockedEpisode3", null));
        tap(32, 32);
        assertEquals(509, screen().screenId);
    }
}
