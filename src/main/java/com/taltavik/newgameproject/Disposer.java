/*
 * Static helpers: reset clears a busy flag, and releaseResource deallocates any non-null bitmap.
 */
package com.taltavik.newgameproject;

import com.taltavik.graphics.Bitmap;

public class Disposer {

    private static boolean busy=false;

    public static void reset() {
        busy=false;


    }


    public static void releaseResource(Bitmap bmp) {

        if (bmp!=null) {
            bmp.deallocate();
        }
    }

}
