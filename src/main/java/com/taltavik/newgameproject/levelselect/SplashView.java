/*
 * Shows the logo centred on an 800 by 480 screen for just over four seconds, then moves on to the
 * next screen. The constructor records the start time and reads the sound, music and gameReady
 * settings from preferences. update compares elapsed time with that start and switches screens
 * once it passes 4000 ms.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.KeyboardSelector;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameApplication;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.Disposer;
import com.taltavik.newgameproject.GameController;

public class SplashView extends ScreenContext {

    public static boolean splashFinished = false;

    private Bitmap logoImage;
    private long startTime;

    public SplashView() {
        super("ViewSplash");
        Logger.log("ViewSplash");
        this.logoImage = new Bitmap("/Images/GUI/company_logo.png");
        startTime = RandomUtil.currentTimeMillis();
        // Each setting is on when its key is missing or stored as true; any other stored value
        // turns it off.
        GameController.soundEnabled = Preferences.getString("isSoundEnabled", "true").equals("true");
        GameController.musicEnabled = Preferences.getString("isMusicEnabled", "true").equals("true");
        GameController.gameReady = Preferences.getString("isVibrateEnabled", "true").equals("true");
        KeyboardSelector.init();
    }

    @Override
    public void update() {
        if (RandomUtil.currentTimeMillis() - startTime > 4000) {
            ViewMenu.firstLaunch = true;
            // Screen 512 is used only with a keyboard (a remote) after purchases have been
            // restored. Every other case goes to 501.
            if (GameController.purchaseRestored && GameApplication.instance.platform.hasKeyboard()) {
                splashFinished =true;
                GameController.switchScreen(512);
            } else {
                GameController.switchScreen(501);
            }
        }
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        // A full-screen tint fill is drawn first, then the logo is offset by half its size from
        // the screen centre at 400, 240, so it sits centred.
        Bitmap.drawRegionInTint(g, 0, 0, 800, 480, 255, 255, 255, 255);
        Bitmap.drawAt(g, this.logoImage, 400 - (this.logoImage.getWidth() / 2), 240 - (this.logoImage.getHeight() / 2));
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    @Override
    public void render(PolygonSpriteBatch g,float deltaTime){

    }

    @Override
    public void onKeyPressed(int keyCode) {
    }

    @Override
    public void onKeyReleased(int keyCode) {
    }

    @Override
    public void onPointerPressed(int touchId, int x, int y) {
    }

    @Override
    public void onPointerReleased(int touchId, int x, int y) {
    }

    @Override
    public void onPointerDragged(int touchId, int x, int y) {
    }

    @Override
    public void onBackKey() {
    }

    @Override
    public void onSwipe(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * The logo is released and its reference dropped, so nothing draws a disposed bitmap.
     */
    @Override
    public void deallocate() {
        Disposer.releaseResource(logoImage);
        logoImage = null;
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onUserSelection(int i) {

    }

    @Override
    public void onNotice(String s) {

    }

    @Override
    public void onUserInput(String s) {

    }
}
