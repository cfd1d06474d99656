package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;

/**
 * The keyboard and gamepad cursor over the 800x480 GUI. Held arrow keys move it each update, and
 * Display turns the select keys into a touch at selectorPosition.
 */
public class KeyboardSelector {
    public static boolean visible;
    public static Vector3 selectorPosition = new Vector3(400, 240);
    private static final float SPEED = 8;
    private static final int SIZE = 32;
    private static int moveX, moveY;

    /** Puts the cursor back in the middle of the screen, standing still. */
    public static void init() {
        selectorPosition.x = 400;
        selectorPosition.y = 240;
        moveX = moveY = 0;
    }

    public static void update() {
        selectorPosition.x = Math.max(0, Math.min(800, selectorPosition.x + moveX * SPEED));
        selectorPosition.y = Math.max(0, Math.min(480, selectorPosition.y + moveY * SPEED));
    }

    public static void render(PolygonSpriteBatch g) {
        Bitmap.drawQuad(g, (int) selectorPosition.x - SIZE / 2, (int) selectorPosition.y - SIZE / 2, SIZE, SIZE, 255, 255, 0, 255, 3);
    }

    /** Android key codes: 19 up, 20 down, 21 left, 22 right. */
    public static void keyPressed(int key) {
        switch (key) {
            case 19: moveY = -1; break;
            case 20: moveY = 1; break;
            case 21: moveX = -1; break;
            case 22: moveX = 1; break;
        }
    }

    public static void keyReleased(int key) {
        if (key == 19 || key == 20) moveY = 0;
        if (key == 21 || key == 22) moveX = 0;
    }
}
