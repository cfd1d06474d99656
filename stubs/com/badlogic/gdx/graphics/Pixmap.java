// Stand-in for libGDX's Pixmap: a real pixel buffer in memory (RGB888 or RGBA8888).
package com.badlogic.gdx.graphics;

import java.nio.ByteBuffer;

/** Pixels row by row, top row first. */
public class Pixmap {
    public enum Format {
        RGB888(3), RGBA8888(4);

        final int bytes;

        Format(int bytes) {
            this.bytes = bytes;
        }
    }

    final int width, height;
    final Format format;
    private ByteBuffer pixels;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        pixels = ByteBuffer.allocate(width * height * format.bytes);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Format getFormat() {
        return format;
    }

    /** getPixels */
    public ByteBuffer h() {
        return pixels;
    }

    /** dispose */
    public void c() {
        pixels = null;
    }

    /** Copies a source area scaled (nearest pixel) into a target area; pixels outside either are skipped. */
    public void drawPixmap(Pixmap src, int srcX, int srcY, int srcWidth, int srcHeight,
                           int dstX, int dstY, int dstWidth, int dstHeight) {
        int n = Math.min(format.bytes, src.format.bytes);
        for (int j = 0; j < dstHeight; j++) {
            for (int i = 0; i < dstWidth; i++) {
                int tx = dstX + i, ty = dstY + j, fx = srcX + i * srcWidth / dstWidth, fy = srcY + j * srcHeight / dstHeight;
                if (tx < 0 || ty < 0 || tx >= width || ty >= height || fx < 0 || fy < 0 || fx >= src.width || fy >= src.height) continue;
                for (int k = 0; k < n; k++) {
                    pixels.put((ty * width + tx) * format.bytes + k, src.pixels.get((fy * src.width + fx) * src.format.bytes + k));
                }
            }
        }
    }
}
