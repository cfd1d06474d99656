/*
 * Tracks the player's glide meter in a static amount and shows it as a panel with an icon and a
 * three-layer bar. Gameplay code calls drain to spend glide and refill to top it up. update,
 * reached through HUDContainer.tick, regains glide, clamps it to 0..MAX_GLIDE and rescales the
 * fill bar. The base class skips its background for type 2, so drawContent draws everything
 * itself.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.QuadSprite;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.debug.Logger;

public class GlideContainer extends HUDContainer {

    private static GlideContainer instance;
    private static float glideAmount;
    public static int MAX_GLIDE = 2000;
    private Bitmap icon3;

    private float iconOffsetX;
    private float iconOffsetY;
    private float textOffsetX;
    private float textOffsetY;

    private QuadSprite backBar;
    private QuadSprite baseBar;
    private QuadSprite fillBar;

    private float maxWidth;
    private float width2;

    public static void reset() {
        glideAmount = 0;
        instance = null;
    }

    GlideContainer() {
        super("HUDContainerGlide", 2);
        icon = Assets.hudContainerBack;

        icon3 = Assets.containerIcon;


        iconOffsetX = 10;
        iconOffsetY = 10;

        instance = this;

        textOffsetX = 20;
        textOffsetY = 10;

        backBar = new QuadSprite(new Bitmap("Images/GUI/HUD/glideBarBack"));
        baseBar = new QuadSprite(new Bitmap("Images/GUI/HUD/glideBarBase"));

        fillBar = new QuadSprite(new Bitmap("Images/GUI/HUD/glideBarFill"));

        maxWidth = 85;
        width2 = maxWidth;

    }

    @Override
    public void update() {
        if (!Player.getInstance().isDizzy()) {
            // Glide regains 8 per update unless the player is dizzy, while drain takes 16.6666 per
            // call. Without regain, a full meter of 2000 lasts about 120 drain calls.
            glideAmount += 8;

        }
        glideAmount = ((glideAmount) < 0) ? 0 : glideAmount;
        glideAmount = ((glideAmount) > MAX_GLIDE) ? MAX_GLIDE : glideAmount;

        // The fill width scales linearly; e.g. glideAmount 1000 gives 85 × 1000 / 2000 = 42.5.
        width2 = maxWidth * glideAmount / MAX_GLIDE;

        // After the clamp glideAmount is never negative, so any meter below full holds idleTimer
        // at 0. The panel only times out after 180 ticks at full.
        if (glideAmount < MAX_GLIDE && glideAmount >= 0) {
            idleTimer = 0;
        }

        backBar.setRotation(0, 10, offset);
        baseBar.setRotation(0, 10, offset);
        // The fill bar's x scale is the target width over its own bitmap width. It turns with the
        // same offset as the other bars so all the layers swing together.
        fillBar.setScale(0, 0, width2 / fillBar.canvas.getWidth(), 1).setRotation(-7, 10, offset);
    }

    public void show() {
        instance.popIn();
        HUD.addContainer(instance);
    }

    public void onTimeout() {
        instance.retract();
    }

    public void drawContent(PolygonSpriteBatch polygonSpriteBatch) {
        if (isPopping() || isRetracting()) {

            Bitmap.drawScaled(polygonSpriteBatch, icon3, posX + iconOffsetX, posY + iconOffsetY, -20, 0.5f * icon3.getHeight(), offset, 1, 1);
        } else {
            if (isShaking()) {

                Bitmap.drawAt(polygonSpriteBatch, icon3, posX + shakeOffset + iconOffsetX, posY + iconOffsetY);
            } else {

                Bitmap.drawAt(polygonSpriteBatch, icon3, posX + iconOffsetX, posY + iconOffsetY);
            }
        }
        Bitmap.drawAnimationFrame(polygonSpriteBatch, backBar, posX, posY);
        // The fill is drawn 7 to the right and between the back and base bars, so the base layer
        // overlays it.
        Bitmap.drawAnimationFrame(polygonSpriteBatch, fillBar, posX + 7, posY);
        Bitmap.drawAnimationFrame(polygonSpriteBatch, baseBar, posX, posY);
    }


    public static boolean drain() {
        glideAmount -= 16.6666f;
        return hasGlide();
    }

    public static boolean hasGlide() {
        return glideAmount > 0;
    }

    public static void refill() {
        glideAmount = MAX_GLIDE;
    }

    public static void resetFillBar() {
        Logger.log("Reset ");
        instance.fillBar = new QuadSprite(new Bitmap("Images/GUI/HUD/glideBarFill"));
    }

    public static void showIfNeeded() {
        // A retracting container is still active and still listed in HUD, so show here restarts
        // its pop-in without adding it twice.
        if (!instance.active || instance.isRetracting()) {
            instance.show();
        }
    }

    public static void create() {
        instance = new GlideContainer();
    }
}
