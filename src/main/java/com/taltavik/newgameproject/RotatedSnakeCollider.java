/*
 * A moving mesh that reads a rotation from its properties and un-rotates its vertices once at
 * construction, keeping them in a flat array. Every frame it rebuilds the vertices from that
 * array, scaled by scaleX and scaleY, and draws them rotated back with a parallax shift toward the
 * camera centre.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.MovingMesh;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.camera.CameraManager;

public class RotatedSnakeCollider extends MovingMesh {

    /**
     * Five floats per vertex in mesh order, of which only the first two, x and y, are written.
     */
    public float[] rotatedVertices;


    public RotatedSnakeCollider(String name, float[] origin, float[] bounds, float[][][] meshVertices, int[][] meshIndices, float[][][] meshUV, Bitmap[] textures, Dictionary<String, String> properties, float[] color) {
        super(name, origin, bounds, meshVertices, meshIndices, meshUV, textures, properties, color);
        rotation = Float.parseFloat(properties.getOrDefault("rotation", "0"));

        rotatedVertices = new float[totalVertexCount() * 5];
        float minY = 0;
        int offset = 0;

        for (int ii = 0; ii < meshes.length; ii++) {

            for (int jj = 0; jj < meshes[ii].vertexCount; jj++) {
                float px = meshes[ii].getX(jj);
                float py = meshes[ii].getY(jj);
                // Both calls use px and py read before either set, so y is rotated from the
                // original x, not the updated one.
                meshes[ii].setX(jj, GeometryUtils.rotateX(0, 0, px, py, -rotation));
                meshes[ii].setY(jj, GeometryUtils.rotateY(0, 0, px, py, -rotation));

                rotatedVertices[(offset + jj) * 5] = meshes[ii].getX(jj);
                // Positive y is flattened to 0 and negative y doubled: 3 is stored as 0 and -4 as
                // -8, so minY ends as the lowest stored value, 0 or less.
                rotatedVertices[(offset + jj) * 5 + 1] = meshes[ii].getY(jj) > 0 ? 0 : meshes[ii].getY(jj) * 2;

                minY = Math.min(minY, rotatedVertices[(offset + jj) * 5 + 1]);
            }
            offset += meshes[ii].vertexCount;
        }

        // shift the origin by half of that depth along the rotation
        position.y += Math.abs(minY / 2) * GeometryUtils.cosDegrees(rotation);
        // For example minY -8 with rotation 0 moves position 4 along y and 0 along x.
        position.x += Math.abs(minY / 2) * GeometryUtils.sinDegrees(rotation);

        // speedScale is the distance from (bounds[0], bounds[1]) to (bounds[2], bounds[3]).
        speedScale = GeometryUtils.distance2D(bounds[0], bounds[1], bounds[2], bounds[3]);
    }

    private int totalVertexCount() {
        int total = 0;
        for (int ii = 0; ii < meshes.length; ii++) {
            total += meshes[ii].vertexCount;
        }
        return total;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        // Parallax offset: the gap to the camera centre times speed, zeroed per axis when that
        // axis is locked.
        float dx = (CameraManager.getCenterX() - position.x) * (lockX ? 0 : speed);
        float dy = (CameraManager.getCenterY() - position.y) * (lockY ? 0 : speed);

        int length = meshes.length;
        int offset = 0;

        for (int ii = 0; ii < length; ii++) {
            for (int jj = 0; jj < meshes[ii].vertexCount; jj++) {
                // Vertices are rebuilt from rotatedVertices each frame, so scale changes never
                // compound across frames.
                meshes[ii].setX(jj, GeometryUtils.interpolate(0, rotatedVertices[(offset + jj) * 5], scaleX));
                meshes[ii].setY(jj, GeometryUtils.interpolate(0, rotatedVertices[(offset + jj) * 5 + 1], scaleY));
            }
            offset += meshes[ii].vertexCount;

            // Scale is already baked into the vertices, so draw gets scale 1 and the rotation the
            // constructor removed.
            meshes[ii].draw(spriteBatch, position.x - cameraPosition.x + dx, position.y - cameraPosition.y + dy, position.z, rotation, 1, 1, colors[0], colors[1], colors[2], colors[3]);
        }
    }
}
