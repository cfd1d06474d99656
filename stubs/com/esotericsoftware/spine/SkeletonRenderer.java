// Stand-in for Spine's SkeletonRenderer: draws nothing.
package com.esotericsoftware.spine;

/** Draws skeletons with a batch of type T; this stand-in draws nothing. */
public class SkeletonRenderer<T> {

    /** setPremultipliedAlpha; without drawing it changes nothing. */
    public void a(boolean premultipliedAlpha) {
    }

    public void draw(T batch, Skeleton skeleton) {
    }

    /** Draws a textured triangle mesh (x, y, colour, u, v per vertex) with the game's texture. */
    public void draw(T batch, float[] vertices, float x, float y, float originX, float originY, float scaleX, float scaleY,
            short[] triangles, Object texture, int r, int g, int b, int a) {
    }
}
