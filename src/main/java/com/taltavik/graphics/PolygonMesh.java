/*
 * Wraps an interleaved vertex array, an index array and a texture so one polygon can be edited
 * vertex by vertex and drawn through Bitmap.drawMesh. Each accessor turns a vertex number into an
 * array offset of index * 5 plus the field's position.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class PolygonMesh {
    private float[] vertices;
    private short[] indices;
    public Bitmap texture;
    public int vertexCount;

    public PolygonMesh(float[] vertices, short[] indices, Bitmap tex) {
        //5 floats per vertex, starting with x, y and color
        this.vertices = vertices;
        this.indices = indices;
        texture = tex;
        // The division truncates, so a length of 23 gives 4. The vertex array is kept as given,
        // not copied, so setter edits reach the caller's array and appear in the next draw.
        vertexCount = vertices.length / 5;

    }

    public void setX(int index, float x) {
        int offset = index * 5;
        vertices[offset] = x;
    }

    public float getX(int index) {
        int offset = index * 5;
        return vertices[offset];
    }

    public void setY(int index, float y) {
        // For vertex 3, the y value sits at offset 16.
        int offset = index * 5 + 1;
        vertices[offset] = y;
    }

    public float getY(int index) {
        int offset = index * 5 + 1;
        return vertices[offset];
    }

    public void setColor(int index, float col) {
        int offset = index * 5 + 2;
        vertices[offset] = col;
    }

    public float getColor(int index) {
        int offset = index * 5 + 2;
        return vertices[offset];
    }

    public void draw(PolygonSpriteBatch g, float x, float y, float rot, float scaleX, float scaleY, float anchorX, int red, int green, int blue, int alpha) {
        // The transform and tint components go straight to Bitmap.drawMesh with this mesh's arrays
        // and texture.
        Bitmap.drawMesh(g, vertices, x, y, rot, scaleX, scaleY, anchorX, indices, texture, red, green, blue, alpha);
    }

}
