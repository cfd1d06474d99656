// Stand-in for libGDX's FloatArray: the items and size fields its users fill and read.
package com.badlogic.gdx.utils;

/** Floats in items[0..size). */
public class FloatArray {
    public float[] items = new float[16];
    public int size;
}
