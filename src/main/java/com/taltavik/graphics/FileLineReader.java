package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;

/** A LineReader over a file in the app's local storage (its files directory). */
public class FileLineReader extends LineReader {
    public FileLineReader(String path) {
        super(Gdx.e.e(path).b());
    }
}
