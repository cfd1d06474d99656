/*
 * Static factories build every button and all funnel into make, which fills the fields and places
 * the centre through setPosition. The touch area is width by height around x,y, and contains is
 * the single hit test that the hitTest, containsPoint, isInside, isHit and handleTap aliases
 * forward to. draw, reached also through paint and render, picks one of three looks from which of
 * images and label is set. state and enabled are read by both drawing and touching, so changing
 * either takes effect on the next call.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;

/**
 * An on-screen button centred on x,y with a touch area of width by height. It shows images[state]
 * (the last image when state runs past them), or a text label, or nothing for a bare touch area.
 * A disabled button ignores touches and is drawn half transparent.
 */
public class Button2 {
    /**
     * Fixed at construction; getId and getActionId both return it, so a button has one number for
     * identity and for the action it triggers.
     */
    private final int id;
    public float x, y, width, height;
    public Bitmap[] images;
    public String label;
    public float labelScale = 1;
    /**
     * Index into images, clamped when drawn: with two images, state 3 shows images[1]. For a label
     * button any nonzero state fills the box.
     */
    public int state;
    /**
     * When false, contains returns false for every point and draw uses alpha 128 instead of 255.
     */
    public boolean enabled = true;

    /**
     * Subclasses such as ScrollItem call this directly; other code goes through the create
     * factories.
     */
    protected Button2(int id) {
        this.id = id;
    }

    private static Button2 make(int id, float x, float y, Bitmap[] images, String label, float width, float height) {
        Button2 button = new Button2(id);
        button.images = images;
        button.label = label;
        button.width = width;
        button.height = height;
        button.setPosition(x, y);
        return button;
    }

    /** Sized to the first image. */
    public static Button2 create(int id, float x, float y, Bitmap[] images) {
        // The touch area takes the first image's size; an empty array fails here with an index
        // error.
        return make(id, x, y, images, null, images[0].getWidth(), images[0].getHeight());
    }

    public static Button2 create(int id, float x, float y, Bitmap image) {
        return create(id, x, y, new Bitmap[]{image});
    }

    public static Button2 create(int id, float x, float y, Bitmap[] images, float width, float height) {
        return make(id, x, y, images, null, width, height);
    }

    public static Button2 create(int id, float x, float y, Bitmap image, float width, float height) {
        return make(id, x, y, new Bitmap[]{image}, null, width, height);
    }

    /** A touch area that draws nothing. */
    public static Button2 create(int id, float x, float y, float width, float height) {
        // With both images and label null, draw skips both branches and the button only answers
        // touches.
        return make(id, x, y, null, null, width, height);
    }

    public static Button2 create(int id, String label, float x, float y, float width, float height) {
        return make(id, x, y, null, label, width, height);
    }

    public static Button2 create(int id, String label, float x, float y, float width, float height, float labelScale) {
        Button2 button = create(id, label, x, y, width, height);
        button.labelScale = labelScale;
        return button;
    }

    /**
     * createArea and the createButton, createSized and createToggle variants below only forward to
     * a create overload with the same arguments.
     */
    public static Button2 createArea(int id, float x, float y, float width, float height) {
        return create(id, x, y, width, height);
    }

    public static Button2 createButton(int id, float x, float y, Bitmap image) {
        return create(id, x, y, image);
    }

    public static Button2 createButton(int id, float x, float y, Bitmap[] images) {
        return create(id, x, y, images);
    }

    public static Button2 createButton(int id, float x, float y, float width, float height) {
        return create(id, x, y, width, height);
    }

    public static Button2 createSized(int id, float x, float y, Bitmap image, float width, float height) {
        return create(id, x, y, image, width, height);
    }

    /** Two images, state 0 and state 1. */
    public static Button2 createToggle(int id, float x, float y, Bitmap[] images) {
        return create(id, x, y, images);
    }

    public int getId() {
        return id;
    }

    public int getActionId() {
        return id;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        // x is the centre, so the edge is half the width away: x=100 with width=40 gives 80 here
        // and 120 from getRight.
        return x - width / 2;
    }

    public float getRight() {
        return x + width / 2;
    }

    public boolean contains(float px, float py) {
        // Edges count as hits: with x=100, y=50, width=40, height=20, the point (120,60) hits and
        // (121,60) misses.
        return enabled && Math.abs(px - x) <= width / 2 && Math.abs(py - y) <= height / 2;
    }

    public boolean hitTest(float px, float py) {
        return contains(px, py);
    }

    public boolean containsPoint(float px, float py) {
        return contains(px, py);
    }

    public boolean isInside(float px, float py) {
        return contains(px, py);
    }

    public boolean isHit(float px, float py) {
        return contains(px, py);
    }

    public boolean handleTap(float px, float py) {
        return contains(px, py);
    }

    /** Flips state between 0 and 1. */
    public void toggle() {
        // Any nonzero state becomes 0, so a button left at state 2 toggles to 0, not back to 2.
        state = state == 0 ? 1 : 0;
    }

    public void toggleState() {
        toggle();
    }

    public void draw(PolygonSpriteBatch batch) {
        int alpha = enabled ? 255 : 128;
        if (images != null) {
            Bitmap image = images[Math.min(state, images.length - 1)];
            // The image is centred on x,y by its own size, not by width and height, so a sized
            // touch area can be larger or smaller than what is drawn; the corner is truncated to
            // whole pixels.
            Bitmap.drawWithTint(batch, image, (int) (x - image.getWidth() / 2f), (int) (y - image.getHeight() / 2f), 255, 255, 255, alpha);
        } else if (label != null) {
            // A label button is a box; state 1 fills it, as for a selected option.
            if (state != 0) Bitmap.drawAtSize(batch, getLeft(), y - height / 2, width, height, 0, 96, 0, alpha);
            // Outlines the touch area itself, two pixels thick, so the box shown is the box that
            // accepts taps.
            Bitmap.drawQuad(batch, (int) getLeft(), (int) (y - height / 2), (int) width, (int) height, 255, 255, 255, alpha, 2);
            // Centred by the text's measured width and line height, both multiplied by labelScale
            // so the centring stays right at any scale.
            Bitmap.drawTextWithScale(batch, label, x - Bitmap.getTextWidth(label) * labelScale / 2,
                    y - Bitmap.getLineHeight() * labelScale / 2, 255, 255, 255, alpha, labelScale);
        }
    }

    public void paint(PolygonSpriteBatch batch) {
        draw(batch);
    }

    public void render(PolygonSpriteBatch batch) {
        draw(batch);
    }
}
