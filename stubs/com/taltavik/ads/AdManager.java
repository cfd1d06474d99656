// Stand-in for the maker's ad library: never has a video to show.
package com.taltavik.ads;

/** Tells whether an ad placement has an ad ready. */
public class AdManager {
    public static boolean isAdAvailable(String placement) {
        return false;
    }
}
