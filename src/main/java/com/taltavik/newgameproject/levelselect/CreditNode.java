/*
 * Base of the credits tree: layout records each node's top y and bottom. Leaf nodes inherit add as
 * a no-op and getChild returning null.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class CreditNode {
    protected float y;
    protected float bottom;

    void add(CreditNode line) {

    }
    CreditNode getChild(int i) {
        return null;
    }

    public float getY() {
        return y;
    }

    public float getBottom() {
        return bottom;
    }

    abstract void layout(float currentY);

    abstract void render(PolygonSpriteBatch polySpriteBatch);
}
