/*
 * Holds an RGBA colour as four public short channels, with named opaque presets in the 0–255
 * range; the no-argument constructor gives opaque white.
 */
package com.taltavik.core;

public class Color8 {
    public static final Color8 WHITE = new Color8(255,255,255,255);
    public static final Color8 RED = new Color8(255,0,0,255);
    public static final Color8 BLUE = new Color8(0,0,255,255);
    public static final Color8 YELLOW = new Color8(255,255,0,255);
    public static final Color8 LIGHT_GRAY = new Color8(211,211,211,255);
    public static final Color8 MAROON = new Color8(128,0,0,255);
    public static final Color8 GREEN = new Color8(0,255,0,255);
    public static final Color8 BLACK = new Color8(0,0,0,255);

    public short red;
    public short green;
    public short blue;
    public short alpha;

    public Color8(){
        red = green = blue = alpha = 255;
    }

    /**
     * Each int is narrowed to short without clamping, so 300 stays 300 and 70000 wraps to 4464.
     */
    public Color8(int r,int g,int b,int a){
        red = (short)r;
        green = (short)g;
        blue = (short)b;
        alpha = (short)a;
    }

    @Override
    public String toString() {
        return "Color ("+(int)red+","+(int)green+","+(int)blue+","+(int)alpha+")";
    }
}
