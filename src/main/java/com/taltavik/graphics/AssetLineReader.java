package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;

/** A LineReader over a packaged asset; a leading slash is dropped as in AssetReader. */
public class AssetLineReader extends LineReader {
    public AssetLineReader(String path) {
        super(Gdx.e.b(path.startsWith("/") ? path.substring(1) : path).b());
    }
}
