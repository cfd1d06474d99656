/*
 * Global scroll offset in X and Y, which reset returns to zero.
 */
package com.taltavik.newgameproject;

public class ScrollOffset {

     public static float offsetX ;
     public static float offsetY ;

     public static void reset() {
          offsetX = 0;
          offsetY = 0;
     }
}
