package com.taltavik;

import android.view.KeyEvent;

import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ape's hit on the last health costs a life and play goes on from the last checkpoint
 * (406); with no life left the game is over (405): revive for fruits, restart or exit.
 */
public class DeathTest extends GameTest {
    /** Waits until the overlay with this id covers the play. */
    private static void awaitOverlay(int id) {
        for (int t = 0; t < 8000 && (GameplayView.currentScreen == null || GameplayView.currentScreen.screenId != id); t += 16) run(16);
        assertEquals(id, GameplayView.currentScreen.screenId);
    }

    /** Walks into the ape with one health left, after earlier hits, and dies with this many lives. */
    private void dieWith(int lives) {
        PlayerStats.setLives(lives);
        GameplayView.player.health = 1;
        walkTo(1000);
    }

    /** Waits out the restart overlay, back to play. */
    private static void awaitPlay() {
        for (int t = 0; t < 5000 && GameplayView.currentScreen != null; t += 16) run(16);
        assertNull(GameplayView.currentScreen);
    }

    @Test
    public void theLastHitCostsALifeAndPlayGoesOnFromTheStart() {
        openFirstLevel();
        Player player = GameplayView.player;
        dieWith(5);
        awaitOverlay(406);
        assertEquals(4, Player.lives);
        awaitPlay();
        assertEquals(200, player.position.x, 1);
        assertEquals(5, player.health);
        assertEquals(500, screen().screenId);

        PlayerInventory.setWeaponAmmo(5);
        hold(KeyEvent.KEYCODE_DPAD_DOWN, true);
        hold(KeyEvent.KEYCODE_DPAD_DOWN, false);
        run(100);
        assertEquals("the respawned player throws", 4, PlayerInventory.getWeaponAmmo());
    }

    @Test
    public void afterTheFlowerPlayGoesOnFromIt() {
        openFirstLevel();
        walkTo(1900);
        dieWith(5);
        awaitOverlay(406);
        awaitPlay();
        assertEquals(1800, GameplayView.player.position.x, 100);
        assertEquals(4, Player.lives);
    }

    /** Save me (400, 302) opens the offer; its fruit cost (550, 202) pays for a revive. */
    private void reviveForFruits() {
        tap(400, 302);
        run(600);
        tap(550, 202);
        run(450);
    }

    @Test
    public void reviveNeedsItsFruitsAndBuysALifeBack() {
        openFirstLevel();
        dieWith(1);
        awaitOverlay(405);
        assertEquals(0, Player.lives);
        PlayerInventory.setFruitCount(1);
        reviveForFruits();
        assertEquals("You don't have enough fruits !!!.", dialogMessage());
        answer(0);
        assertEquals(0, Player.lives);
        assertEquals(405, GameplayView.currentScreen.screenId);

        PlayerInventory.setFruitCount(10);
        reviveForFruits();
        assertEquals(8, PlayerInventory.getFruitCount());
        assertEquals(1, Player.lives);
        awaitOverlay(406);
        awaitPlay();
        assertEquals(200, GameplayView.player.position.x, 1);
    }

    @Test
    public void restartPlaysTheLevelAgainWithFullLives() {
        openFirstLevel();
        GameplayView level = GameplayView.getInstance();
        dieWith(1);
        awaitOverlay(405);
        tap(400, 398);
        assertNotSame(level, screen());
        assertEquals(500, screen().screenId);
        assertEquals("maps/episodes/episode1/W1L1P1/W1L1P1.map", LevelManager.getMapPath());
        assertEquals(5, Player.lives);
        assertEquals(5, PlayerStats.getLives());
    }

    @Test
    public void exitLeavesForTheMenuWithLivesRefilled() {
        openFirstLevel();
        dieWith(1);
        awaitOverlay(405);
        tap(480, 446);
        assertTrue(screen() instanceof ViewMenu);
        assertEquals(5, PlayerStats.getLives());
    }
}
