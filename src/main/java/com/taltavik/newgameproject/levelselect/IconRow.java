/*
 * A row of buttons in the credits list. layout moves every button to the row's y and keeps its x,
 * and findButtonId hit-tests the buttons.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Button2;

public class IconRow extends CreditNode {

    float spacing = 5;
    Button2[] icons;

    public IconRow(Button2[] buttons) {
        icons = buttons;
    }

    @Override
    void layout(float currentY) {
        y = currentY;
        for (Button2 button : icons) {
            button.setPosition(button.getX(), (int)currentY);
        }
        // Height comes from the first button only, so the array must not be empty; spacing
        // separates the row from the next node.
        bottom = icons[0].height + currentY + spacing;
    }

    @Override
    void render(PolygonSpriteBatch spriteBatch) {
        for (Button2  b : icons) {
            b.paint(spriteBatch);
        }
    }

    public int findButtonId(int x, int y) {
        // The first button containing the point wins.
        for (Button2 button : icons) {
            if (button.contains(x, y)) {
                int id = button.getId();
                return id;
            }
        }
        // No button at this point
        return -999;
    }
}
