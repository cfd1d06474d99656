/*
 * Shows a help image centred on screen with a back button and sends the game to screen 501 in
 * either of two ways. If SplashView.splashFinished is set and more than 4000 ms have passed since
 * construction, update clears that flag, sets ViewMenu.firstLaunch and switches. Otherwise a tap
 * on the back button or the back key sets exitRequested, which the next update consumes to switch.
 * Construction also copies the sound and music preferences into GameController.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.levelselect.SplashView;
import com.taltavik.newgameproject.levelselect.ViewMenu;

public class HelpPage extends ScreenContext
{


    private Bitmap backImage;
    private Bitmap remoteImage;
    private Button2 backButton;
    /**
     * Input callbacks only set this flag; update clears it and does the actual screen switch.
     */
    private boolean exitRequested;

    /**
     * Taken once in the constructor, so the 4000 ms delay in update counts from construction.
     */
    private long startTime;
    public HelpPage()
    {
        super("ViewFireTvHelp");

        screenId = 512;
        backImage = new Bitmap("Images/GUI/Help/back");
        remoteImage = new Bitmap("/Images/GUI/remote4.png");
        startTime = RandomUtil.currentTimeMillis();

        // Preferences are strings defaulting to "true"; any stored value other than exactly "true"
        // turns the setting off.
        GameController.soundEnabled = Preferences.getValue("isSoundEnabled", "true").equals("true");
        GameController.musicEnabled = Preferences.getValue("isMusicEnabled", "true").equals("true");


        backButton = Button2.create(0, 80.0f, 48.0f, backImage);

        exitRequested = false;
    }


    @Override
    public void update() {
        if(RandomUtil.currentTimeMillis() - startTime > 4000 && SplashView.splashFinished){
            // Clearing the flag stops this branch from firing again on later updates.
            SplashView.splashFinished = false;
            ViewMenu.firstLaunch = true;
            GameController.switchScreen(501);
        }

        if(exitRequested){
            exitRequested = false;
            GameController.switchScreen(501);
        }
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch, float f) {

    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        // Subtracting half the width and height puts the image's centre at (400, 240); a 200-wide
        // image is drawn at x = 300.
        Bitmap.drawAt(spriteBatch, remoteImage , 400 - remoteImage.getWidth()/2, 240 - remoteImage.getHeight()/2);
        // The button is hidden while the splash flag is set.
        if(!SplashView.splashFinished){
             backButton.render(spriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onPointerPressed(int i, int i1, int i2) {
        // i1 and i2 are the point tested against the button; the first argument is not used.
        if(backButton.contains(i1, i2)){
            GameController.playClickSound();
            exitRequested = true;
        }
    }

    @Override
    public void onPointerReleased(int i, int i1, int i2) {

    }


    @Override
    public void onPointerDragged(int i, int i1, int i2) {

    }

    @Override
    public void onBackKey() {
        exitRequested = true;
    }

    @Override
    public void onSwipe(int i, int i1) {
    }


    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void deallocate() {
        backImage = null;
        remoteImage = null;
    }

    @Override
    public void onUserInput(String s) {

    }

    @Override
    public void onUserSelection(int i) {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onNotice(String s) {

    }
}
