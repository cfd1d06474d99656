// Stand-in for libGDX's TextureRegion: a real rectangle of a texture in texture coordinates, with flips.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/** Part of a texture; a flip swaps its texture coordinates, so a y-flipped region reports its bottom edge as y. */
public class TextureRegion {
    Texture texture;
    float u1, v1, u2, v2;
    int regionWidth, regionHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        a(x, y, width, height);
    }

    /** setTexture */
    public void a(Texture texture) {
        this.texture = texture;
    }

    /** setRegion in pixels */
    public void a(int x, int y, int width, int height) {
        float iw = 1f / texture.e(), ih = 1f / texture.a();
        u1 = x * iw;
        v1 = y * ih;
        u2 = (x + width) * iw;
        v2 = (y + height) * ih;
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
    }

    /** getTexture */
    public Texture m() {
        return texture;
    }

    /** getRegionX */
    public int r() {
        return Math.round(u1 * texture.e());
    }

    /** getRegionY */
    public int s() {
        return Math.round(v1 * texture.a());
    }

    /** getRegionWidth */
    public int t() {
        return regionWidth;
    }

    /** getRegionHeight */
    public int u() {
        return regionHeight;
    }

    /** isFlipX */
    public boolean v() {
        return u1 > u2;
    }

    /** isFlipY */
    public boolean w() {
        return v1 > v2;
    }

    /** flip: each true flag reverses that axis */
    public void b(boolean x, boolean y) {
        if (x) {
            float t = u1;
            u1 = u2;
            u2 = t;
        }
        if (y) {
            float t = v1;
            v1 = v2;
            v2 = t;
        }
    }
}
