package com.taltavik.graphics;

/**
 * Owner of a SpineAnimation: told when one of its animations completes and when the animation
 * fires an event. Owners that need neither keep the empty defaults.
 */
public interface GameInputListener {
    /** @param animationId the id (RandomUtil.stringToId of the name) of the animation that completed */
    default void onAnimationComplete(int animationId) {
    }

    /** Receives the int, float and string values of an event key of the playing animation. */
    default void onAnimationEvent(int value, float floatValue, String stringValue) {
    }
}
