/*
 * Holds one captured screen image and the path it will be written to. captureRegion reads and
 * scales the pixels, then writePng stores them as a PNG, either called directly or through run on
 * a pool thread. captureRegion must run first, because it is the only place pixmap is set.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.IOException;

class ScreenshotTask implements Runnable {

    private Pixmap pixmap;
    private String path;

    public ScreenshotTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        // Pool-written frames hold bottom-up GL rows, so the encoder flips them.
        writePng(true);
    }

    public void writePng(boolean flipY) {
        PixmapIO.PNG writer = new PixmapIO.PNG();
        writer.setFlipY(flipY);
        try {
            writer.write(Gdx.e.d(path), pixmap);
        } catch (IOException e) {
            // A failed write is only printed, and the cleanup below still runs.
            e.printStackTrace();
        }

        pixmap.c();
        pixmap = null;
    }

    public void captureRegion(int x, int y, int width, int height, float scale) {

        // Pack alignment 1 keeps the 3-byte RGB rows free of padding, so the read data matches the
        // RGB888 pixmap layout.
        Gdx.g.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        pixmap = new Pixmap(width, height, Pixmap.Format.RGB888);
        Gdx.g.glReadPixels(x, y, width, height, GL20.GL_RGB, GL20.GL_UNSIGNED_BYTE, pixmap.h());

        //resize
        Pixmap pixmap2 = new Pixmap((int)(width*scale), (int)(height*scale), Pixmap.Format.RGB888);
        // At scale 0.5 an 800 by 480 read becomes 400 by 240, and scale 1 keeps the original size.
        pixmap2.drawPixmap(pixmap, 0, 0, width, height, 0, 0, (int)(width*scale), (int)(height*scale));
        pixmap.c();
        pixmap = pixmap2;
    }
}
