/*
 * Drives the first level to its exit door and checks what clearing it saves: the completed flag,
 * the next level's key and LatestUnlocked. It then checks that Next loads the second map, and that
 * its player can run, keep moving under a held touch and jump. The second test starts with a later
 * level already recorded as latest, and checks that clearing level one leaves that record alone.
 */
package com.taltavik;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The exit door clears the level (404), which marks it completed and unlocks the next one;
 * Next opens that level, which plays.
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

        // The tap at 400, 264 is Next on the cleared screen. The top screen must be a different
        // object from the level kept above, so the next level is built anew rather than the old
        // one reused.
        tap(400, 264);
        assertNotSame(level, screen());
        assertEquals(500, screen().screenId);
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
        waitForLoad();
        Player player = GameplayView.player;
        assertEquals(200, player.position.x, 1);

        // Letting the level settle first gives the player time to land, so ground is the resting
        // height the jump below is measured against.
        run(1000);
        float ground = player.position.y;
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        run(1000);
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        assertTrue(player.position.x > 250);
        float x = player.position.x;
        // A touch held at 240, 440 must push the player more than 50 units further right in one
        // second, as the held key did.
        touch(MotionEvent.ACTION_DOWN, 240, 440);
        run(1000);
        touch(MotionEvent.ACTION_UP, 240, 440);
        assertTrue(player.position.x > x + 50);
        hold(KeyEvent.KEYCODE_DPAD_UP, true);
        run(300);
        hold(KeyEvent.KEYCODE_DPAD_UP, false);
        // The player's y must fall more than 20 below ground, so a jump shows as a smaller y.
        assertTrue(player.position.y < ground - 20);
    }

    @Test
    public void clearingAgainKeepsTheLatestUnlockedLevel() {
        openFirstLevel();
        // Recording W1L3P1 as latest before clearing makes the check below show that clearing an
        // earlier level does not move LatestUnlocked back to W1L2P1.
        Preferences.setString("W1L2P1", "DONE");
        Preferences.setString("LatestUnlocked", "W1L3P1");
        walkTo(2900);
        assertEquals(404, GameplayView.currentScreen.screenId);
        assertEquals("W1L3P1", Preferences.getString("LatestUnlocked", null));
    }
}
