/*
 * Counts frames at a fixed 60 per second: durations in seconds become frame counts. update, called
 * once per frame, returns true on the frame the count passes the duration and then starts counting
 * again, so a running timer fires again and again. Several public methods just call another one.
 */
package com.taltavik.newgameproject;

public class FrameTimer {

    private int frameCount;
    private float durationFrames;
    private boolean running;


    public FrameTimer(float duration) {
        setDuration(duration);
    }


    /**
     * Changes the duration and clears the count without changing whether the timer is running.
     */
    public void restart(float newDuration) {
        setDuration(newDuration);
    }


    public void setDuration(float newDuration) {
        // For example, 1.5 seconds gives 90 frames. Because update tests with a strict
        // greater-than, it fires on the 91st counted frame.
        durationFrames = 60.0f * newDuration;
        resetCount();
    }


    /**
     * A stopped timer neither counts nor fires.
     */
    public boolean update() {

        if (running) {
            frameCount++;


            if (frameCount > durationFrames) {
                resetCount();
                return true;
            }
        }

        return false;
    }


    public void start() {
        running = true;
        resetCount();
    }

    public void start(float newDuration) {
        setDuration(newDuration);
        start();
    }


    public void stop() {
        running = false;
        resetCount();
    }

    private void resetCount() {
        frameCount = 0;
    }

    public boolean isActive() {
        return isRunning();
    }

    public int getFrameCount() {
        return frameCount;
    }

    public float getElapsedSeconds() {
        return (frameCount / 60.0f);
    }

    public boolean isRunning() {
        return running;
    }


    /**
     * The product is truncated toward zero, so 0.02 seconds becomes frame 1.
     */
    public void setElapsedSeconds(float newElapsedSeconds) {
        frameCount = (int) (60.0f * newElapsedSeconds);
    }

    public float getDurationSeconds() {
        return durationFrames / 60.0f;
    }

    public float getDurationFrames() {
        return durationFrames;
    }

    /** Counts this frame like update and tells whether the timer fired. */
    public boolean isFinished() {
        return update();
    }

    /**
     * Like isFinished, it advances the count; calling it together with update in the same frame
     * counts two frames.
     */
    public boolean isExpired() {
        return update();
    }

    public void reset() {
        start();
    }

    public void restartWithDuration(float newDuration) {
        restart(newDuration);
    }

    public float getDuration() {
        return getDurationSeconds();
    }

    public float getElapsed() {
        return getElapsedSeconds();
    }
}
