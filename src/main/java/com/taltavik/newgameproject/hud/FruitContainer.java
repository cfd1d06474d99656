/*
 * Keeps one static fruit-count panel that HUD ticks and draws. The constructor registers itself as
 * the instance, create builds it and reset clears it. setCount is the entry point: it stores the
 * count, then either pops the panel in and adds it to HUD, or shakes it if it is already visible.
 * update zeroes idleTimer before tick counts it, so the idle timeout in HUDContainer never reaches
 * 180 and the panel stays up once shown.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;

public class FruitContainer extends HUDContainer {
    private static FruitContainer instance;
    private static Bitmap icon2;
    private int count;

    private float textOffsetX;

    private float iconOffsetY;

    private float textOffsetY;
    private float iconOffsetX;


    public static void reset() {
        instance = null;
        icon2 = null;
    }

    public FruitContainer() {
        super("HUDContainerFruits", 0);
        icon = Assets.hudContainerBack;
        width = Assets.hudFront.getWidth() * 0.96f;
        instance = this;

		icon2 = Assets.containerIcon;

        textOffsetX = 12;
        iconOffsetY = 2;
        textOffsetY = 40;
        iconOffsetX = 5;

    }

    @Override
    public void update() {
        idleTimer = 0;

    }

    /**
     * Returns quietly if create has not run yet. A hidden or retracting panel pops back in, a
     * shown or shaking one restarts its shake, and a popping one keeps popping.
     */
    public static void setCount(int count) {
        if (instance != null) {
            instance.count = count;
        } else {
            return;
        }
        if (instance.isHidden() || instance.isRetracting()) {
            instance.show();
        } else if (instance.isShown() || instance.isShaking()) {
            instance.shake();
        }
        instance.idleTimer = 0;
    }

    public void show() {
        instance.popIn();
        HUD.addContainer(instance);
    }

    public void onTimeout() {
        instance.retract();
    }

    public void drawContent(PolygonSpriteBatch polygonSpriteBatch) {
        String text = "x " + count;

        if (isPopping() || isRetracting()) {


            // The icon sits at textOffsetX/iconOffsetY, while the text uses textOffsetY (40) for x
            // and iconOffsetX (5) for y, whatever the names suggest.
            Bitmap.drawScaled(polygonSpriteBatch, icon2, posX + textOffsetX, posY + iconOffsetY, -20, 0.5f * icon2.getHeight(), offset, 1, 1);

            Assets.hudFont.drawStringTransformed(text, polygonSpriteBatch, (int) (posX + textOffsetY), (int) (posY + iconOffsetX), 255, 255, 255, 255, 0.7f, -textOffsetY, Assets.hudFont.lineHeight * 0.5f, offset);
        } else {
            if (isShaking()) {

                Bitmap.drawAt(polygonSpriteBatch, icon2, posX + shakeOffset + textOffsetX, posY + iconOffsetY);

                Assets.hudFont.drawStringTransformed(text, polygonSpriteBatch, (int) (posX + shakeOffset + textOffsetY), (int) (posY + iconOffsetX), 255, 255, 255, 255, 0.7f, 0, 0, 0);
            } else {

                Bitmap.drawAt(polygonSpriteBatch, icon2, posX + textOffsetX, posY + iconOffsetY);

                Assets.hudFont.drawStringTransformed(text, polygonSpriteBatch, (int) (posX + textOffsetY), (int) (posY + iconOffsetX), 255, 255, 255, 255, 0.7f, 0, 0, 0);
            }
        }
    }

    public static void create() {
        instance = new FruitContainer();
    }

    /**
     * getX, getY and showIfHidden read instance without a null check, so create must have run
     * first.
     */
    public static float getX() {
        return instance.posX;
    }

    public static float getY() {
        return instance.posY;
    }

    public static void showIfHidden() {
        if (!instance.isPopping() && !instance.isShaking() && !instance.isShown()) {
            instance.show();
        }
    }
}
