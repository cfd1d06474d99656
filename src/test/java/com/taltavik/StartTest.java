/*
 * Launches the game and checks that the splash is still up after 3.5 seconds and that the main
 * menu has replaced it by 4.2 seconds, bounding when the switch happens.
 */
package com.taltavik;

import com.taltavik.core.Display;
import com.taltavik.newgameproject.levelselect.SplashView;
import com.taltavik.newgameproject.levelselect.ViewMenu;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** AndroidLauncher -> GameApplication -> Display -> GameController.startGame -> splash -> menu. */
public class StartTest extends GameTest {
    @Test
    public void splashThenMainMenu() {
        launch();
        assertTrue(Display.currentScreen instanceof SplashView);
        run(3500);
        assertTrue(Display.currentScreen instanceof SplashView);
        run(700);
        assertTrue(Display.currentScreen instanceof ViewMenu);
    }
}
