/*
 * Taps each main-menu button and checks by id the screen it leads to. It also checks the sound
 * toggle's saved value, and that back on the menu raises a quit dialog while the menu (501) stays.
 */
package com.taltavik;

import android.app.Dialog;
import android.widget.TextView;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameController;
import com.taltavik.jungleadventures2_prem.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The main menu opens episode select, store, help and credits, toggles sound and asks to quit. */
public class MenuTest extends GameTest {
    private void opens(int x, int y, int screenId) {
        launchToMenu();
        tap(x, y);
        // The short run lets the tapped screen take over before its id is read.
        run(200);
        assertEquals(screenId, screen().screenId);
    }

    @Test
    public void playOpensEpisodeSelect() {
        opens(400, 190, 509);
    }

    @Test
    public void storeOpensTheStore() {
        opens(145, 330, 508);
    }

    @Test
    public void helpOpensHelp() {
        opens(315, 330, 504);
    }

    @Test
    public void creditsOpensCredits() {
        opens(485, 330, 502);
    }

    @Test
    public void soundToggleFlipsAndIsSaved() {
        launchToMenu();
        boolean before = GameController.soundEnabled;
        tap(60, 60);
        assertNotEquals(before, GameController.soundEnabled);
        // The toggle's new value is saved as a string, so the key reads "true" or "false".
        assertEquals("" + GameController.soundEnabled, Preferences.getString("isSoundEnabled", null));
    }

    @Test
    public void backAsksToQuit() {
        launchToMenu();
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Only that the dialog's message view holds text is checked, not its wording.
        assertNotNull(((TextView) dialog.findViewById(R.id.message)).getText());
        assertEquals(501, screen().screenId);
    }
}
