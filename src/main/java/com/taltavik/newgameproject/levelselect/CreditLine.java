/*
 * A single upper-cased credit line centered on x 400 that takes up one line height plus a gap. Its
 * static font and gap are set through configure and are separate from CreditHeading's.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameFont;

import java.util.Locale;

public class CreditLine extends CreditNode {

    private static GameFont font;
    private static int gap;

    public static void resetStatics() {
        font = null;
        gap = 0;
    }

    private String text;

    public CreditLine(String value) {
        text = value.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public void layout(float currentY) {
        y = currentY;
        // The next node starts here; for example y 140, line height 30 and gap 10 give bottom 180.
        bottom = getFont().getLineHeight() + gap + y;
    }

    @Override
    void render(PolygonSpriteBatch spriteBatch) {
        // Integer centering on x 400 at the default text scale.
        int x = 400 - font.getStringWidth(text)/2;
        font.drawString(text,spriteBatch, x, (int)getY(), 255,255,255,255);
    }

    public GameFont getFont() {
        return font;
    }

    public static void configure(GameFont aFont, int aGap) {
        font = aFont;
        gap = aGap;
    }


    public static void clearFont() {
        font = null;
    }
}
