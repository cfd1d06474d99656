package com.taltavik;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.taltavik.jungleadventures2_prem.R;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.levelselect.ViewMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Job 13: the back key on each screen, and progress kept across an app restart. */
public class BackAndRestartTest extends GameTest {
    private void opensAndBacks(int x, int y, int opened, int backTo) {
        tap(x, y);
        run(1500);
        assertEquals(opened, screen().screenId);
        back();
        assertEquals(backTo, screen().screenId);
    }

    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.buttonPanel)).getChildAt(button).performClick();
        run(200);
    }

    @Test
    public void backLeadsOutOfEachScreen() {
        launchToMenu();
        opensAndBacks(145, 330, 508, 501);
        opensAndBacks(315, 330, 504, 501);
        opensAndBacks(485, 330, 502, 501);
        opensAndBacks(400, 190, 509, 501);
        tap(400, 190);
        opensAndBacks(160, 268, 0, 509);
    }

    @Test
    public void progressOutlivesARestart() {
        launchToMenu();
        tap(80, 420);
        tap(400, 290);
        run(300);
        tap(60, 60);
        tap(400, 190);
        System.out.println("XX fruits " + PlayerInventory.getFruitCount() + " " + screen().screenId + " " + GameController.soundEnabled + " " + ViewMenu.treasureReady);
        tap(400, 268);
        run(500);
        System.out.println("XX dlg " + ShadowDialog.getLatestDialog() + " " + screen().screenId);
        press(0);
        int fruits = PlayerInventory.getFruitCount();
        launcher.pause().stop().destroy();

        launchToMenu();
        assertEquals(fruits, PlayerInventory.getFruitCount());
        assertFalse(GameController.soundEnabled);
        assertFalse(ViewMenu.treasureReady);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(400, 190);
        tap(400, 268);
        run(1500);
        assertEquals(510, screen().screenId);
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
