package com.taltavik;

import android.content.Context;
import android.view.KeyEvent;

import com.taltavik.core.GameObject;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EyesEnemy;
import com.taltavik.newgameproject.enemies.MagicianBoss;
import com.taltavik.newgameproject.enemies.SwordfishBoss;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.Player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A boss rush reaches a boss, the player beats it with stones and stomps, and the rush
 * goes on to the next boss level. The rush draws its bosses at random, so the fight copes with
 * whichever comes.
 */
public class BossTest extends GameTest {
    /** Saved progress: boss rush bought, a pile of stones and fruits for the HUD's health refills. */
    private void startRush() {
        saved("BOSS_RUSH_UNLOCKED", "true");
        saved("NO_OF_WEAPON", "900");
        saved("TYPE_OF_WEAPON", "0");
        saved("STORE_FRUIT_COUNT", "500000");
        launchToMenu();
        tap(655, 330);
        waitForBossLevel();
    }

    private static void saved(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The boss of the level, whichever class it is. */
    private static Enemy boss() {
        for (int i = 0; i < GameplayView.map.actors.size(); i++) {
            GameObject o = GameplayView.map.actors.get(i);
            if (o instanceof Enemy && o.getClass().getSimpleName().matches("\\w*Boss\\w*")) return (Enemy) o;
        }
        return null;
    }

    /** The arrow key toward x. */
    private static int arrowTo(float x) {
        return x < GameplayView.player.position.x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    private void press(int code, int ms) {
        hold(code, true);
        run(ms);
        hold(code, false);
    }

    /** Whether the boss waits to be jumped on: the magician always, the owl while stunned. */
    private static boolean stompable(Enemy boss) {
        int anim = boss.animation.state;
        return boss instanceof MagicianBoss || anim == AnimIds.NEST_BOSS_STUNNED || anim == AnimIds.NEST_BOSS_DIZZY;
    }

    /** Whether the boss has hurt the player since the fight began. */
    private boolean hurt;

    /** The share of its health the boss has left, as its HUD bar shows it. */
    private static float bar() throws ReflectiveOperationException {
        Field scale = BossHealthBar.class.getDeclaredField("scale");
        scale.setAccessible(true);
        return scale.getFloat(HUD.boss);
    }

    /**
     * Fights the boss with keys and the HUD until done holds, the rush moves on or a screen covers
     * the play: stones thrown its way from near the start, jumps onto it when it waits to be
     * stomped and over it when it comes close on the ground, and the HUD's health refill whenever
     * a hit has landed.
     */
    private void fight(Callable<Boolean> done) throws Exception {
        Player player = GameplayView.player;
        Enemy boss = boss();
        float home = player.position.x;
        int counter = LevelManager.levelCounter;
        for (int t = 0; t < 900000 && !done.call() && GameplayView.currentScreen == null
                && LevelManager.levelCounter == counter && player.health > 0; t += 200) {
            if (player.health < AnimIds.playerHp) {
                hurt = true;
                tap(520, 24);
            }
            int toBoss = arrowTo(boss.position.x);
            // The arena's ground ends a few hundred pixels from the start, so a boss far from it is not chased.
            boolean near = boss.position.x > home - 400 && boss.position.x < home + 200;
            if (near && stompable(boss)) {
                hold(toBoss, true);
                if (Math.abs(boss.position.x - player.position.x) < 160) press(KeyEvent.KEYCODE_DPAD_UP, 400);
                run(100);
                hold(toBoss, false);
            } else if (near && !Player.isHanging && Math.abs(boss.position.x - player.position.x) < 200
                    && Math.abs(boss.position.y - player.position.y) < 80) {
                hold(toBoss, true);
                press(KeyEvent.KEYCODE_DPAD_UP, 400);
                hold(toBoss, false);
            } else if (Math.abs(player.position.x - home) > 150) {
                press(arrowTo(home), 200);
            } else {
                press(toBoss, 16);
                press(KeyEvent.KEYCODE_DPAD_DOWN, 16);
                run(170);
            }
        }
    }

    /** The boss shows its bar, falls to the fight and the rush loads the next boss level, with no error. */
    @Test
    public void aBossRushBeatsItsBossAndGoesOnToTheNext() throws Exception {
        startRush();
        Player player = GameplayView.player;
        Enemy boss = boss();
        assertNotNull(LevelManager.getMapPath(), boss);
        run(2000);
        assertNotNull("the boss shows its health bar", HUD.boss);
        fight(() -> false);
        assertTrue("the player lives", player.health > 0);
        assertTrue("the boss is beaten", boss.health <= 0 || boss.currentHP <= 0 || boss.dying);
        waitForBossLevel();
        assertEquals("lives", 1, Player.lives);
        assertEquals("levels done", 1, LevelManager.levelCounter);
        assertNotNull(LevelManager.getMapPath(), boss());
        assertFalse("no error reported", errorReported());
    }

    /** Walking at the boss gets the player hurt; then stones (or stomps) take its health bar down. */
    @Test
    public void theBossHurtsThePlayerAndStonesOrStompsWearItDown() throws Exception {
        startRush();
        Player player = GameplayView.player;
        float home = player.position.x;
        for (int t = 0; t < 30000 && player.health == AnimIds.playerHp; t += 100) {
            float x = Math.max(home - 500, Math.min(home + 150, boss().position.x));
            press(arrowTo(x), 100);
        }
        assertTrue(LevelManager.getMapPath(), player.health < AnimIds.playerHp);
        fight(() -> bar() < 1);
        assertTrue(LevelManager.getMapPath(), bar() < 1);
        assertEquals(0, LevelManager.levelCounter);
    }

    /** Starts a boss rush and restarts it from its over screen until the swordfish's level comes. */
    private void startRushAtTheSwordfish() {
        startRush();
        for (int i = 0; i < 14 && !LevelManager.getMapPath().endsWith("W2L6P1.map"); i++) {
            dieRunningRight();
            tap(300, 303);
            waitForBossLevel();
        }
    }

    /**
     * In the swordfish's suck the player walks away from the pull until its three eyes
     * come, then jumps at the nearest and throws stones. Once one dies, the suck ends when the rest
     * are swallowed, and the boss is stunned.
     */
    @Test
    public void stonesThatKillASuckedEyeLetTheSwordfishsSuckEnd() {
        startRushAtTheSwordfish();
        Player player = GameplayView.player;
        Enemy boss = boss();
        assertTrue(LevelManager.getMapPath(), boss instanceof SwordfishBoss);
        float home = player.position.x;
        EyesEnemy killed = null;
        for (int t = 0; t < 300000 && killed == null && player.health > 0; t += 200) {
            if (player.health < AnimIds.playerHp) tap(520, 24);
            EyesEnemy near = null;
            for (int i = 0; i < GameplayView.map.allEntities.size(); i++) {
                if (!(GameplayView.map.allEntities.get(i) instanceof EyesEnemy)) continue;
                EyesEnemy eye = (EyesEnemy) GameplayView.map.allEntities.get(i);
                if (!eye.isAlive) killed = eye;
                else if (near == null || Math.abs(eye.position.x - player.position.x) < Math.abs(near.position.x - player.position.x)) near = eye;
            }
            if (near != null) {
                int toEye = arrowTo(near.position.x);
                hold(toEye, true);
                press(KeyEvent.KEYCODE_DPAD_UP, 100);
                press(KeyEvent.KEYCODE_DPAD_DOWN, 16);
                hold(toEye, false);
                run(84);
            } else if (boss.animation.state == AnimIds.SWORDFISH_SUCK) {
                press(arrowTo(2 * player.position.x - boss.position.x), 200);
            } else if (Math.abs(player.position.x - home) > 150) {
                press(arrowTo(home), 200);
            } else {
                run(200);
            }
        }
        assertNotNull("a stone kills an eye", killed);
        for (int t = 0; t < 10000 && boss.animation.state == AnimIds.SWORDFISH_SUCK; t += 200) {
            if (player.health < AnimIds.playerHp) tap(520, 24);
            press(arrowTo(2 * player.position.x - boss.position.x), 200);
        }
        assertTrue("the suck ends and the boss is stunned", boss.animation.state == AnimIds.SWORDFISH_STUN_START
                || boss.animation.state == AnimIds.SWORDFISH_STUNNED);
    }
}
