/*
 * Shows a pause view. On the first render after being shown, it draws the game world, reads the
 * 800x480 screen, runs the pixels through ImageProcessor and keeps the result as a texture. Each
 * draw then shows that backdrop, the current scene and two buttons. Touches go to the back or
 * reset button and are also passed to SceneManager in every case. onHide unpauses and frees the
 * backdrop and the buttons, so onShow must run again to rebuild the buttons before the next touch.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;
import com.taltavik.core.Button2;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ImageProcessor;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.controller.HudController;

public class PauseScreen extends BaseScreen
{
    /**
     * Null until the first render after each show, and null again after onHide or release.
     */
    public Bitmap capturedBackground;

    private Button2 resetButton;
    private Button2 backButton;
    public PauseScreen(int id, ScreenContext screenContext)
    {
        super(id, screenContext);
        createButtons();
    }

    /**
     * Writes the shared HUD pause flag; within this screen it is only called with false, from
     * onHide.
     */
    public static void setGamePaused(boolean val) {
        HudController.paused = val;
    }

    private Button2 createResetButton()
    {
        // Both buttons use id 1, so touches are told apart by reference, not by id.
        return Button2.create(1, 80, 48, new Bitmap("Images/GUI/pause/reset.png"));
    }

    private Button2 createBackButton()
    {
        return Button2.create(1, 720, 48, new Bitmap("Images/GUI/HUD/back.png"));
    }

    @Override
    public void createButtons()
    {
        // Each call loads new Bitmaps for both buttons.
        resetButton = createResetButton();
        backButton = createBackButton();
    }


    @Override
    protected void onUpdate() {

    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch) {
        // The capture happens once per show, because the backdrop stays non-null until onHide.
        if (capturedBackground == null)
            captureBackground(spriteBatch);
    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch) {
        // The y scale of -1 about the origin 400,240, the centre of the 800x480 capture, flips the
        // backdrop vertically in place.
        Bitmap.drawScaled(spriteBatch, capturedBackground, 0, 0, 400, 240, 0, 1, -1);
       SceneManager.render(spriteBatch);
        resetButton.draw(spriteBatch);
        backButton.draw(spriteBatch);

    }

    private void captureBackground(PolygonSpriteBatch spriteBatch)
    {
        // The buffer is cleared and only the world is drawn, so the capture holds the world
        // without any screen UI.
        Bitmap.clearColorBuffer();
        GameplayView.drawWorld(spriteBatch);
        Pixmap snapshot = ScreenUtils.a(0,0,800,480);
        Pixmap result = ImageProcessor.process(snapshot, 4, 2, true);
        try {
            capturedBackground = new Bitmap(new Texture(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The processed pixmap is released whether or not the texture was made. If construction
        // throws, capturedBackground stays null and the next render tries again.
        result.c();
    }

    @Override
    public void onShow()
    {
        createButtons();
    }

    @Override
    public void onHide()
    {
        // capturedBackground may be null if no render ran since onShow. release repeats the
        // clean-up with a null check.
        setGamePaused(false);
        if (capturedBackground != null)
            capturedBackground.deallocate();
        capturedBackground = null;
        release();
    }

    @Override
    public void onKeyUp(int keyCode)
    {

    }

    @Override
    public void onKeyDown(int keyCode)
    {

    }

    @Override
    public void onTouchDown(int index, int x, int y)
    {
        // Back saves the scene state before pushing pauseScreen; either way, the touch also goes
        // on to SceneManager below.
        if (backButton.contains(x, y))
        {
            SceneManager.currentScene.saveState();
            GameplayView.pushScreen(GameplayView.pauseScreen);
        }
        else if (resetButton.contains(x, y))
        {
            SceneManager.currentScene.resetPositions();
        }
        SceneManager.touchDown(index, x, y);
    }

    @Override
    public void onTouchUp(int index, int x, int y) {
        SceneManager.touchUp(index, x, y);
    }

    @Override
    public void onTouchDragged(int index, int x, int y) {
        SceneManager.touchDragged(index, x, y);
    }

    @Override
    public void onMessage(String id)
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onDialogResult(int result)
    {

    }

    /**
     * Can be called more than once; the null check skips deallocating a backdrop that was never
     * made or was already freed.
     */
    public void release()
    {
        resetButton = null;
        backButton = null;
        if(capturedBackground!= null){
            capturedBackground.deallocate();
        }
        capturedBackground = null;
    }

    @Override
    public void onAnimationComplete(int animationId)
    {

    }

    @Override
    public void onAnimationEvent(int eventId, float duration, String animationName)
    {

    }
}
