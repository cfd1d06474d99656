/*
 * Loads a named asset as text. The name loses one leading slash, the stream is drained chunk by
 * chunk into a byte buffer, and the stream is closed even when a read throws. exists normalizes
 * the name the same way before its check.
 */
package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    /**
     * A leading slash is dropped, so "/a.txt" and "a.txt" name the same asset. Chunks of up to
     * 1000 bytes are collected and decoded together with the platform default charset.
     */
    public static String readText(String filename) throws IOException {
        byte[] data;
        // Only one slash is removed, so "//a.txt" becomes "/a.txt".
        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }
        Logger.logWithLevel("Loading..." + filename, (short) 64);
        InputStream stream = Gdx.e.b(filename).b();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The loop ends on the first read that yields 0 or -1 bytes, so a stream that returns
            // 0 part-way ends the text at that point.
            do {
                data = readChunk(stream);
                if (data != null) {
                    bytes.write(data, 0, data.length);
                }
            } while (data != null);
        } finally {
            stream.close();
        }
        return new String(bytes.toByteArray());
    }

    public static boolean exists(String filename) {
        if (filename.startsWith("/")) {
            filename = filename.substring(1);
        }
        return Gdx.e.b(filename).d();
    }

    private static byte[] readChunk(InputStream stream) throws IOException {
        byte[] buffer = new byte[1000];
        int count = stream.read(buffer, 0, buffer.length);
        if (count == 0 || count == -1) {
            return null;
        }
        // Copying into an array of exactly count bytes lets the caller write data.length without
        // carrying the count separately.
        byte[] tempBuffer = new byte[count];
        System.arraycopy(buffer, 0, tempBuffer, 0, count);
        return tempBuffer;
    }
}
