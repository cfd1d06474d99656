/*
 * Draws one textured quad that fills whatever the camera currently shows. The constructor builds a
 * four-vertex mesh. Each update copies the camera's view into bounds through
 * CameraManager.applyRect and refits the vertices around the origin to the scaled view size. Draw
 * then places the mesh at the view's center relative to the camera. The collision and paint-range
 * checks all return true, so the quad is never culled.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.PolygonMesh;
import com.taltavik.core.Entity;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.camera.CameraManager;

public class BackgroundQuad extends Entity {
    Bitmap texture;
    PolygonMesh mesh;
    Rectangle bounds;

    public BackgroundQuad(String name, Bitmap texture) {
        this.name = name;
        this.texture = texture;
        bounds = new Rectangle();
        position = new Vector3(400, 240, 0);
        // Vertices run bottom-left, top-left, top-right, bottom-right, and indices 0,1,3 and 3,1,2
        // form two triangles sharing the 1–3 diagonal. These 800x480 positions last only until the
        // first update.
        mesh = new PolygonMesh(
                new float[]{
                        //Vertex X, Y, Color, X-texture coordinate, Y-texture coordinate
                        0, 0, Color.a(1, 1, 1, 1), 0, 0,
                        0, 480, Color.a(1, 1, 1, 1), 0, 1,
                        800, 480, Color.a(1, 1, 1, 1), 1, 1,
                        800, 0, Color.a(1, 1, 1, 1), 1, 0
                },
                new short[]{0, 1, 3, 3, 1, 2}, texture);
    }

    @Override
    public void update() {
        CameraManager.applyRect(bounds);
        float w = bounds.getScaledWidth();
        float h = bounds.getScaledHeight();
        // Vertices are centered on the origin because draw offsets by the view's center; a scaled
        // width of 1600 gives x from -800 to 800.
        mesh.setX(0, -w / 2);
        mesh.setY(0, -h / 2);
        mesh.setX(1, -w / 2);
        mesh.setY(1, h / 2);
        mesh.setX(2, w / 2);
        mesh.setY(2, h / 2);
        mesh.setX(3, w / 2);
        mesh.setY(3, -h / 2);
    }

    @Override
    public void draw(PolygonSpriteBatch s, Vector3 camera) {
        mesh.draw(s, bounds.getCenterX() - camera.x, bounds.getCenterY() - camera.y,
                0, rotation, 1, 1, 255, 255, 255, 255);
    }

    @Override
    public boolean collidesWith(Rectangle area) {
        return true;
    }

    @Override
    public boolean isInPaintRange(Rectangle area) {
        return true;
    }

    @Override
    public boolean collidesWithBounds(Rectangle area) {
        return true;
    }
}
