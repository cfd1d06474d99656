/*
 * Holds one static colour-cycle state shared by all instances; either method resets it to null.
 */
package com.taltavik.newgameproject;

import com.taltavik.core.ColorCycleAnimation;

public class SharedStateBase{

    public static ColorCycleAnimation currentState;

    public static void resetCurrentState(){
        currentState=null;
    }

    public void deallocate(){
        currentState = null;
    }
}
