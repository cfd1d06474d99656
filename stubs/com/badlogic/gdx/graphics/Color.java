// Stand-in for libGDX's Color: real RGBA values and packing; nothing is drawn with them.
package com.badlogic.gdx.graphics;

/**
 * An RGBA colour, components clamped to 0..1. The game reads the components under two names, r/g/b/a
 * and the obfuscated I/J/K/L; the constructors and setters fill both, a direct field write changes one.
 */
public class Color {
    /** WHITE */
    public static final Color c = new Color(1, 1, 1, 1);

    public float r, g, b, a;
    public float I, J, K, L;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color(Color color) {
        a(color);
    }

    public Color set(float r, float g, float b, float a) {
        this.r = I = Math.min(1, Math.max(0, r));
        this.g = J = Math.min(1, Math.max(0, g));
        this.b = K = Math.min(1, Math.max(0, b));
        this.a = L = Math.min(1, Math.max(0, a));
        return this;
    }

    /** set */
    public Color a(float r, float g, float b, float a) {
        return set(r, g, b, a);
    }

    /** set from another colour */
    public Color a(Color color) {
        return set(color.I, color.J, color.K, color.L);
    }

    /** Packs 0..255 components into the float vertex colour. */
    public static float toFloatBits(int r, int g, int b, int a) {
        return Float.intBitsToFloat(((a << 24) | (b << 16) | (g << 8) | r) & 0xfeffffff);
    }

    /** Packs 0..1 components into the float vertex colour. */
    public static float toFloatBits(float r, float g, float b, float a) {
        return toFloatBits((int) (255 * r), (int) (255 * g), (int) (255 * b), (int) (255 * a));
    }

    /** toFloatBits of 0..255 components */
    public static float a(int r, int g, int b, int a) {
        return toFloatBits(r, g, b, a);
    }

    /** toFloatBits of 0..1 components */
    public static float c(float r, float g, float b, float a) {
        return toFloatBits(r, g, b, a);
    }
}
