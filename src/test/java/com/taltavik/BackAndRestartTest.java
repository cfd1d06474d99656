/*
 * Each test starts at the menu, screen id 501, moves through the game with GameTest's tap, back
 * and run helpers, and checks the screen id each step leaves showing. Screen 509 is opened by the
 * tap at (400, 190); from it, (160, 269) opens episode one's level select. The restart test ends
 * the activity partway through and launches it again, so its later checks pass only if the
 * progress made before the restart survives.
 */
package com.taltavik;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.levelselect.ViewMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The back key on each screen as the code routes it, and progress kept across an app restart. */
public class BackAndRestartTest extends GameTest {
    /**
     * Taps (x, y) and allows a second for the screen to open. It checks that the opened screen is
     * showing, presses back, and checks that backTo is showing.
     */
    private void opensAndBacks(int x, int y, int opened, int backTo) {
        tap(x, y);
        run(1000);
        assertEquals(opened, screen().screenId);
        back();
        assertEquals(backTo, screen().screenId);
    }

    /** From the episode select, opens level 1-1 as a player does, skipping its story. */
    private void playFirstLevel() {
        tap(160, 269);
        run(1000);
        tap(400, 240);
        tap(80, 408);
        waitForLoad();
        assertEquals(500, screen().screenId);
        assertNull(GameplayView.currentScreen);
        run(500);
    }

    @Test
    public void backLeadsOutOfEachScreen() {
        launchToMenu();
        opensAndBacks(145, 330, 508, 501);
        opensAndBacks(315, 330, 504, 501);
        opensAndBacks(485, 330, 502, 501);
        opensAndBacks(400, 190, 509, 501);
        // Back from episode one's level select returns to the episode select, 509, unlike episodes
        // two and three below.
        tap(400, 190);
        tap(160, 269);
        run(1000);
        assertTrue(screen() instanceof ViewLevelSelectEpisodeOne);
        back();
        assertEquals(509, screen().screenId);
    }

    @Test
    public void backInALevelPausesIt() {
        launchToMenu();
        tap(400, 190);
        playFirstLevel();
        back();
        // Back during play does not leave the level; overlay 401 covers the play instead.
        assertEquals(401, GameplayView.currentScreen.screenId);
    }

    /** Their on-screen back buttons lead to the episode select; their back key goes to the menu. */
    @Test
    public void backKeyInEpisodeTwoAndThreeLevelSelectsGoesToTheMenu() {
        launchToMenu();
        // Marks episodes two and three as unlocked, so their nodes open straight to their level
        // selects.
        Preferences.put("Episode_2", "true");
        Preferences.put("Episode_3", "true");
        tap(400, 190);
        opensAndBacks(400, 269, 510, 501);
        tap(400, 190);
        opensAndBacks(640, 269, 513, 501);
    }

    /** Fruits, sound, the treasure, a bought episode and a cleared level are all kept. */
    @Test
    public void progressOutlivesARestart() {
        launchToMenu();
        tap(80, 420);
        tap(400, 290);
        run(300);
        tap(60, 60);
        tap(400, 190);
        // Episode two's node asks before it opens, and the two answers get past its dialogs. After
        // the restart, the same tap must open 510 with no new dialog.
        tap(400, 269);
        answer(0);
        answer(0);
        playFirstLevel();
        walkTo(2900);
        assertEquals(404, GameplayView.currentScreen.screenId);
        int fruits = PlayerInventory.getFruitCount();
        launcher.pause().stop().destroy();

        launchToMenu();
        assertEquals(fruits, PlayerInventory.getFruitCount());
        assertFalse(GameController.soundEnabled);
        assertFalse(ViewMenu.treasureReady);
        tap(400, 190);
        tap(160, 269);
        run(1000);
        assertTrue(ViewLevelSelectEpisodeOne.levelNodes.get(0).completed);
        assertTrue(ViewLevelSelectEpisodeOne.levelNodes.get(1).unlocked);
        back();
        // Kept so the check at the end can prove the second tap on episode two raised no dialog.
        Object lastDialog = ShadowDialog.getLatestDialog();
        tap(400, 269);
        run(1000);
        assertEquals(510, screen().screenId);
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }
}
