package com.taltavik;

import android.view.MotionEvent;

import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Boss rush, once bought in the store (StoreTest buys it; here it is set as bought), starts
 * from the menu's Boss Rush button on a boss level with one life, and a death ends in its over
 * screen (408), whose Restart starts a new run that plays.
 */
public class BossRushTest extends GameTest {
    /** Saves boss rush as bought, as the store does, and starts the app again to its menu. */
    private void launchWithBossRushBought() {
        launch();
        Preferences.put("BOSS_RUSH_UNLOCKED", "true");
        launcher.pause().stop().destroy();
        launchToMenu();
    }

    /** Taps Boss Rush and waits for the level to load. */
    private void startBossRush() {
        tap(655, 330);
        waitForBossLevel();
        assertEquals(1, Player.lives);
    }

    @Test
    public void deathEndsInTheOverScreen() {
        launchWithBossRushBought();
        startBossRush();
        dieRunningRight();
    }

    @Test
    public void lockedBossRushIgnoresTheTap() {
        launchToMenu();
        tap(655, 330);
        run(200);
        assertEquals(501, screen().screenId);
    }

    @Test
    public void overScreenExitEndsTheRunAndANewRunStartsOnABossLevelAgain() {
        launchWithBossRushBought();
        startBossRush();
        dieRunningRight();
        tap(500, 303);
        assertEquals(501, screen().screenId);
        assertNull(LevelManager.sequence);
        assertFalse(LevelManager.levelActive);
        startBossRush();
    }

    @Test
    public void overScreenRestartStartsANewRun() {
        launchWithBossRushBought();
        startBossRush();
        dieRunningRight();
        tap(300, 303);
        run(200);
        assertEquals(500, screen().screenId);
        assertNotNull(LevelManager.sequence);
        assertEquals(0, LevelManager.levelCounter);
        waitForBossLevel();
        assertEquals(1, Player.lives);
        Player player = GameplayView.player;
        float x = player.position.x, ground = player.position.y;
        run(1000);
        assertEquals("the player stands on the ground", ground, player.position.y, 1);
        touch(MotionEvent.ACTION_DOWN, 240, 440);
        run(1000);
        touch(MotionEvent.ACTION_UP, 240, 440);
        assertTrue(player.position.x > x + 20);
        assertNull(GameplayView.currentScreen);
    }
}

