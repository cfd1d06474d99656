/*
 * Plays a transition in which an image spins while it shrinks from scale 7 to almost nothing, with
 * four black bars framing it so the rest of the screen stays covered, and later grows back while
 * spinning the other way. Construction runs start() before the steps are stored, so onStart must
 * not read scaleStep or angleStep. update() advances the stage machine. render() recomputes the
 * bar layout from the current scale, then draws the bars and the image. The last rendered angle
 * and scale are kept in static fields shared by all instances.
 */
package com.taltavik.newgameproject.animation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Rectangle;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;

public class ImageRotateAnimation extends BaseAnimation{

    /**
     * Overwritten on every render, and read back when stage 1 begins.
     */
    public static float savedAngle;
    public static float savedScale;
    float scale;
    float angle;
    float offsetX, offsetY, halfWidth, halfHeight;
    float speedFactor;
    int alpha;

    Rectangle topBar, bottomBar, leftBar, rightBar;
    private Bitmap image;
    float scaleStep;
    float angleStep;

    public ImageRotateAnimation()
    {
        this(0.08f, 2f);
    }

    /**
     * The stage field is written directly after start(), so onStageChanged does not run a second
     * time; start() has already applied the stage 0 values.
     */
    public ImageRotateAnimation(float scaleStep, float angleStep)
    {
        start();
        this.scaleStep = scaleStep;
        this.angleStep = angleStep;
        stage = 0;
    }

    @Override
    protected void onStart() {
        image = Assets.transitionImage;
        setStage(0);
        float naturalHeight = scale*image.getHeight();
        float naturalWidth = scale*image.getWidth();
        // offsetX and offsetY are still zero when these bars are first built; updateLayout
        // replaces all four bounds before anything is drawn.
        topBar = new Rectangle(-10 , -10, 820, offsetY+10);
        bottomBar = new Rectangle(-10, offsetY+naturalHeight-20, 810, 480-naturalHeight-offsetY+10);
        leftBar = new Rectangle(-10 , offsetY-20, offsetX+10, naturalHeight+10);
        rightBar = new Rectangle(offsetX+naturalWidth-20, offsetY-20, 800-naturalWidth-offsetX+10, naturalHeight+10);
        finished = false;
    }

    @Override
    protected void onUpdate() {
        switch (getStage())
        {
            // With the default steps, scale falls from 7 by 0.08 per update and drops below the
            // threshold on about the 88th update, by which time angle has grown by about 176.
            case 0:
                angle+=angleStep;
                scale-=scaleStep;
                if (scale<0.000001f)
                    setStage(1);
                break;
            // Stage 2 is only entered through an outside setStage(2). scaleStep grows by 0.002 per
            // update, so the zoom speeds up until scale reaches 7, and then stage 3 holds the
            // animation still.
            case 2:
                angle-=angleStep;
                scale+=scaleStep;
                scaleStep+=0.002f;
                if (scale>=7f)
                    setStage(3);
                break;
            default:
                break;
        }
    }

    private void updateLayout()
    {
        alpha = alpha <=255?alpha:255;
        float naturalHeight = this.scale * image.getHeight();
        float naturalWidth = this.scale * image.getWidth();

        offsetX = (800 / 2) - (image.getWidth() / 2);
        offsetY = (480 / 2) - (image.getHeight() / 2);
        float imageFLocX = (800 / 2) - (naturalWidth / 2);
        float imageFLocY = (480 / 2) - (naturalHeight / 2);


        // The bars overlap the image by a quarter of its scaled width, never less than 20. For
        // example, a 200-wide image at scale 1 is placed at x 300, and the left bar is 350 wide,
        // reaching 50 into it.
        float borderThickness = image.getWidth()*0.25f*scale;
        borderThickness = borderThickness<20?20:borderThickness;

        halfWidth = image.getWidth() / 2;
        halfHeight = image.getHeight() / 2;
        // the bars cover the screen around the scaled image
        topBar.setBounds(-10, -10, 820, imageFLocY+borderThickness);
        bottomBar.setBounds(-10, imageFLocY+naturalHeight-borderThickness, 810, 480 - naturalHeight - imageFLocY+borderThickness+10);
        leftBar.setBounds(-10, imageFLocY-20, imageFLocX+borderThickness, naturalHeight+20);
        rightBar.setBounds(imageFLocX+naturalWidth-borderThickness, imageFLocY-20, (800 - naturalWidth - imageFLocX)+borderThickness + 10, naturalHeight+20);
        savedAngle = angle;
        savedScale = scale;
    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch) {
        // Layout is recomputed on each render so the bars follow the scale reached by the latest
        // update.
        updateLayout();
        Bitmap.drawAtSize(spriteBatch, topBar.getScaledX(), topBar.getScaledY(), topBar.getScaledWidth(), topBar.getScaledHeight(), 0,0,0, alpha);
        Bitmap.drawAtSize(spriteBatch, bottomBar.getScaledX(), bottomBar.getScaledY(), bottomBar.getScaledWidth(), bottomBar.getScaledHeight(), 0,0,0, alpha);
        Bitmap.drawAtSize(spriteBatch, leftBar.getScaledX(), leftBar.getScaledY(), leftBar.getScaledWidth(), leftBar.getScaledHeight(), 0,0,0, alpha);
        Bitmap.drawAtSize(spriteBatch, rightBar.getScaledX(), rightBar.getScaledY(), rightBar.getScaledWidth(), rightBar.getScaledHeight(), 0,0,0, alpha);
        Bitmap.drawScaled(spriteBatch, image, offsetX, offsetY, halfWidth, halfHeight, angle, scale, scale);
    }

    @Override
    protected void onStageChanged(int stage) {

        // Entering stage 1 pins scale at the threshold and restores the angle saved by the last
        // render.
        if (stage == 1) {
            scale = 0.000001f;
            angle = savedAngle;
        }
        if (stage == 0) {
            angle = 0;
            scale = 7f;
            alpha = 255;
            speedFactor = 2f;
        }
    }

    @Override
    protected void onFinish() {
        image = null;
        Logger.log("DISPOSED ScreenAnimImageRotate");
    }
}
