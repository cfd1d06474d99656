package com.taltavik.core;

/**
 * Plain mutable 2D vector with public float components.
 */
public class Vector2 {

    public float x;
    public float y;

    /**
     * subtracts {@code vFrom} from {@code vTo}
     */
    public static Vector2 difference(Vector2 vFrom, Vector2 vTo) {
        Vector2 result = new Vector2();
        result.x = vTo.x - vFrom.x;
        result.y = vTo.y - vFrom.y;
        return result;
    }

    /**
     * Normalize this vector to have a magnitude of 1.
     */
    public void normalize() {
        // Uses one reciprocal for both components. A zero-length vector has no direction, so both
        // components come out NaN.
        float divisor = 1f / (float) Math.sqrt(x * x + y * y);
        x *= divisor;
        y *= divisor;
    }

    @Override
    public String toString() {
        return x + ", " + y;
    }
}
