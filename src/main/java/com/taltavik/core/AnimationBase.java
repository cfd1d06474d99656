package com.taltavik.core;

import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.SpineAnimation;

/**
 * What a GameObject animates with. Frame animations (Animator) fill frames and frame; skeleton
 * animations fill data. state is the playing animation's index or id.
 */
public abstract class AnimationBase {
    public int state;
    public int frame;
    public AnimFrame[][] frames;
    public SpineAnimation data;

    public abstract void update();

    /**
     * Plays animation {@code state}. With loop it runs {@code times} times (-1: forever), otherwise
     * once; the owner is told when it ends.
     */
    public abstract void setState(int state, boolean loop, int times);

    public void setAnimation(int state, boolean loop, int times) {
        setState(state, loop, times);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void deallocate();
}
