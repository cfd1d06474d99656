// Stand-in for libGDX's PixmapIO: writes a Pixmap as a real PNG file.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** PNG output of pixmaps. */
public class PixmapIO {
    /** writePNG, rows in pixmap order */
    public static void a(FileHandle file, Pixmap pixmap) {
        PNG writer = new PNG();
        writer.setFlipY(false);
        try {
            writer.write(file, pixmap);
        } catch (IOException e) {
            throw new RuntimeException("Error writing PNG: " + file.path(), e);
        }
    }

    /** PNG encoder; by default it writes the rows bottom first, as frame-buffer pixels come. */
    public static class PNG {
        private boolean flipY = true;

        public void setFlipY(boolean flipY) {
            this.flipY = flipY;
        }

        public void write(FileHandle file, Pixmap pixmap) throws IOException {
            int stride = pixmap.width * pixmap.format.bytes;
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                byte[] row = new byte[stride];
                for (int y = 0; y < pixmap.height; y++) {
                    pixmap.h().get((flipY ? pixmap.height - 1 - y : y) * stride, row);
                    // Each row gets filter type 0 (none), unlike libGDX's encoder, which filters
                    // every row with Paeth.
                    z.write(0);
                    z.write(row);
                }
            }
            try (DataOutputStream out = new DataOutputStream(file.write(false))) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                // Writes an RGB888 pixmap as colour type 2 (RGB), unlike libGDX, whose writer
                // converts every pixmap to RGBA8888 and writes colour type 6.
                chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(pixmap.width).putInt(pixmap.height)
                        .put((byte) 8).put((byte) (pixmap.format == Pixmap.Format.RGBA8888 ? 6 : 2)).array());
                chunk(out, "IDAT", idat.toByteArray());
                chunk(out, "IEND", new byte[0]);
            }
        }

        private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
            byte[] name = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(name);
            crc.update(data);
            out.writeInt(data.length);
            out.write(name);
            out.write(data);
            out.writeInt((int) crc.getValue());
        }
    }
}
