// Stand-in for libGDX's Texture: takes its size from the PNG header (no decoding), draws nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** An image's size and data; filter and wrap are kept as set. */
public class Texture {
    public enum TextureFilter { Nearest, Linear }

    public enum TextureWrap { ClampToEdge, Repeat }

    private final TextureData data;
    private TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;
    private TextureWrap uWrap = TextureWrap.ClampToEdge, vWrap = TextureWrap.ClampToEdge;

    /** Reads width and height from the PNG IHDR chunk; a missing file throws, naming the path. */
    public Texture(FileHandle file) {
        byte[] head = new byte[24];
        try (DataInputStream in = new DataInputStream(file.b())) {
            in.readFully(head);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load file: " + file.path(), e);
        }
        ByteBuffer ihdr = ByteBuffer.wrap(head);
        data = new TextureData(ihdr.getInt(16), ihdr.getInt(20), null);
    }

    public Texture(Pixmap pixmap) {
        data = new TextureData(pixmap.width, pixmap.height, pixmap);
    }

    /** getWidth */
    public int e() {
        return data.width;
    }

    /** getHeight */
    public int a() {
        return data.height;
    }

    /** getTextureData */
    public TextureData b() {
        return data;
    }

    /** setFilter */
    public void b(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    /** setWrap */
    public void b(TextureWrap u, TextureWrap v) {
        uWrap = u;
        vWrap = v;
    }

    /** Copies the pixmap into this texture's pixels with its top left at x, y. */
    public void draw(Pixmap pixmap, int x, int y) {
        data.g().drawPixmap(pixmap, 0, 0, pixmap.width, pixmap.height, x, y, pixmap.width, pixmap.height);
    }

    /** dispose: there is no GPU copy to free */
    public void c() {
    }
}
