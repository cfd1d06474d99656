/*
 * Builds one section of the credits: an upper-cased title centered on x 400, with child nodes
 * stacked below it. layout walks down the tree so that each child starts at the previous child's
 * bottom, and render draws the title and then each child. Font and gap are static and shared by
 * every heading, so configure must run before layout or render.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameFont;
import com.taltavik.graphics.ObjectList;

import java.util.Locale;

public class CreditHeading extends CreditNode {

    private static GameFont font;
    private static int gap;

    public static void resetStatics() {
        font = null;
        gap = 0;
    }

    /**
     * Children in the order they were added, which is also their order from top to bottom.
     */
    ObjectList<CreditNode> children = new ObjectList<CreditNode>();
    private String title;
    public CreditHeading(String value) {
        title = value.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public void add(CreditNode line) {
        children.add(line);
    }

    @Override
    CreditNode getChild(int index) {
        return children.get(index);
    }

    @Override
    public void layout(float currentY) {
        // Example with line height 30, gap 10 and currentY 100: the title sits at 100 and the
        // first child starts at 140. With no children the loop never runs, so bottom is 140 and no
        // trailing gap is added.
        y = currentY;
        currentY += getFont().getLineHeight();
        currentY += gap;
        for (int i=0;i<children.size();i++) {
            CreditNode node = getChild(i);
            node.layout(currentY);
            currentY = node.getBottom();

            // Add the gap after the last child
            if (i == children.size()-1) {
                currentY += gap;
            }
        }
        bottom = currentY;
    }

    @Override
    void render(PolygonSpriteBatch spriteBatch) {
        // Centers the title's width, measured at the 1.1 draw scale, on x 400.
        int x = (int)(400 - (font.getStringWidth(title)*1.1f)/2);
        font.drawString(title, spriteBatch, x, (int)getY(), 255,255,255,255,1.1f);

        for (int i=0;i<children.size();i++) {
            getChild(i).render(spriteBatch);
        }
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
