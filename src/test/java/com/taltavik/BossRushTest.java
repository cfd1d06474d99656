package com.taltavik;

import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.levelselect.ViewMenu;
import com.taltavik.newgameproject.store.InGameShopScreen;

import org.junit.Test;

/** Job 10: boss rush. */
public class BossRushTest extends GameTest {
    static void waitLevel() {
        long start = System.currentTimeMillis();
        while (GameplayView.currentScreen != null && System.currentTimeMillis() < start + 20000) run(16);
    }
    @Test
    public void probe() {
        launchToMenu();
        ViewMenu.unlockBossRush();
        run(100);
        tap(655, 330);
        run(300);
        System.out.println("PROBE after BR screen=" + screen() + " id=" + screen().screenId + " seq=" + LevelManager.sequence + " map=" + LevelManager.getMapPath());
        waitLevel();
        System.out.println("PROBE cur=" + GameplayView.currentScreen + " player=" + GameplayView.player + " screen=" + screen());
    }
    @Test
    public void shop() {
        launchToMenu();
        LevelManager.loadLevel(1, 1, 1);
        GameController.switchScreen(500);
        waitLevel();
        System.out.println("PROBE cur=" + GameplayView.currentScreen + " player=" + GameplayView.player);
        GameplayView.showNextLevel();
        run(300);
        System.out.println("PROBE shop=" + GameplayView.currentScreen);
        InGameShopScreen s = (InGameShopScreen) GameplayView.currentScreen;
        tap(152, 206);
        run(300);
        System.out.println("PROBE dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
