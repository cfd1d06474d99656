/*
 * Mutable holder of x, y and z with no arithmetic; callers read and change the fields directly,
 * and set copies another vector's values into this one.
 */
package com.taltavik.core;

/**
 * Mutable 3-component float vector used for positions, velocities and directions.
 */
public class Vector3 {
    public static final Vector3 ZERO = new Vector3();

    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    /**
     * z stays 0.
     */
    public Vector3(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    public void set(Vector3 v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Exact float comparison that ignores z, so (1,2,5) equals (1,2,0) here.
     */
    public boolean equalsXY(Vector3 v) {
        return x == v.x && y == v.y;
    }

    @Override
    public String toString() {
        // Prints the components comma-separated, for example "1.0, 2.0, 0.0".
        return x + ", " + y + ", " + z;
    }
}
