package com.taltavik;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;

import org.junit.Test;

/** Job 5: the first level loads and plays. */
public class GameplayTest extends GameTest {
    void p(String s) {
        System.out.println("PROBE " + s + " cur=" + GameplayView.currentScreen + " player=" + (GameplayView.player == null ? null : GameplayView.player.position.x + "," + GameplayView.player.position.y + " " + GameplayView.player.getClass().getSimpleName() + " hp=" + GameplayView.player.health + " st=" + (GameplayView.player.stateMachine == null ? null : GameplayView.player.stateMachine.currentState.getClass().getSimpleName()) + " gr=" + GameplayView.player.grounded + " box=" + GameplayView.player.collider.getWidth() + "x" + GameplayView.player.collider.getHeight() + " fr=" + com.taltavik.newgameproject.playerstate.Player.facingRight) + " fruits=" + PlayerInventory.getFruitCount() + " scene=" + SceneManager.currentScene + " ammo=" + PlayerInventory.getWeaponAmmo());
    }
    void key(int code, boolean down) {
        if (down) launcher.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        else launcher.get().onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }
    @Test
    public void probe() {
        launchToMenu();
        LevelManager.loadLevel(1, 1, 1);
        GameController.switchScreen(500);
        long start = System.currentTimeMillis();
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < start + 20000) run(16);
        p("loaded");
        run(1000);
        p("idle");
        key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
        run(1000);
        p("right key 1s");
        key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
        run(500);
        p("right key released");
        key(KeyEvent.KEYCODE_DPAD_UP, true);
        run(100);
        p("jump key");
        key(KeyEvent.KEYCODE_DPAD_UP, false);
        run(300);
        p("jump +300");
        run(1000);
        p("jump +1300");
        touch(MotionEvent.ACTION_DOWN, 240, 440);
        run(1000);
        p("hud right 1s");
        touch(MotionEvent.ACTION_UP, 240, 440);
        run(500);
        p("hud right up");
        touch(MotionEvent.ACTION_DOWN, 80, 440);
        run(1000);
        p("hud left 1s");
        touch(MotionEvent.ACTION_UP, 80, 440);
        run(500);
        p("hud left up");
        tap(725, 375);
        p("hud jump");
        run(1500);
        p("hud jump later");
        tap(550, 440);
        p("hud shoot");
        run(1500);
        p("later");
    }
}
