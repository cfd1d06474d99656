/*
 * Each test opens an episode-one level from its node on the level map and steers the player with
 * arrow keys held and released through GameTest. It then checks positions, static state and saved
 * preferences. openNode marks the earlier levels done so the node is open, drags the map and taps
 * the node. runTo holds right and jumps wherever the player stops, returning at a target x or when
 * an overlay appears; the key stays held until stop releases it. Waits are loops of run calls in
 * small steps with a time cap, so a level that misbehaves fails a check instead of hanging.
 */
package com.taltavik;

import android.view.KeyEvent;

import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.GenieEnemy;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.StoryScreen;
import com.taltavik.newgameproject.playerstate.HangState;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerState;
import com.taltavik.newgameproject.playerstate.SeahorsePetState;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Levels 1-2 and 1-3 open from their nodes and play through to their doors by
 * the player's keys; the objects they place work as their code sets out; 1-2's shop door opens the
 * in-game shop (409).
 */
public class EpisodeOneLevelsTest extends GameTest {
    /**
     * Least y the player reaches during runTo, since y grows downward. It starts at 0 and only
     * falls, so a test sets it higher before the climb it measures.
     */
    private float highest;

    /** Menu, Play, episode one with the levels up to node drags + 1 unlocked; drags the map left and taps that node. */
    private void openNode(int drags, int x, int fruits) {
        launchToMenu();
        // Marks W1L2P1 through W1L(drags+1)P1 as done. With drags 2 this sets W1L2P1 and W1L3P1;
        // with drags 0 it sets none, since the loop starts at 2.
        for (int i = 2; i <= drags + 1; i++) Preferences.setString("W1L" + i + "P1", "DONE");
        PlayerInventory.setFruitCount(fruits);
        tap(400, 190);
        tap(160, 269);
        run(1000);
        // The drags bring the later nodes into view before the tap at (x, 240).
        for (int i = 0; i < drags; i++) dragLeft();
        tap(x, 240);
        waitForLoad();
        run(1000);
    }

    /**
     * Holds the key for 48 ms, then allows 16 ms after the release before anything else runs.
     */
    private void press(int code) {
        hold(code, true);
        run(48);
        hold(code, false);
        run(16);
    }

    /**
     * Holds right until the player passes x, jumping where something stops it, or a screen covers
     * the play; notes the highest point (least y) reached.
     */
    private void runTo(float x) {
        // The right key is still held when this returns; callers release it with stop.
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        // The 20000 ms cap in 32 ms steps ends the loop after at most 625 steps, even if the
        // player never reaches x.
        for (int t = 0; t < 20000 && GameplayView.player.position.x < x && GameplayView.currentScreen == null; t += 32) {
            float from = GameplayView.player.position.x;
            run(32);
            highest = Math.min(highest, GameplayView.player.position.y);
            // An x unchanged over 32 ms is taken to mean something is in the way; a jump followed
            // by half a second in the air gets past it.
            if (GameplayView.player.position.x == from) {
                press(KeyEvent.KEYCODE_DPAD_UP);
                run(500);
            }
        }
    }

    private void stop() {
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        run(500);
    }

    private static Entity placed(String name) {
        return GameMap.entityLookup.get(name);
    }

    @Test
    public void levelTwoPlaysThroughFromItsNode() {
        openNode(1, 420, 0);
        assertEquals("maps/episodes/episode1/W1L2P1/W1L2P1.map", LevelManager.getMapPath());
        int lives = Player.lives;
        runTo(1100);
        assertEquals("the genie bottles let out two genies", 2, count(GenieEnemy.class));
        assertTrue("the glide leaf is taken", Player.isChallengeMode);
        runTo(3000);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        runTo(7100);
        // Reset just before the springs, so the final check measures only their throw. 350 lies
        // well below the height that check needs, y under 100.
        highest = 350;
        press(KeyEvent.KEYCODE_DPAD_UP);
        runTo(8830);
        stop();
        Entity box = placed("HEAVYBOX_1");
        // The first throw-key press picks up the heavy box, making it the active character; a
        // second press throws it.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        run(1000);
        assertSame("the heavy box is picked up", box, PlayerState.activeCharacter);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        run(1500);
        assertNull(PlayerState.activeCharacter);
        assertTrue("and thrown ahead onto the ground", box.position.x > 9000 && ((GameObject) box).grounded);
        runTo(9400);
        stop();
        assertEquals(404, GameplayView.currentScreen.screenId);
        // Reaching the door saves 1-3 as the latest unlocked level. It also gives 7 fruits,
        // counted from 0, and 3 more lives than at the start.
        assertEquals("W1L3P1", Preferences.getString("LatestUnlocked", null));
        assertEquals(7, PlayerInventory.getFruitCount());
        assertEquals(lives + 3, Player.lives);
        assertTrue("the springs throw the player up", highest < 100);
        assertFalse(errorReported());
    }

    /** The genies out of 1-2's bottles protect the player for their time, then the ape hurts again. */
    @Test
    public void aGeniesProtectionEndsWithItsTime() {
        openNode(1, 420, 0);
        runTo(1100);
        stop();
        // A non-zero movementState is the genie's protection. It must be back at 0 one second
        // after maleGenieTime seconds have passed.
        assertTrue("the genie protects the player", Player.movementState != 0);
        run(AnimIds.maleGenieTime * 1000 + 1000);
        assertEquals("its time is up", 0, Player.movementState);
        Player player = GameplayView.player;
        runTo(2700);
        stop();
        run(4000); // the health pickups on the way give a 4 s blink in which nothing hurts
        int health = player.health;
        runTo(3300);
        assertTrue("the ape hurts again", player.health < health);
    }

    /** Lets ms pass and gives how far o got from where it was meanwhile, at most. */
    private static float farthest(GameObject o, int ms) {
        // Distance is |dx| + |dy| from the start point, and the largest value seen is kept. A move
        // 15 right and 10 down gives 25, even if the object then comes back.
        float x = o.position.x, y = o.position.y, d = 0;
        for (int t = 0; t < ms; t += 16) {
            run(16);
            d = Math.max(d, Math.abs(o.position.x - x) + Math.abs(o.position.y - y));
        }
        return d;
    }

    /**
     * On the way to 1-3's door the water kinds swim as their code sets out: the octus keeps afloat,
     * a stone thrown at it hits it and touching it hurts; the moving fishy keeps to its fish area,
     * the shark rides its carrier's loop, the angler fish and the puffzy follow their paths.
     */
    @Test
    public void levelThreePlaysThroughFromItsNodeAndNextOpensTheBossLevel() {
        openNode(2, 440, 0);
        assertEquals("maps/episodes/episode1/W1L3P1/W1L3P1.map", LevelManager.getMapPath());
        // Sets the weapon type to 0 and the ammo to 99, so the throw below has stones to use.
        PlayerInventory.setWeaponType(0);
        PlayerInventory.setWeaponAmmo(99);
        runTo(1500);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        runTo(2600);
        stop();
        Player player = GameplayView.player;
        GameObject octus = (GameObject) placed("EnemyOctusStand_7");
        int health = player.health;
        // Swims up, with y falling, until the player is within 70 of the octus's height, then
        // throws.
        hold(KeyEvent.KEYCODE_DPAD_UP, true);
        for (int t = 0; t < 3000 && player.position.y > octus.position.y + 70; t += 16) run(16);
        hold(KeyEvent.KEYCODE_DPAD_UP, false);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // The octus starts at health 3, so any drop shows the stone landed.
        for (int t = 0; t < 2000 && octus.health == 3; t += 16) run(16);
        assertTrue("a stone hits the octus", octus.health < 3);
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        for (int t = 0; t < 3000 && player.health == health; t += 16) {
            // Up is held only while the player is below the octus, keeping the player level with
            // it while moving right into it.
            hold(KeyEvent.KEYCODE_DPAD_UP, player.position.y > octus.position.y);
            run(16);
        }
        hold(KeyEvent.KEYCODE_DPAD_UP, false);
        assertTrue("touching it hurts", player.health < health);
        assertTrue("it swims where it was placed", octus.position.y < 300);

        runTo(5500);
        stop();
        GameObject fishy = (GameObject) placed("EnemyFishyMoving_1"), shark = (GameObject) placed("EnemySharkPathFollowing_4");
        GameObject angler = (GameObject) placed("EnemyAnglerFishPathFollowing_1"), puffzy = (GameObject) placed("EnemyPuffzy_2");
        assertTrue("the fishy keeps to its area", fishy.position.x > 4300 && fishy.position.x < 4700);
        // Ranges are used rather than points because these objects keep moving, and the check
        // samples them wherever they happen to be.
        assertTrue("the shark rides its carrier's loop", shark.position.x > 5090 && shark.position.x < 5330 && shark.position.y > 130 && shark.position.y < 210);
        assertTrue("the angler fish swims along its path", farthest(angler, 1000) > 20 && angler.position.x >= 5750 && angler.position.x <= 5950 && angler.position.y >= 150 && angler.position.y <= 200);
        assertTrue("the puffzy follows its path", farthest(puffzy, 1000) > 20 && puffzy.position.x == 6150 && puffzy.position.y >= 150);
        runTo(7200);
        stop();
        assertEquals(404, GameplayView.currentScreen.screenId);
        assertEquals(4, PlayerInventory.getFruitCount());
        // The tap on end overlay 404 shows the story screen first, with the map of the level after
        // 1-3, W1L6P1, already loaded.
        tap(400, 264);
        assertTrue(screen() instanceof StoryScreen);
        assertEquals("maps/episodes/episode1/W1L6P1/W1L6P1.map", LevelManager.getMapPath());
        assertFalse(errorReported());
    }

    @Test
    public void theSeahorseIsRiddenInTheWater() {
        openNode(2, 440, 0);
        hold(KeyEvent.KEYCODE_DPAD_LEFT, true);
        // Riding replaces GameplayView.player with a SeahorsePetState, so the player is read again
        // after the wait rather than kept from before.
        for (int t = 0; t < 3000 && !(GameplayView.player instanceof SeahorsePetState); t += 16) run(16);
        hold(KeyEvent.KEYCODE_DPAD_LEFT, false);
        assertTrue(GameplayView.player instanceof SeahorsePetState);
        float x = GameplayView.player.position.x, furthest = x;
        hold(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        for (int t = 0; t < 3000; t += 16) {
            run(16);
            furthest = Math.max(furthest, GameplayView.player.position.x);
        }
        assertTrue("the seahorse swims where it is steered", furthest > x + 100);
        assertFalse(errorReported());
    }

    /** Level 1-2 from its node, to its shop door, and the throw key there: the door opens the shop. */
    private void enterShop(int fruits) {
        openNode(1, 420, fruits);
        runTo(430);
        stop();
        // At the shop door, the throw key enters the shop instead of throwing.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int t = 0; t < 3000 && GameplayView.currentScreen == null; t += 16) run(16);
        assertEquals(409, GameplayView.currentScreen.screenId);
    }

    @Test
    public void theShopDoorOpensTheShopWhichSellsASkinForFruitsAndBackReturnsToPlay() {
        enterShop(5000);
        // The check does not depend on which skin this tap buys; it accepts any of the three. Each
        // skin's store id and price come from the parallel arrays below. For example, MUMMY gives
        // i 1, STORE_ITEM_3, and 5000 - 2000 = 3000 fruits left.
        tap(152, 206);
        answer(0);
        String skin = Preferences.get("PLAYER_SKIN_STORAGE", null);
        int i = Arrays.asList("WARRIOR", "MUMMY", "SANTA").indexOf(skin);
        int[] ids = {2, 3, 40}, prices = {1000, 2000, 0};
        assertEquals("0", Preferences.get("STORE_ITEM_" + ids[i], null));
        assertEquals(5000 - prices[i], PlayerInventory.getFruitCount());
        assertEquals("" + (5000 - prices[i]), Preferences.get("STORE_FRUIT_COUNT", null));
        // Back closes the shop overlay, and play must go on: the player still runs more than 100
        // further.
        back();
        assertNull(GameplayView.currentScreen);
        float x = GameplayView.player.position.x;
        runTo(x + 200);
        assertTrue(GameplayView.player.position.x > x + 100);
        assertFalse(errorReported());
    }

    @Test
    public void theShopSaysWhenFruitsAreTooFew() {
        enterShop(0);
        tap(152, 206);
        answer(0);
        assertEquals("You don't have enough fruits to buy this item.", dialogMessage());
        // A failed purchase saves no skin and takes no fruits.
        assertNull(Preferences.get("PLAYER_SKIN_STORAGE", null));
        assertEquals(0, PlayerInventory.getFruitCount());
    }

    /** Waits until the named object is left of x, with up to 10 s. */
    private static void waitUntilLeftOf(String name, float x) {
        // Returns after 10 s even if the object never passes x.
        for (int t = 0; t < 10000 && placed(name).position.x > x; t += 16) run(16);
    }

    @Test
    public void platformsCarryAndDropThePlayerAndARopeIsGrabbed() {
        openNode(1, 420, 0);
        runTo(3000);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        runTo(3700);
        press(KeyEvent.KEYCODE_DPAD_UP);
        // Waits up to 2 s for the landing before the height checks.
        for (int t = 0; t < 2000 && !GameplayView.player.grounded; t += 16) run(16);
        stop();
        Player player = GameplayView.player;
        assertTrue("the player stands on the collapsing platform", player.position.y < 300);
        run(1500);
        // After 1.5 s the collapsing platform must have dropped the player below y 270.
        assertTrue("and then gives way under the player", player.position.y > 270);

        runTo(4300);
        stop();
        // The jump at 4400 is timed for when the path platform has moved left of 4620.
        waitUntilLeftOf("PathPlatform_1", 4620);
        runTo(4400);
        press(KeyEvent.KEYCODE_DPAD_UP);
        run(600);
        stop();
        float x = player.position.x;
        run(1000);
        assertTrue("the path platform carries the player", player.position.x > x + 50 && player.position.y < 300);

        runTo(5180);
        stop();
        press(KeyEvent.KEYCODE_DPAD_UP);
        // Waits up to 1 s for the hang state the rope puts the player in.
        for (int t = 0; t < 1000 && !(player.stateMachine.currentState instanceof HangState); t += 16) run(16);
        assertTrue("a rope is grabbed", player.stateMachine.currentState instanceof HangState);
        run(300);
        float ropeX = player.position.x;
        // A jump lets go of the rope. Its swing must then have carried the player more than 60
        // from where the player hung.
        press(KeyEvent.KEYCODE_DPAD_UP);
        run(1500);
        assertFalse("a jump lets go of the rope", player.stateMachine.currentState instanceof HangState);
        assertTrue("and the swing carries the player off it", Math.abs(player.position.x - ropeX) > 60);
        assertFalse(errorReported());
    }
}
