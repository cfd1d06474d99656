/*
 * Serves one cache file through Android's ContentProvider interface. uriFor builds its address
 * under the authority packageName + ".screenshot", and openFile ignores both the URI and the
 * requested mode, opening cacheDir/screenshot.png read-only. The query, insert, delete and update
 * methods return null or zero.
 */
package com.taltavik.newgameproject.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the screenshot that GameController.shareScreenshot writes to the cache folder, read-only,
 * to the app the player shares it with. Whatever the path asked for, it serves only that file.
 */
public class ScreenshotProvider extends ContentProvider {
    public static final String FILE_NAME = "screenshot.png";

    public static Uri uriFor(String packageName) {
        return Uri.parse("content://" + packageName + ".screenshot/" + FILE_NAME);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Throws FileNotFoundException when no screenshot has been written yet, and the reading
        // app receives that failure.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), FILE_NAME), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
