// Stand-in for libGDX's BufferUtils: the byte copy into a buffer.
package com.badlogic.gdx.utils;

import java.nio.ByteBuffer;

/** Buffer helpers. */
public class BufferUtils {
    /** copy: numElements bytes from src at srcOffset to the start of dst */
    public static void a(byte[] src, int srcOffset, ByteBuffer dst, int numElements) {
        dst.put(0, src, srcOffset, numElements);
    }
}
