/*
 * A singleton debug view for measuring on screen. A pointer press sets a start point, dragging
 * sets an end point, and release clears both. render draws guide lines through each point across
 * an 800 by 480 area and labels the start coordinates. It also joins the two points with a red
 * line and labels it with their distance.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;

public class PathDebugView extends DebugView {
    private static PathDebugView instance;

    public static PathDebugView getInstance() {
        if (instance == null) {
            instance = new PathDebugView();
        }
        return instance;
    }

    private PathDebugView() {
    }

    @Override
    public void update() {

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, float v) {
        if (start != null) {
        }
    }

    /**
     * Draws nothing until a press or drag has set start. The end-point pieces also need end, which
     * only onPointerDragged creates.
     */
    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch) {
        if (start != null) {
            Bitmap.drawAtSize(polygonSpriteBatch, 0, start.y, 800, 3, 150, 110, 0, 255);
            Bitmap.drawAtSize(polygonSpriteBatch, start.x, 0, 3, 480, 150, 110, 0, 255);

            Bitmap.drawDotAt(polygonSpriteBatch, start);
            // The two leading spaces keep the label text from starting right on the dot.
            Bitmap.drawText(polygonSpriteBatch, "  " + start.x + "," + start.y, start.x, start.y);

            if (end != null) {
                Bitmap.drawAtSize(polygonSpriteBatch, 0, end.y, 800, 3, 150, 110, 0, 255);
                Bitmap.drawAtSize(polygonSpriteBatch, end.x, 0, 3, 480, 150, 110, 0, 255);

                Bitmap.drawDotAt(polygonSpriteBatch, end);
                Bitmap.drawLine(polygonSpriteBatch, start.x, start.y, end.x, end.y, 2, 255, 0, 0, 255);
                // The distance label is placed at the end point's y minus 60.
                Bitmap.drawTextOffset(polygonSpriteBatch, GeometryUtils.distance(start, end) + "", end.x, end.y - 60, Vector3.ZERO);
            }
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        // Each press starts a new measurement at the pressed spot.
        start = new Vector3();
        start.x = x;
        start.y = y;
    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {
        start = null;
        end = null;
    }

    /**
     * A drag with no earlier press creates start with the no-argument Vector3 constructor and
     * never sets its coordinates, so the line runs from that default vector. Every drag event
     * moves end to the pointer.
     */
    @Override
    public void onPointerDragged(int pointer, int x, int y) {
        if (start == null) {
            start = new Vector3();
        }
        if (end == null) {
            end = new Vector3();
        }
        end.x = x;
        end.y = y;
    }

    @Override
    public void onBackKey() {

    }

    @Override
    public void onSwipe(int i, int i1) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void deallocate() {

    }

    /**
     * Both are null between gestures, and only the pointer handlers write them.
     */
    private Vector3 start;
    private Vector3 end;

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void onMessage(int i, int i1) {

    }

    @Override
    public void onEnable(String s) {

    }

    @Override
    public void onDisable(String s) {

    }
}
