/*
 * Draws a boss health bar as three stacked bitmaps: a background, a fill stretched by a smoothed
 * factor, and a frame on top. setScale stores the health fraction and update eases the stored fill
 * factor toward it. draw uses the eased value, so update must run every frame for the bar to move.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;

public class BossHealthBar {
    private Bitmap bgTexture;
    private Bitmap fillTexture;
    private Bitmap frameTexture;

    Vector3 bgPosition;
    Vector3 fillPosition;

    private float scale;
    private float fillWidth;

    private float maxWidth;

    Rectangle fillBounds;

    public BossHealthBar() {
        bgTexture = new Bitmap("Images/GUI/bossHealth/bossBgFill");
        fillTexture = new Bitmap("Images/GUI/bossHealth/bossFill");
        frameTexture = new Bitmap("Images/GUI/bossHealth/bossFrame");

        scale = 1;

        bgPosition = new Vector3(710, 50);

        maxWidth = 240;

        fillPosition = new Vector3(710, 355);
        fillBounds = new Rectangle(0, 0, fillTexture.getWidth(), fillTexture.getHeight());
    }

    public void update() {
        // The target is maxWidth × scale, floored at 12 so a low but nonzero scale stays visible,
        // and forced to 0 below 0.01; e.g. scale 0.5 gives 120, 0.03 gives 12 and 0.005 gives 0.
        float fillWidthT = maxWidth * scale;
        fillWidthT = fillWidthT < 12 ? 12 : fillWidthT;
        fillWidthT = scale < 0.01 ? 0 : fillWidthT;
        // The target is divided by the fill texture height, and fillWidth then closes 10% of the
        // remaining gap on each call.
        fillWidth = GeometryUtils.lerp(fillWidth, fillWidthT / (float) fillTexture.getHeight(), 0.1f);
    }

    public void draw(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawAt(polygonSpriteBatch, bgTexture, bgPosition.x, bgPosition.y);
        Bitmap.drawScaled(polygonSpriteBatch, fillTexture, (int) fillPosition.x, (int) fillPosition.y, fillTexture.getWidth() / 2, 1, 0, 1, fillWidth);
        Bitmap.drawAt(polygonSpriteBatch, frameTexture, bgPosition.x, bgPosition.y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
