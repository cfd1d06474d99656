package com.taltavik.graphics;

/**
 * One frame of a frame-by-frame animation (core.Animator): its image and where the image sits
 * relative to the owner's position.
 */
public class AnimFrame {
    public Bitmap bitmap;
    public float offsetX;
    public float offsetY;

    public AnimFrame(Bitmap bitmap, float offsetX, float offsetY) {
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
