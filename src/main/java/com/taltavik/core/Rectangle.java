/*
 * Holds a lower corner, a size and a scale, and keeps the public edge fields as a cache that
 * updateEdges recomputes after every setter. Scaling works about the centre, so it moves the edges
 * but never getCenterX or getCenterY. Code that reads left, right, bottom and top directly, as
 * Entity.collidesWithBounds does for its own edges, sees the scaled values; writing those fields
 * by hand lasts only until the next setter.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;

/**
 * Axis-aligned rectangle: x, y, width and height, scaled about its centre. left/right/bottom/top
 * hold the scaled edges, bottom being the smaller y.
 */
public class Rectangle {
    /**
     * Derived from the private fields below; each setter rewrites all four.
     */
    public float left, right, bottom, top;
    private float x, y, width, height;
    private float scaleX = 1, scaleY = 1;

    public Rectangle() {
    }

    public Rectangle(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public void setBounds(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    /**
     * Keeps the current scale, so the new edges come out already scaled.
     */
    public void set(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        updateEdges();
    }

    /**
     * Copies scale as well, which is why copy produces a rectangle with identical edges.
     */
    public void set(Rectangle r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
        scaleX = r.scaleX;
        scaleY = r.scaleY;
        updateEdges();
    }

    public Rectangle copy() {
        Rectangle r = new Rectangle();
        r.set(this);
        return r;
    }

    /**
     * Example: x=10, width=20, scaleX=2 gives cx=20, left=0 and right=40; with scaleX=1 the edges
     * are 10 and 30, matching x and x+width.
     */
    private void updateEdges() {
        float cx = x + width / 2, cy = y + height / 2;
        left = cx - width * scaleX / 2;
        right = cx + width * scaleX / 2;
        bottom = cy - height * scaleY / 2;
        top = cy + height * scaleY / 2;
    }

    public void setScale(float sx, float sy) {
        scaleX = sx;
        scaleY = sy;
        updateEdges();
    }

    /** Same as setScale. */
    public void setScale2(float sx, float sy) {
        setScale(sx, sy);
    }

    public void setScaleX(float sx) {
        setScale(sx, scaleY);
    }

    public void setScaleY(float sy) {
        setScale(scaleX, sy);
    }

    /**
     * The scale goes back to 1 before set so the edges it computes collapse to the single point at
     * the origin.
     */
    public void reset() {
        scaleX = scaleY = 1;
        set(0, 0, 0, 0);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setX(float x) {
        this.x = x;
        updateEdges();
    }

    public void setY(float y) {
        this.y = y;
        updateEdges();
    }

    public void setWidth(float width) {
        this.width = width;
        updateEdges();
    }

    public void setHeight(float height) {
        this.height = height;
        updateEdges();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaledX() {
        return left;
    }

    public float getScaledY() {
        return bottom;
    }

    /**
     * Measured from the cached edges, so in the example above this gives 40 while getWidth still
     * gives 20.
     */
    public float getScaledWidth() {
        return right - left;
    }

    public float getScaledHeight() {
        return top - bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getTop() {
        return top;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (bottom + top) / 2;
    }

    /** Debug outline with its label, offset by the camera. */
    public void draw(PolygonSpriteBatch batch, String label, Vector3 camera, int r, int g, int b, int a, float thickness) {
        // Subtracting the camera turns world edges into screen coordinates; the four lines trace
        // bottom, right, top and left, and the label sits at the bottom-left corner.
        float l = left - camera.x, rt = right - camera.x, bt = bottom - camera.y, tp = top - camera.y;
        Bitmap.drawLine(batch, l, bt, rt, bt, (int) thickness, r, g, b, a);
        Bitmap.drawLine(batch, rt, bt, rt, tp, (int) thickness, r, g, b, a);
        Bitmap.drawLine(batch, rt, tp, l, tp, (int) thickness, r, g, b, a);
        Bitmap.drawLine(batch, l, tp, l, bt, (int) thickness, r, g, b, a);
        Bitmap.drawTextTinted(batch, label, l, bt, r, g, b, a);
    }
}
