// Stand-in for libGDX's TextureData: the texture's pixels as a Pixmap; a file texture's are blank (images aren't decoded).
package com.badlogic.gdx.graphics;

/** Size and pixels behind a Texture. */
public class TextureData {
    final int width, height;
    private Pixmap pixmap;

    TextureData(int width, int height, Pixmap pixmap) {
        this.width = width;
        this.height = height;
        this.pixmap = pixmap;
    }

    /** prepare */
    public void b() {
        if (pixmap == null) pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    }

    /** consumePixmap */
    public Pixmap g() {
        b();
        return pixmap;
    }
}
