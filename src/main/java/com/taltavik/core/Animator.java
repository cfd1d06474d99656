package com.taltavik.core;

import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameInputListener;

/**
 * Frame-by-frame animation: each setFrames call adds one sequence of images, shown for a fixed time
 * each, and update steps through the current sequence at 60 updates per second.
 */
public class Animator extends AnimationBase {
    private static final float FRAME_MS = 1000f / 60f;
    private final GameInputListener owner;
    private int[] frameTimes = new int[0];
    private float elapsed;
    // Until setState is called the first sequence loops forever.
    private boolean loop = true;
    private int loopsLeft = -1;
    private boolean finished;

    public Animator(GameInputListener owner) {
        this.owner = owner;
        frames = new AnimFrame[0][];
    }

    /** Adds a sequence of images, each shown for {@code frameTimeMs}, centred on the owner. */
    public void setFrames(Bitmap[] images, int frameTimeMs) {
        AnimFrame[] sequence = new AnimFrame[images.length];
        for (int i = 0; i < images.length; i++) {
            sequence[i] = new AnimFrame(images[i], -images[i].getWidth() / 2f, -images[i].getHeight() / 2f);
        }
        frames = GeometryUtils.resizeMatrix(frames, 1);
        frames[frames.length - 1] = sequence;
        int[] times = new int[frameTimes.length + 1];
        System.arraycopy(frameTimes, 0, times, 0, frameTimes.length);
        times[frameTimes.length] = frameTimeMs;
        frameTimes = times;
    }

    @Override
    public void setState(int state, boolean loop, int times) {
        this.state = state;
        this.loop = loop;
        loopsLeft = loop ? times : 1;
        frame = 0;
        elapsed = 0;
        finished = false;
    }

    @Override
    public void update() {
        if (finished || state >= frames.length) return;
        elapsed += FRAME_MS;
        if (elapsed < frameTimes[state]) return;
        elapsed -= frameTimes[state];
        if (frame < frames[state].length - 1) {
            frame++;
            return;
        }
        // End of the sequence: a forever loop restarts, a counted one restarts until it runs out.
        if (loop && (loopsLeft < 0 || --loopsLeft > 0)) {
            frame = 0;
            return;
        }
        finished = true;
        owner.onAnimationComplete(state);
    }

    @Override
    public int getWidth() {
        return state < frames.length ? frames[state][frame].bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return state < frames.length ? frames[state][frame].bitmap.getHeight() : 0;
    }

    @Override
    public void deallocate() {
        frames = new AnimFrame[0][];
        frameTimes = new int[0];
    }
}
