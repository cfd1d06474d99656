/*
 * A fading text line for the stats overlay, created with a text and a lifetime in milliseconds and
 * drawn by render each frame until that lifetime has passed.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;

class OnScreenMessage {
    private String text;
    private int duration;
    private long startTime;
    private int x;
    private int y;
    private int alpha;

    public OnScreenMessage(String text, int duration) {
        this.text = text;
        this.duration = duration;
        startTime = RandomUtil.currentTimeMillis();
        // Centers the text at 0.7 scale on x 400. A text 200 wide starts at 400 - 100 * 0.7 = 330.
        x = (int) (400 - (((Bitmap.getTextWidth(text)) / 2) * .7f));
        y = (int) (480 - 2 * Bitmap.getLineHeight() * .7f);
        alpha = 255;
    }

    /**
     * Returns true once the message has expired so the caller can remove it. Each step of index
     * moves the line up 0.7 line heights. Alpha is recomputed after drawing, so each frame uses
     * the previous value. At half the duration alpha is 127.
     */
    public boolean render(PolygonSpriteBatch spriteBatch, int index) {
        long time = RandomUtil.currentTimeMillis() - startTime;
        if (time > duration) {
            return true;
        }
        Bitmap.drawTextFull(spriteBatch, text, x, y - index * Bitmap.getLineHeight() * .7f, 0, 255, 0, alpha, .7f,0,0,0);
        alpha = (int) (255 * (1 - time / (float) duration));
        return false;
    }
}
