package com.taltavik;

import android.view.KeyEvent;

import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.enemies.BouncerEnemy;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.PatrolEnemy;
import com.taltavik.newgameproject.enemies.ShooterEnemy;
import com.taltavik.newgameproject.enemies.TortoKingEnemy;
import com.taltavik.newgameproject.enemies.WebsterEnemy;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every level the episode two and three selects offer opens from its node and
 * is played through to its door by walking, jumping and throwing stones, with no error logged.
 * Its enemies stand on a platform above the way (walkers) and in the air (flyers), where a jump
 * from the step past its end reaches them. Each level also checks what its kinds rest on.
 */
public class EpisodeTwoThreeLevelsTest extends GameTest {
    /** Menu, Play, the episode at episodeX with level n bought, then a tap on its node. */
    private void openLevel(int episodeX, String nodeId, int n, String map) {
        launchToMenu();
        Preferences.put("Episode_2", "true");
        Preferences.put("Episode_3", "true");
        Preferences.put(nodeId, "DONE");
        PlayerInventory.setFruitCount(5000);
        tap(400, 190);
        tap(episodeX, 269);
        run(1000);
        for (int i = 1; i < n; i++) dragLeft();
        tap(n == 1 ? 400 : 420, 240);
        waitForLoad();
        run(1000);
        assertEquals(map, LevelManager.getMapPath());
        PlayerInventory.setWeaponType(0);
        PlayerInventory.setWeaponAmmo(99);
    }

    private void key(int code) {
        hold(code, true);
        run(100);
        hold(code, false);
    }

    /** A live enemy on the player's ground, between 60 and 320 ahead, or null. */
    private static GameObject enemyAhead(Player player) {
        for (int i = 0; i < GameplayView.map.actors.size(); i++) {
            GameObject o = GameplayView.map.actors.get(i);
            float dx = o.position.x - player.position.x;
            if (o.isEnemy && !o.dying && !o.removed && dx > 60 && dx < 320 && Math.abs(o.position.y - player.position.y) < 100) return o;
        }
        return null;
    }

    /** The first object of that kind the level placed on the player's way (below y 300). */
    private static GameObject onTheWay(Class<?> kind) {
        for (int i = 0; i < GameplayView.map.actors.size(); i++) {
            GameObject o = GameplayView.map.actors.get(i);
            if (kind.isInstance(o) && o.position.y > 300) return o;
        }
        return null;
    }

    /**
     * Walks right until the level-cleared screen covers the play: stops to throw up to ten stones
     * at an enemy ahead, jumps when something stops the walk and buys health on the HUD when it
     * runs low.
     */
    private void playToDoor() {
        Player player = GameplayView.player;
        int right = KeyEvent.KEYCODE_DPAD_RIGHT;
        Map<GameObject, Integer> thrown = new HashMap<>();
        for (int t = 0; t < 60000 && GameplayView.currentScreen == null; t += 100) {
            if (player.health <= 3) tap(520, 24);
            GameObject enemy = enemyAhead(player);
            if (enemy != null && thrown.merge(enemy, 1, Integer::sum) <= 10) {
                hold(right, false);
                key(KeyEvent.KEYCODE_DPAD_DOWN);
                run(400);
                continue;
            }
            float from = player.position.x;
            hold(right, true);
            run(100);
            if (player.position.x == from) {
                key(KeyEvent.KEYCODE_DPAD_UP);
                run(400);
            }
        }
        hold(right, false);
        assertEquals("the level-cleared screen", 404, GameplayView.currentScreen.screenId);
        assertFalse("no error logged", errorReported());
    }

    /** Stones thrown in play reach the enemies: the ape on the way dies of them. */
    @Test
    public void s1() {
        openLevel(400, "E2S1", 1, "maps/episodes/episode2/S1/S1.map");
        GameObject ape = onTheWay(PatrolEnemy.class);
        playToDoor();
        assertTrue("stones killed the ape", ape.dying);
    }

    /** A stomp on the TortoKing walking on the ground makes it block; the Piracle near the player shoots. */
    @Test
    public void s2() {
        openLevel(400, "E2S2", 2, "maps/episodes/episode2/S2/S2.map");
        Player player = GameplayView.player;
        GameObject torto = onTheWay(TortoKingEnemy.class), piracle = onTheWay(ShooterEnemy.class);
        int right = KeyEvent.KEYCODE_DPAD_RIGHT;
        hold(right, true);
        for (int t = 0; t < 5000 && torto.animation.state != AnimIds.TORTO_KING_BLOCK; t += 16) {
            float from = player.position.x;
            run(16);
            if (player.position.x == from && player.grounded) key(KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals("the stomped TortoKing blocks", AnimIds.TORTO_KING_BLOCK, torto.animation.state);
        assertTrue(torto.grounded);
        for (int t = 0; t < 5000 && piracle.position.x - player.position.x > 90; t += 16) run(16);
        hold(right, false);
        int bullets = count(BouncerEnemy.class);
        run(1500);
        assertTrue("the piracle shoots", count(BouncerEnemy.class) > bullets);
        playToDoor();
    }

    /** A webster out of lives plays its death and goes. */
    @Test
    public void s3() {
        openLevel(400, "E2S3", 3, "maps/episodes/episode2/S3/S3.map");
        GameObject webster = onTheWay(WebsterEnemy.class);
        playToDoor();
        assertTrue("the webster died of the stones", webster.dying);
    }

    @Test
    public void l1() {
        openLevel(640, "E3L1", 1, "maps/episodes/episode3/L1/L1.map");
        playToDoor();
    }

    /** The emitter fires bouncers, the placed bombs walk on alive and the Bouncy bounces along its platform. */
    @Test
    public void l2() {
        openLevel(640, "E3L2", 2, "maps/episodes/episode3/L2/L2.map");
        GameObject red = (GameObject) GameMap.entityLookup.get("ENEMYREDBOMB_3");
        GameObject black = (GameObject) GameMap.entityLookup.get("ENEMYBLACKBOMB_4");
        GameObject bouncy = (GameObject) GameMap.entityLookup.get("ENEMYBOUNCY_2");
        int bouncers = count(BouncerEnemy.class);
        float x = bouncy.position.x;
        playToDoor();
        assertTrue("the emitter fired", count(BouncerEnemy.class) > bouncers);
        assertFalse(red.dying || black.dying);
        assertFalse(bouncy.dying);
        assertTrue("the Bouncy bounced along", Math.abs(bouncy.position.x - x) > 50);
        assertTrue("on its platform", bouncy.position.y < 250);
    }

    /** Spawners send the enemies they name. */
    @Test
    public void l3() {
        openLevel(640, "E3L3", 3, "maps/episodes/episode3/L3/L3.map");
        playToDoor();
        assertEquals(3, count(EnemyRat.class));
    }
}
