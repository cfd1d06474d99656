// Stand-in for libGDX's GL20: the constants the game passes and GL calls that do nothing (nothing is drawn).
package com.badlogic.gdx.graphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** OpenGL ES 2.0 entry points the game calls; reached as Gdx.g. */
public class GL20 {
    public static final int GL_PACK_ALIGNMENT = 0x0D05, GL_RGB = 0x1907, GL_UNSIGNED_BYTE = 0x1401;

    public void glClear(int mask) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glPixelStorei(int pname, int param) {
    }

    /** The frame buffer holds nothing drawn, so the pixels read are all zero. */
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        ByteBuffer bytes = (ByteBuffer) pixels;
        for (int i = 0; i < bytes.capacity(); i++) bytes.put(i, (byte) 0);
    }
}
