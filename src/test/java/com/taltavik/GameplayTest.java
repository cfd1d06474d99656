/*
 * Opens level 1-1 through playFirstLevel and drives the player with HUD touches and with the
 * activity's key handlers. The results are read straight from GameplayView.player, the map's
 * entity list, the static Player.lives and PlayerInventory. The tests cover jumping, walking into
 * the ape, throwing a stone, and the three HUD quick-buys at x 520, 600 and 680 with enough and
 * with too few fruits.
 */
package com.taltavik;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The first level loads behind the loading overlay (400) and plays: keys and the HUD move,
 * jump and shoot, fruits count, the ape hurts, and the HUD quick-buys spend fruits.
 */
public class GameplayTest extends GameTest {
    /** The first level with the player landed and the quick-buy cooldowns (1 s) run out. */
    private void playFirstLevel() {
        openFirstLevel();
        run(1000);
    }

    /**
     * One 16 ms frame runs after each key change, so a press and its release land in separate
     * frames instead of one.
     */
    private void key(int code, boolean down) {
        hold(code, down);
        run(16);
    }

    @Test
    public void firstLevelPlaysWithTheHud() {
        playFirstLevel();
        assertEquals(500, screen().screenId);
        assertNull("the loading overlay is gone", GameplayView.currentScreen);
        assertEquals("maps/episodes/episode1/W1L1P1/W1L1P1.map", LevelManager.getMapPath());
        Player player = GameplayView.player;
        float ground = player.position.y;
        int fruits = PlayerInventory.getFruitCount(), health = player.health;

        // A smaller y means higher on screen. After 700 ms of holding this spot the player must be
        // above the ground y, and the 1500 ms after release lets it land again.
        touch(MotionEvent.ACTION_DOWN, 725, 375);
        run(700);
        assertTrue(player.position.y < ground);
        touch(MotionEvent.ACTION_UP, 725, 375);
        run(1500);

        // The HUD right arrow is held until health drops, for at most 6 s. By then the player must
        // have passed x 700, picked up exactly two fruits on the way and lost exactly one health
        // point to the ape.
        touch(MotionEvent.ACTION_DOWN, 240, 440);
        for (int t = 0; t < 6000 && player.health == health; t += 100) run(100);
        run(500);
        touch(MotionEvent.ACTION_UP, 240, 440);
        assertTrue(player.position.x > 700);
        assertEquals(fruits + 2, PlayerInventory.getFruitCount());
        assertEquals(health - 1, player.health);
    }

    @Test
    public void keysMoveJumpAndShoot() {
        playFirstLevel();
        Player player = GameplayView.player;
        float x = player.position.x, ground = player.position.y;
        key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        run(1500);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        assertTrue(player.position.x > x);

        key(KeyEvent.KEYCODE_DPAD_UP, true);
        key(KeyEvent.KEYCODE_DPAD_UP, false);
        run(200);
        assertTrue(player.position.y < ground);
        run(1500);
        // After 1.5 s the jump has ended, and the player must be back within 1 unit of the
        // starting ground y.
        assertEquals(ground, player.position.y, 1);

        // With weapon 0 and 5 ammo, a single down-key press must throw one stone. That leaves 4
        // ammo and adds exactly one entity to the map.
        PlayerInventory.setWeaponType(0);
        PlayerInventory.setWeaponAmmo(5);
        int entities = GameplayView.map.allEntities.size();
        key(KeyEvent.KEYCODE_DPAD_DOWN, true);
        key(KeyEvent.KEYCODE_DPAD_DOWN, false);
        assertEquals(4, PlayerInventory.getWeaponAmmo());
        assertEquals(entities + 1, GameplayView.map.allEntities.size());
    }

    @Test
    public void quickBuysSpendFruits() {
        playFirstLevel();
        Player player = GameplayView.player;
        int lives = Player.lives;
        PlayerInventory.setFruitCount(1000);
        tap(520, 24);
        assertEquals("a full health bar is not refilled", 1000, PlayerInventory.getFruitCount());

        // Health is lowered to 2, then a second runs so the quick-buy cooldown lapses before the
        // next tap. The refill restores AnimIds.playerHp, and the test only requires that it cost
        // some fruits.
        player.health = 2;
        run(1000);
        tap(520, 24);
        assertEquals(AnimIds.playerHp, player.health);
        int fruits = PlayerInventory.getFruitCount();
        assertTrue(fruits < 1000);

        // The ammo buy must set ammo to 10 and cost the first entry of AnimIds.refillCosts. The
        // life buy must add one to Player.lives and cost AnimIds.lifeCost.
        tap(600, 24);
        assertEquals(10, PlayerInventory.getWeaponAmmo());
        assertEquals(fruits - AnimIds.refillCosts[0], PlayerInventory.getFruitCount());
        fruits = PlayerInventory.getFruitCount();

        tap(680, 24);
        assertEquals(lives + 1, Player.lives);
        assertEquals(fruits - AnimIds.lifeCost, PlayerInventory.getFruitCount());
    }

    @Test
    public void quickBuysWithTooFewFruitsBuyNothing() {
        playFirstLevel();
        Player player = GameplayView.player;
        int lives = Player.lives;
        // With zero fruits each of the three taps must change nothing: health stays 2, ammo 0,
        // lives unchanged and fruits 0.
        PlayerInventory.setFruitCount(0);
        player.health = 2;
        tap(520, 24);
        tap(600, 24);
        tap(680, 24);
        assertEquals(2, player.health);
        assertEquals(0, PlayerInventory.getWeaponAmmo());
        assertEquals(lives, Player.lives);
        assertEquals(0, PlayerInventory.getFruitCount());
    }
}
