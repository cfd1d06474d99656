// Stand-in for libGDX's Files on Android: internal files are the app's assets, local files live in its files dir.
package com.badlogic.gdx;

import android.content.res.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/** Makes file handles; reached as both Gdx.files and Gdx.e. */
public class Files {
    private final AssetManager assets;
    private final File localRoot;

    public Files(AssetManager assets, File localRoot) {
        this.assets = assets;
        this.localRoot = localRoot;
    }

    /** internal */
    public FileHandle b(String path) {
        return new FileHandle(path, assets);
    }

    public FileHandle internal(String path) {
        return b(path);
    }

    /** absolute */
    public FileHandle d(String path) {
        return new FileHandle(new File(path));
    }

    /** local */
    public FileHandle e(String path) {
        return new FileHandle(new File(localRoot, path));
    }
}
