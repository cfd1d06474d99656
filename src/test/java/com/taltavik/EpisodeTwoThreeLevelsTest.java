package com.taltavik;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taltavik.core.GameObject;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Issues 18 and 19: every level the episode two and three selects offer opens from its node and
 * is played through to its door by walking, jumping over steps and throwing stones at what stands
 * in the way, with no error logged.
 */
public class EpisodeTwoThreeLevelsTest extends GameTest {
    /** Menu, Play, the episode at episodeX with its levels bought, then the node of level n. */
    private void openLevel(int episodeX, String nodeId, int n) {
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
        long end = System.currentTimeMillis() + 30000;
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < end) run(16);
        run(1000);
        PlayerInventory.setWeaponType(0);
        PlayerInventory.setWeaponAmmo(99);
    }

    /** Drags the map 500 px left, which brings the next node to about x 420. */
    private void dragLeft() {
        touch(MotionEvent.ACTION_DOWN, 600, 240);
        for (int x = 600; x >= 100; x -= 20) {
            run(20);
            touch(MotionEvent.ACTION_MOVE, x, 240);
        }
        touch(MotionEvent.ACTION_UP, 100, 240);
        run(1000);
    }

    private void key(int code) {
        launcher.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        run(100);
        launcher.get().onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** A live enemy on the player's ground, between 60 and 350 ahead. */
    private static boolean enemyAhead(Player player) {
        for (int i = 0; i < GameplayView.map.actors.size(); i++) {
            GameObject o = GameplayView.map.actors.get(i);
            float dx = o.position.x - player.position.x;
            if (o.isEnemy && !o.dying && !o.removed && dx > 60 && dx < 350 && Math.abs(o.position.y - player.position.y) < 100) return true;
        }
        return false;
    }

    /**
     * Holds right until the level-cleared screen covers the play: throws a stone at an enemy
     * ahead, jumps when a step stops the walk and buys health on the HUD when it runs low.
     */
    private void playToDoor() {
        Player player = GameplayView.player;
        int right = KeyEvent.KEYCODE_DPAD_RIGHT;
        for (int t = 0, thrown = -1000; t < 60000 && GameplayView.currentScreen == null; t += 100) {
            float from = player.position.x;
            if (t % 1000 == 0) { String near = ""; for (int i = 0; i < GameplayView.map.actors.size(); i++) { GameObject o = GameplayView.map.actors.get(i); if (o.isEnemy && !o.removed && Math.abs(o.position.x - player.position.x) < 400) near += " " + o.getClass().getSimpleName() + "@" + (int) o.position.x + "," + (int) o.position.y + (o.dying ? "d" : ""); } System.out.println("DBG t " + t + " p " + player.position + " fr " + Player.facingRight + " h " + player.health + " ammo " + PlayerInventory.getWeaponAmmo() + near); }
            if (enemyAhead(player) && t - thrown >= 600) {
                key(KeyEvent.KEYCODE_DPAD_DOWN);
                thrown = t;
            }
            if (player.health <= 2) tap(520, 24);
            launcher.get().onKeyDown(right, new KeyEvent(KeyEvent.ACTION_DOWN, right));
            run(100);
            if (player.position.x == from) {
                key(KeyEvent.KEYCODE_DPAD_UP);
                run(400);
            }
        }
        launcher.get().onKeyUp(right, new KeyEvent(KeyEvent.ACTION_UP, right));
        System.out.println("LEVEL " + LevelManager.getMapPath() + " screen " + GameplayView.currentScreen + " x " + player.position.x + " health " + player.health + " lives " + Player.lives + " ammo " + PlayerInventory.getWeaponAmmo());
        assertEquals("the level-cleared screen", 404, GameplayView.currentScreen.screenId);
        assertFalse("no error logged", ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("GameError")));
    }

    @Test
    public void s1() {
        openLevel(400, "E2S1", 1);
        assertEquals("maps/episodes/episode2/S1/S1.map", LevelManager.getMapPath());
        playToDoor();
    }

    @Test
    public void s2() {
        openLevel(400, "E2S2", 2);
        assertEquals("maps/episodes/episode2/S2/S2.map", LevelManager.getMapPath());
        playToDoor();
    }

    @Test
    public void s3() {
        openLevel(400, "E2S3", 3);
        assertEquals("maps/episodes/episode2/S3/S3.map", LevelManager.getMapPath());
        playToDoor();
    }

    @Test
    public void l1() {
        openLevel(640, "E3L1", 1);
        assertEquals("maps/episodes/episode3/L1/L1.map", LevelManager.getMapPath());
        playToDoor();
    }

    @Test
    public void l2() {
        openLevel(640, "E3L2", 2);
        assertEquals("maps/episodes/episode3/L2/L2.map", LevelManager.getMapPath());
        playToDoor();
    }

    @Test
    public void l3() {
        openLevel(640, "E3L3", 3);
        assertEquals("maps/episodes/episode3/L3/L3.map", LevelManager.getMapPath());
        playToDoor();
    }
}
