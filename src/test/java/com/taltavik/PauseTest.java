/*
 * Opens the first level, pauses it through the corner pause button and drives each pause-screen
 * control: resume, restart and quit with their confirmation dialogs, the store, the three toggles
 * and the controls editor. Assertions read GameplayView.currentScreen for the overlay on the
 * level, screen() for the top screen, and preference keys for what is saved. The toggle test
 * destroys the activity and launches again to check the flags after a restart.
 */
package com.taltavik;

import android.view.MotionEvent;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pause screen (401) over a level: resume, restart, quit to the level select (the pause
 * skeleton's boxes at x 400, y 150, 250 and 350), the saved music, sound and vibration toggles,
 * and the controls editor (403).
 */
public class PauseTest extends GameTest {
    /** The map loads on the game's loading thread, in real time; the level then settles. */
    private static void waitForLevel() {
        waitForLoad();
        run(1000);
        // A null overlay means the level is playing with nothing on top of it.
        assertNull(GameplayView.currentScreen);
    }

    private void pause() {
        // The pause button sits in the top-right corner of an 800-wide layout, so its centre is at
        // x 800 minus half its width and y half its height.
        tap(800 - (int) Assets.pauseButton.getWidth() / 2, (int) Assets.pauseButton.getHeight() / 2);
        assertEquals(401, GameplayView.currentScreen.screenId);
    }

    @Test
    public void pauseResumesRestartsAndQuitsToTheLevelSelect() {
        openFirstLevel();
        // One and a half button heights down lies just below the button, so this tap must not
        // pause.
        tap(800 - (int) Assets.pauseButton.getWidth() / 2, (int) (Assets.pauseButton.getHeight() * 1.5f));
        assertNull("a tap below the pause button", GameplayView.currentScreen);
        pause();
        tap(400, 150);
        run(700);
        assertNull(GameplayView.currentScreen);

        // Back during play opens the pause screen as well.
        back();
        assertEquals(401, GameplayView.currentScreen.screenId);
        Object level = screen();
        tap(400, 250);
        run(700);
        // Answering 0 confirms the restart. The restarted level is a new screen object showing
        // overlay 400 again, which is why waitForLevel runs before pausing it.
        answer(0);
        assertNotSame(level, screen());
        assertEquals(500, screen().screenId);
        assertEquals(400, GameplayView.currentScreen.screenId);

        waitForLevel();
        pause();
        tap(400, 350);
        run(700);
        answer(0);
        assertTrue(screen() instanceof ViewLevelSelectEpisodeOne);
    }

    @Test
    public void storeButtonAsksThenOpensTheStore() {
        openFirstLevel();
        pause();
        tap(720, 144);
        answer(0);
        assertEquals(508, screen().screenId);
    }

    @Test
    public void answeringNoKeepsThePause() {
        openFirstLevel();
        pause();
        Object level = screen();
        tap(400, 350);
        run(700);
        // Answering 1 declines both quit and restart, leaving the same level object under the
        // pause screen.
        answer(1);
        tap(400, 250);
        run(700);
        answer(1);
        assertEquals(level, screen());
        assertEquals(401, GameplayView.currentScreen.screenId);
    }

    @Test
    public void musicSoundAndVibrationTogglesAreSavedAndKeptOverARestart() {
        openFirstLevel();
        pause();
        tap(720, 336);
        tap(720, 432);
        tap(616, 48);
        assertFalse(GameController.musicEnabled);
        assertFalse(GameController.soundEnabled);
        assertFalse(GameController.gameReady);
        assertEquals("false", Preferences.getString("isMusicEnabled", null));
        assertEquals("false", Preferences.getString("isSoundEnabled", null));
        assertEquals("false", Preferences.getString("isVibrateEnabled", null));

        // After the activity is destroyed and a fresh one launched to the menu, the three flags
        // must still read false.
        launcher.pause().stop().destroy();
        launchToMenu();
        assertFalse(GameController.musicEnabled);
        assertFalse(GameController.soundEnabled);
        assertFalse(GameController.gameReady);
    }

    @Test
    public void controlsEditorMovesAButtonThatKeepsItsPlace() {
        openFirstLevel();
        pause();
        tap(720, 240);
        assertEquals(403, GameplayView.currentScreen.screenId);
        // touchHeldFlag is cleared by hand, so the checks below see only what these touches set.
        // Inside the editor, a press on a control must not set it.
        SceneManager.touchHeldFlag = false;
        touch(MotionEvent.ACTION_DOWN, 725, 375);
        run(50);
        assertFalse(SceneManager.touchHeldFlag);
        touch(MotionEvent.ACTION_MOVE, 680, 300);
        run(50);
        touch(MotionEvent.ACTION_MOVE, 650, 200);
        run(50);
        touch(MotionEvent.ACTION_UP, 650, 200);
        run(100);
        tap(720, 48);
        assertEquals(401, GameplayView.currentScreen.screenId);
        // Closing the editor with 720, 48 saves the dragged button's final position as float
        // strings, 650.0 and 200.0.
        assertEquals("650.0", Preferences.getString("jumpPositionX", null));
        assertEquals("200.0", Preferences.getString("jumpPositionY", null));

        back();
        SceneManager.touchHeldFlag = false;
        touch(MotionEvent.ACTION_DOWN, 650, 150);
        run(50);
        // In play, a press at 650, 150 near the moved jump button sets the flag, so the button
        // responds at its new place.
        assertTrue(SceneManager.touchHeldFlag);
        touch(MotionEvent.ACTION_UP, 650, 150);

        pause();
        tap(720, 240);
        // The tap at 80, 48 resets the layout and 720, 48 closes and saves the editor, so
        // jumpPositionY returns to 375.0, where the first drag began.
        tap(80, 48);
        tap(720, 48);
        assertEquals("reset puts the jump back in its place", "375.0", Preferences.getString("jumpPositionY", null));
    }
}
