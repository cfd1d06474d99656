/*
 * Each test plays level 1-1 or the menu with the static Logger.enabled switched on or off. It
 * drives the debug controls through taps, the 3 key, and Robolectric's dialog and toast shadows.
 * Options are checked through Logger.isEnabled, and the debug menu's shown code through its
 * codeString field, read by reflection. The level select tests relaunch the activity to show that
 * a pick is saved. The quit test reads the activity's finishing state after each answer.
 */
package com.taltavik;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.screens.DebugMenu;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A debug build (Logger.enabled) opens the debug menu from a level and the debug level
 * select from episode one; Android dialogs and text input answer the screen that asked.
 */
public class DebugDialogTest extends GameTest {
    /**
     * Logger.enabled is static and outlives a test, so switching it off here keeps a debug build
     * from carrying into the next test.
     */
    @After
    public void debugOff() {
        Logger.enabled = false;
    }

    /** Opens the debug level select (505 in a debug build) from the menu. */
    private void debugLevelSelect() {
        // Set before the taps, so the episode-one tap leads to the debug level select.
        GameController.useAltScreen = true;
        tap(400, 190);
        tap(160, 269);
        run(1500);
    }

    private void playLevel(boolean debugBuild) {
        Logger.enabled = debugBuild;
        openFirstLevel();
        assertNull(GameplayView.currentScreen);
    }

    private void pressKey3() {
        hold(KeyEvent.KEYCODE_3, true);
        hold(KeyEvent.KEYCODE_3, false);
        run(100);
    }

    @Test
    public void debugButtonOpensTheDebugMenuWhoseConfirmSetsTheOptions() {
        playLevel(true);
        // The option's value is read rather than assumed, so the check after confirm holds
        // whichever way it began. Per that check, (160, 302) flips Infinite HP and (640, 451)
        // confirms.
        boolean infiniteHp = Logger.isEnabled("Infinite HP");
        tap(400, 48);
        assertTrue(GameplayView.currentScreen instanceof DebugMenu);
        tap(160, 302);
        tap(640, 451);
        assertNull(GameplayView.currentScreen);
        assertEquals(!infiniteHp, Logger.isEnabled("Infinite HP"));
    }

    @Test
    public void cancelKeepsTheOptionsAndClearAllSparesTopLevelDebug() {
        playLevel(true);
        boolean ruler = Logger.isEnabled("Ruler");
        // After a change at (480, 24), Cancel at (160, 451) must leave Ruler as it was read above.
        tap(400, 48);
        tap(480, 24);
        tap(160, 451);
        assertNull(GameplayView.currentScreen);
        assertEquals(ruler, Logger.isEnabled("Ruler"));

        tap(400, 48);
        tap(480, 24);
        // (320, 24) clears every option except Top Level Debug, which stays on after the confirm.
        tap(320, 24);
        tap(640, 451);
        assertTrue(Logger.isEnabled("Top Level Debug (9)"));
        assertFalse(Logger.isEnabled("Ruler"));
        assertFalse(Logger.isEnabled("HEAT MAP"));
    }

    @Test
    public void debugKeySkipsToTheNextStageAndACornerTapOffersAnObject() {
        playLevel(true);
        // In a debug build, the corner tap answers with a toast, and key 3 loads 1-2 with overlay
        // 400 over it.
        tap(40, 40);
        assertEquals("Add Object", ShadowToast.getTextOfLatestToast());
        pressKey3();
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
        assertEquals(400, GameplayView.currentScreen.screenId);
    }

    @Test
    public void withoutADebugBuildNoDebugControlAnswers() {
        playLevel(false);
        tap(40, 40);
        tap(400, 48);
        // Every control the debug tests use is tried here; none may show a toast, open an overlay
        // or change the map.
        pressKey3();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(GameplayView.currentScreen);
        assertEquals("maps/episodes/episode1/W1L1P1/W1L1P1.map", LevelManager.getMapPath());
    }

    /** Taps Enter Code, types the code and presses Ok; the text goes back to the debug menu. */
    private void enterCode(String code) {
        tap(640, 24);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Code", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        // Ok must close the dialog and leave the debug menu, the screen that asked, showing.
        assertFalse(dialog.isShowing());
        assertTrue(GameplayView.currentScreen instanceof DebugMenu);
    }

    /** The code the debug menu shows. */
    private static String codeShown() throws ReflectiveOperationException {
        Field code = DebugMenu.class.getDeclaredField("codeString");
        code.setAccessible(true);
        return (String) code.get(GameplayView.currentScreen);
    }

    @Test
    public void anEnteredCodeSetsTheOptionsItEncodesAndTheCodeShown() throws ReflectiveOperationException {
        playLevel(true);
        tap(400, 48);
        // Below the leading 1 the first option (Top Level Debug) is the top bit, the last (HEAT
        // MAP) bit 0: 82001 is Ruler and HEAT MAP.
        enterCode("82001");
        assertEquals("82001", codeShown());
        tap(640, 451);
        assertTrue(Logger.isEnabled("Ruler"));
        assertTrue(Logger.isEnabled("HEAT MAP"));
        assertFalse(Logger.isEnabled("Infinite HP"));
        assertFalse(Logger.isEnabled("Top Level Debug (9)"));

        tap(400, 48);
        tap(160, 302);
        String code = codeShown();
        // Clear All wipes the options, so only the code entered next can turn Infinite HP, Ruler
        // and HEAT MAP back on.
        tap(320, 24);
        enterCode(code);
        assertEquals(code, codeShown());
        tap(640, 451);
        assertTrue(Logger.isEnabled("Infinite HP"));
        assertTrue(Logger.isEnabled("Ruler"));
        assertTrue(Logger.isEnabled("HEAT MAP"));
        assertFalse(errorReported());
    }

    @Test
    public void debugLevelSelectStartsThePickAndRemembersItAcrossRuns() {
        launchToMenu();
        debugLevelSelect();
        // Picks a level and starts it. After the relaunch, the start tap alone must load the same
        // 1-2 map, which shows the pick was saved.
        tap(160, 192);
        tap(222, 264);
        tap(400, 432);
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
        launcher.pause().stop().destroy();

        launchToMenu();
        debugLevelSelect();
        tap(400, 432);
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
    }

    @Test
    public void debugLevelSelectClearWipesThePick() {
        launchToMenu();
        debugLevelSelect();
        tap(160, 192);
        // (240, 432) clears the pick, so the start tap then loads level id 0.
        tap(240, 432);
        tap(400, 432);
        assertEquals(0, LevelManager.getLevelId());
    }

    @Test
    public void quitDialogAnswersReachTheMenu() {
        launchToMenu();
        // Back on the menu asks to quit. Answer 1 keeps the activity running; a second back raises
        // a new dialog, and its answer 0 finishes the activity.
        back();
        Object first = ShadowDialog.getLatestDialog();
        answer(1);
        assertFalse(launcher.get().isFinishing());
        back();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        answer(0);
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void debugOverlayDrawsWithoutErrors() {
        // Runs the menu for half a second with the debug overlay drawn, then checks that no error
        // was reported.
        Logger.enabled = true;
        launchToMenu();
        run(500);
        assertFalse(errorReported());
    }
}
