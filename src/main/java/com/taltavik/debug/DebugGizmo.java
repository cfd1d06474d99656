/*
 * A debug cursor that held keys steer around the screen, drawn as a crosshair framed by four
 * corner brackets. pressKey and releaseKey set static direction flags that every instance shares.
 * Each update call reads those flags to step the position, and draw places the shapes relative to
 * the vector it is given. The collision hooks return fixed answers, and the other lifecycle hooks
 * do nothing.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;

public class DebugGizmo extends GameObject {

    /**
     * Static, so a single key press moves every DebugGizmo at once.
     */
    private static boolean movingUp;

    private static boolean movingDown;

    private static boolean movingRight;

    private static boolean movingLeft;

    /** Step per update in x and y. */
    private Vector3 size;


    /**
     * The step is zero, so a gizmo built this way never moves.
     */
    public DebugGizmo() {
        super();
        position = new Vector3(0, 0);
        size = new Vector3(0, 0);
    }

    /**
     * Each update moves this gizmo 40 units while a direction key is held.
     */
    public DebugGizmo(float x, float y) {
        super();
        position = new Vector3(x, y);
        size = new Vector3(40, 40);
    }

    @Override
    public void onEvent(int i) {

    }

    @Override
    public void onAnimationEvent(int i, float v, String s) {

    }

    /**
     * Reports a hit for every rectangle without reading the argument.
     */
    @Override
    public boolean collidesWith(Rectangle rectangle) {
        return true;
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }


    /**
     * Key codes 114, 115, 117 and 116 set up, down, right and left, and any other code is ignored.
     * A flag stays set until releaseKey gets the same code.
     */
    public static void pressKey(int key) {
        if (key == 114) {
            movingUp = true;
        } else if (key == 115) {

            movingDown = true;
        } else if (key == 117) {
            movingRight = true;
        } else if (key == 116) {
            movingLeft = true;
        }
    }

    public static void releaseKey(int key) {
        if (key == 114) {
            movingUp = false;
        } else if (key == 115) {

            movingDown = false;
        } else if (key == 117) {
            movingRight = false;
        } else if (key == 116) {
            movingLeft = false;
        }
    }

    @Override
    public void deallocate() {

    }

    /**
     * Moves in only one direction per call, checked in the order up, down, left, right, so holding
     * up and left moves only up. Up lowers y: a gizmo at (100, 100) goes to (100, 60).
     */
    @Override
    public void update() {
        if (movingUp) {
            position.y -= size.y;
        } else if (movingDown) {
            position.y += size.y;
        } else if (movingLeft) {
            position.x -= size.x;
        } else if (movingRight) {
            position.x += size.y;
        }
    }

    /**
     * Every shape is placed at the position minus vector3. With position (100, 100) and a zero
     * vector, the crosshair bars start at x 80 and y 80 and are 45 long and 5 thick, and the
     * brackets sit about 150 units out along each diagonal.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 vector3) {
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x - 20, position.y - vector3.y, 45, 5, 255, 255, 255, 255);
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x, position.y - vector3.y - 20, 5, 45, 255, 255, 255, 255);

        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x - 150, position.y - vector3.y - 150, 5, 45, 255, 255, 255, 255);
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x - 150, position.y - vector3.y - 150, 45, 5, 255, 255, 255, 255);

        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x + 150, position.y - vector3.y + 150, 5, -45, 255, 255, 255, 255);
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x + 150 - 40, position.y - vector3.y + 150, 45, 5, 255, 255, 255, 255);

        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x - 150, position.y - vector3.y + 150, 5, -45, 255, 255, 255, 255);
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x - 150, position.y - vector3.y + 150, 45, 5, 255, 255, 255, 255);

        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x + 150, position.y - vector3.y - 150 + 50, 5, -45, 255, 255, 255, 255);
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x + 150 - 40, position.y - vector3.y - 150 + 5, 45, 5, 255, 255, 255, 255);

        // A 5 by 5 blue square marks the exact position and is drawn after the crosshair.
        Bitmap.drawAtSize(polygonSpriteBatch, position.x - vector3.x, position.y - vector3.y, 5, 5, 0, 0, 255, 255);
    }
}
