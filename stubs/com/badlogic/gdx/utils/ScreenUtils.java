// Stand-in for libGDX's ScreenUtils: frame-buffer reads; nothing is drawn, so the pixels are all zero.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.graphics.Pixmap;

/** Reads of the frame buffer. */
public class ScreenUtils {
    /** getFrameBufferPixels as RGBA bytes */
    public static byte[] a(int x, int y, int width, int height, boolean flipY) {
        return new byte[width * height * 4];
    }

    /** getFrameBufferPixmap */
    public static Pixmap a(int x, int y, int width, int height) {
        return new Pixmap(width, height, Pixmap.Format.RGBA8888);
    }
}
