// Stand-in for Spine's SkeletonRenderer: draws nothing.
package com.esotericsoftware.spine;

/** Draws skeletons with a batch of type T; this stand-in draws nothing. */
public class SkeletonRenderer<T> {

    /** setPremultipliedAlpha; without drawing it changes nothing. */
    public void a(boolean premultipliedAlpha) {
    }

    public void draw(T batch, Skeleton skeleton) {
    }
}
