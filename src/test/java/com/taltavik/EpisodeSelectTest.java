/*
 * Enters episode select from the menu's Play button with a chosen fruit count and checks three
 * things: the episode one tile opens its level select, the Lost Jungle tile sells that episode for
 * 300 fruits and keeps it unlocked, and the tile at x 640 refuses a buyer holding 599 fruits.
 * Every test starts with toEpisodeSelect, because it launches the game and sets the fruits before
 * the select screen (509) opens.
 */
package com.taltavik;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.levelselect.LevelSelectEpisodeTwoView;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Episode select opens episode one's levels and sells the locked episodes for fruits. */
public class EpisodeSelectTest extends GameTest {
    /**
     * The fruit count is set after the menu shows and before Play is tapped, so the select screen
     * reads the chosen amount.
     */
    private void toEpisodeSelect(int fruits) {
        launchToMenu();
        PlayerInventory.setFruitCount(fruits);
        tap(400, 190);
        assertEquals(509, screen().screenId);
    }

    @Test
    public void episodeOneOpensItsLevelSelect() {
        toEpisodeSelect(0);
        assertNull(dialogMessage());
        // The tap alone leaves screen 509 showing. The level select replaces it only after a
        // second of frames has run.
        tap(160, 269);
        assertEquals(509, screen().screenId);
        run(1000);
        assertTrue(screen() instanceof ViewLevelSelectEpisodeOne);
    }

    @Test
    public void lockedEpisodeUnlocksForFruitsAndStaysUnlocked() {
        // Starting from 350 fruits, the 300 price leaves 50. That 50 must appear both in the
        // inventory and as the stored STORE_FRUIT_COUNT string.
        toEpisodeSelect(350);
        tap(400, 269);
        assertEquals("Unlock Episode Lost Jungle for 300 Fruits", dialogMessage());
        answer(0);
        assertEquals(50, PlayerInventory.getFruitCount());
        assertEquals("50", Preferences.get("STORE_FRUIT_COUNT", null));
        assertEquals("Lost Jungle Unlocked", dialogMessage());
        answer(0);
        // Leaving the screen and entering it again checks that the unlock persisted: the same tile
        // now leads to episode two's level select.
        back();
        assertEquals(501, screen().screenId);
        tap(400, 190);
        tap(400, 269);
        run(1000);
        assertTrue(screen() instanceof LevelSelectEpisodeTwoView);
    }

    @Test
    public void withTooFewFruitsOrANoTheEpisodeStaysLockedAndAsksAgain() {
        // With 599 fruits the Lost Jungle price of 300 is affordable, but the tile at x 640 still
        // refuses, so that episode costs more than 599.
        toEpisodeSelect(599);
        tap(640, 269);
        assertEquals("You Don't Have Enough Fruits", dialogMessage());
        answer(0);
        tap(400, 269);
        assertEquals("Unlock Episode Lost Jungle for 300 Fruits", dialogMessage());
        // Button 1 is the No answer. Fruits stay at 599, and neither Episode_2 nor Episode_3 is
        // stored.
        answer(1);
        assertEquals(599, PlayerInventory.getFruitCount());
        assertNull(Preferences.get("Episode_2", null));
        assertNull(Preferences.get("Episode_3", null));
        tap(640, 269);
        run(1000);
        assertEquals(509, screen().screenId);
        assertEquals("You Don't Have Enough Fruits", dialogMessage());
    }

    @Test
    public void backButtonAndBackKeyReturnToTheMenu() {
        toEpisodeSelect(0);
        tap(32, 32);
        assertEquals(501, screen().screenId);
        tap(400, 190);
        back();
        assertEquals(501, screen().screenId);
    }
}
