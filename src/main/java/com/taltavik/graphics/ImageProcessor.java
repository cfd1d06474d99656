package com.taltavik.graphics;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

/**
 * Image filters on pixmaps; PauseScreen blurs the captured game frame behind its menu.
 */
public class ImageProcessor {
    /**
     * Box-blurs a copy of source: each pass averages every channel over up to radius pixels on
     * each side, first along rows, then along columns.
     *
     * @param disposeSource true disposes source once it has been read
     * @return a new pixmap of the same size and format
     */
    public static Pixmap process(Pixmap source, int radius, int passes, boolean disposeSource) {
        int width = source.getWidth(), height = source.getHeight();
        ByteBuffer in = source.h();
        int channels = in.capacity() / (width * height);
        int[] pixels = new int[width * height * channels], scratch = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = in.get(i) & 0xff;
        }
        for (int pass = 0; pass < passes; pass++) {
            blur(pixels, scratch, width, height, channels, radius, true);
            blur(scratch, pixels, width, height, channels, radius, false);
        }
        Pixmap result = new Pixmap(width, height, source.getFormat());
        ByteBuffer out = result.h();
        for (int i = 0; i < pixels.length; i++) {
            out.put(i, (byte) pixels[i]);
        }
        if (disposeSource) {
            source.c();
        }
        return result;
    }

    /** One blur pass from src into dst along rows (horizontal) or columns. */
    private static void blur(int[] src, int[] dst, int width, int height, int channels, int radius, boolean horizontal) {
        int lines = horizontal ? height : width, length = horizontal ? width : height;
        int step = (horizontal ? 1 : width) * channels, lineStep = (horizontal ? width : 1) * channels;
        for (int line = 0; line < lines; line++) {
            for (int c = 0; c < channels; c++) {
                int base = line * lineStep + c;
                for (int i = 0; i < length; i++) {
                    int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius), sum = 0;
                    for (int j = from; j <= to; j++) {
                        sum += src[base + j * step];
                    }
                    dst[base + i * step] = sum / (to - from + 1);
                }
            }
        }
    }
}
