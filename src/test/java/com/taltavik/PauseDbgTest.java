package com.taltavik;

import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.levelselect.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.screens.PauseScreen2;

import org.junit.Test;

public class PauseDbgTest extends GameTest {
    static String st() throws Exception {
        java.lang.reflect.Field f = PauseScreen2.class.getDeclaredField("pauseAnimation");
        f.setAccessible(true);
        Object p = GameplayView.currentScreen;
        String a = p instanceof PauseScreen2 ? ((SpineAnimation) f.get(p)).getCurrentAnimation() : "-";
        StringBuilder b = new StringBuilder();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().contains("_")) { b.append("\n  T ").append(e.getKey().getName()); for (int i = 0; i < Math.min(8, e.getValue().length); i++) b.append("\n    ").append(e.getValue()[i]); }
        }
        return p + b + " anim=" + a + " m=" + GameController.musicEnabled + " s=" + GameController.soundEnabled + " v=" + GameController.gameReady + " pr=" + GameController.purchaseRestored + " prr=" + GameController.pendingRestore;
    }
    @Test
    public void dbg() throws Exception {
        launchToMenu();
        tap(400, 190);
        tap(160, 269);
        run(1500);
        ((ViewLevelSelectEpisodeOne) screen()).openLevel("w1L1P1");
        tap(80, 408);
        long end = System.currentTimeMillis() + 30000;
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < end) run(16);
        System.out.println("DBG pb " + Assets.pauseButton.getWidth() + "x" + Assets.pauseButton.getHeight() + " " + st());
        tap(800 - (int) Assets.pauseButton.getWidth() / 2, (int) Assets.pauseButton.getHeight() / 2);
        System.out.println("DBG paused " + st());
        tap(720, 336);
        System.out.println("DBG music " + st());
        tap(720, 432);
        System.out.println("DBG sound " + st());
        tap(616, 48);
        System.out.println("DBG vib " + st());
    }
}
