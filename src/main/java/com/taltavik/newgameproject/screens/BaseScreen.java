/*
 * Base for game screens: the public input, update and draw entry points forward to abstract hooks
 * that each screen implements, and a set of shared GUI images is held in static fields. loadImages
 * must run before any screen that draws those images. The heading font is loaded per instance in
 * the constructor.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameFont;
import com.taltavik.core.ScreenContext;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameInputListener;

import java.io.IOException;

public abstract class BaseScreen implements GameInputListener
{
    public static BaseScreen current;
    public int screenId;
    ScreenContext context;

    protected GameFont headingFont;
    /**
     * Shared by all screens; they stay null until loadImages runs.
     */
    static Bitmap restartImage, nextLevelImage, exitImage, backgroundImage, levelClearImage, watchAdImage, reviewImage;


    public BaseScreen(int id, ScreenContext context)
    {
        this.screenId = id;
        this.context = context;
        // If the font files cannot be read, the stack trace is printed and headingFont stays null
        // for this screen.
        try {
            headingFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "headingFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the gameOverScreen package first, then each image from its own path; calling it again
     * replaces the shared references with new Bitmaps.
     */
    public static void loadImages(){
        Bitmap.loadPackage("Images/GUI/gameOverScreen/package");
        restartImage = new Bitmap("Images/GUI/gameOverScreen/restart.png");
        reviewImage = new Bitmap("Images/GUI/levelClearedScreen/review.png");
        nextLevelImage = new Bitmap("Images/GUI/gameOverScreen/next_level.png");
        exitImage = new Bitmap("Images/GUI/gameOverScreen/exit.png");
        backgroundImage = new Bitmap("Images/GUI/gameOverScreen/background.png");
        levelClearImage = new Bitmap("Images/GUI/levelClearedScreen/levelClearBg.png");
        watchAdImage = new Bitmap("Images/GUI/gameOverScreen/watchAd.png");
    }

    public void update()
    {
        onUpdate();
    }

    /**
     * The alpha argument is not passed on; onRender only receives the batch.
     */
    public void render(PolygonSpriteBatch spriteBatch, float alpha)
    {
        onRender(spriteBatch);
    }

    public void draw(PolygonSpriteBatch spriteBatch)
    {
        onDraw(spriteBatch);
    }

    /** Builds a screen that is set directly or opened again (the loading and debug screens). */
    public void initialize()
    {
        createButtons();
    }

    public void touchDown(int index, int x, int y)
    {
        onTouchDown(index, x, y);
    }

    public void touchUp(int index, int x, int y)
    {
        onTouchUp(index, x, y);
    }

    public void touchDragged(int index, int x, int y)
    {
        onTouchDragged(index, x, y);
    }

    /**
     * The back key is routed to onRestart, so a screen with an empty onRestart ignores it.
     */
    public void onBackPressed()
    {
        onRestart();
    }

    /** A button of the Android dialog this screen asked for. */
    public void onButtonClicked(int index)
    {
        onDialogResult(index);
    }

    /**
     * @param id The id of the message
     */
    public abstract void onMessage(String id);

    /**
     * @param id The id of the result
     */
    public abstract void onDialogResult(int id);


    public abstract void onShow();
    public abstract void onHide();

    protected abstract void onRender(PolygonSpriteBatch spriteBatch);

    protected abstract void onUpdate();

    protected abstract void onDraw(PolygonSpriteBatch spriteBatch);

    public abstract void onKeyUp(int keyCode);

    public abstract void onKeyDown(int keyCode);

    public abstract void onTouchDown(int index, int x, int y);

    public abstract void onTouchUp(int index, int x, int y);

    public abstract void onTouchDragged(int index, int x, int y);

    public abstract void createButtons();

    public abstract void onRestart();

    @Override
    public String toString()
    {
        return "Screen: " + screenId;
    }
}
