// Stand-in for libGDX's Sprite: keeps position, size, origin, rotation, scale, colour and flips; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/** A texture region placed in the world; its vertices are worked out as libGDX does. */
public class Sprite extends TextureRegion {
    private float x, y, width, height, originX, originY, rotation, scaleX = 1, scaleY = 1;
    private float color = Color.toFloatBits(255, 255, 255, 255);

    public Sprite() {
    }

    public Sprite(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight) {
        super(texture, srcX, srcY, srcWidth, srcHeight);
        a(regionWidth, regionHeight);
        d(width / 2, height / 2);
    }

    public Sprite(TextureRegion region) {
        texture = region.texture;
        u1 = region.u1;
        v1 = region.v1;
        u2 = region.u2;
        v2 = region.v2;
        regionWidth = region.regionWidth;
        regionHeight = region.regionHeight;
        a(regionWidth, regionHeight);
        d(width / 2, height / 2);
    }

    /** setSize */
    public void a(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** setPosition */
    public void b(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** setOrigin */
    public void d(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    /** setRotation in degrees */
    public void a(float degrees) {
        rotation = degrees;
    }

    /** setScale */
    public void e(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** getWidth */
    public float e() {
        return width;
    }

    /** getHeight */
    public float f() {
        return height;
    }

    /** getOriginX */
    public float g() {
        return originX;
    }

    /** getOriginY */
    public float h() {
        return originY;
    }

    /** getRotation */
    public float a() {
        return rotation;
    }

    /** getScaleX */
    public float i() {
        return scaleX;
    }

    /** getScaleY */
    public float j() {
        return scaleY;
    }

    /** setColor */
    public void a(Color tint) {
        color = Color.toFloatBits(tint.I, tint.J, tint.K, tint.L);
    }

    /** setFlip */
    public void a(boolean flipX, boolean flipY) {
        b(flipX != v(), flipY != w());
    }

    /** draw: counted as a render call, nothing is drawn */
    public void a(PolygonSpriteBatch batch) {
        batch.b++;
    }

    /** getVertices: x, y, colour, u, v of the four corners */
    public float[] b() {
        float lx = -originX * scaleX, ly = -originY * scaleY;
        float lx2 = (width - originX) * scaleX, ly2 = (height - originY) * scaleY;
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float[] corners = {lx, ly, lx, ly2, lx2, ly2, lx2, ly}, uv = {u1, v2, u1, v1, u2, v1, u2, v2};
        float[] vertices = new float[20];
        for (int i = 0; i < 4; i++) {
            float cx = corners[2 * i], cy = corners[2 * i + 1];
            vertices[5 * i] = cx * cos - cy * sin + x + originX;
            vertices[5 * i + 1] = cx * sin + cy * cos + y + originY;
            vertices[5 * i + 2] = color;
            vertices[5 * i + 3] = uv[2 * i];
            vertices[5 * i + 4] = uv[2 * i + 1];
        }
        return vertices;
    }
}
