// Stand-in for libGDX's FileHandle: an Android asset (internal) or a plain file (local, absolute).
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A file to read, test or write; assets are read-only. */
public class FileHandle {
    private final String path;
    private final AssetManager assets;
    private final File file;

    public FileHandle(String path, AssetManager assets) {
        this.path = path;
        this.assets = assets;
        this.file = null;
    }

    public FileHandle(File file) {
        this.path = file.getPath();
        this.assets = null;
        this.file = file;
    }

    public String path() {
        return path;
    }

    /** read; a missing file throws, naming the path. */
    public InputStream b() {
        try {
            return assets != null ? assets.open(path) : new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException("File not found: " + path, e);
        }
    }

    /** exists */
    public boolean d() {
        if (assets == null) return file.exists();
        try {
            assets.open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** readBytes */
    public byte[] p() {
        try (InputStream in = b()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path, e);
        }
    }

    public String readString() {
        return new String(p(), StandardCharsets.UTF_8);
    }

    public OutputStream write(boolean append) throws IOException {
        file.getParentFile().mkdirs();
        return new FileOutputStream(file, append);
    }

    /** The file of that name in the same directory. */
    public FileHandle sibling(String name) {
        if (assets == null) return new FileHandle(new File(file.getParentFile(), name));
        return new FileHandle(path.substring(0, path.lastIndexOf('/') + 1) + name, assets);
    }
}
