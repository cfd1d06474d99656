/*
 * Checks FrameTimer's counting. Once started, the timer fires when its frame count reaches its
 * duration, then resets the count and keeps running. It never fires before start or after stop,
 * and restart sets a new duration with a zero count.
 */
package com.taltavik.newgameproject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The frame timer that paces enemies, pickups and screens: 60 updates a second. */
public class FrameTimerTest {
    private static int updatesUntilFired(FrameTimer timer, int limit) {
        for (int i = 1; i <= limit; i++) {
            if (timer.update()) return i;
        }
        return -1;
    }

    @Test
    public void firesAfterItsDurationAndKeepsRunning() {
        FrameTimer timer = new FrameTimer(0.5f);
        timer.start();
        // 0.5 s at 60 updates a second is 30 frames, and the timer fires on update 31. The second
        // result of 31 shows the count restarts from 0.
        assertEquals(31, updatesUntilFired(timer, 100));
        assertEquals(0, timer.getFrameCount());
        assertTrue(timer.isRunning());
        assertEquals(31, updatesUntilFired(timer, 100));
    }

    @Test
    public void neverFiresUntilStartedOrOnceStopped() {
        FrameTimer timer = new FrameTimer(0.1f);
        assertEquals(-1, updatesUntilFired(timer, 100));
        timer.start();
        timer.update();
        timer.stop();
        assertEquals(0, timer.getFrameCount());
        assertFalse(timer.update());
    }

    @Test
    public void restartTakesTheNewDurationAndZeroesTheCount() {
        FrameTimer timer = new FrameTimer(1f);
        timer.start();
        for (int i = 0; i < 10; i++) timer.update();
        timer.restart(0.25f);
        assertEquals(0, timer.getFrameCount());
        // 0.25 s is 15 frames, so the first fire comes on update 16; the ten updates before
        // restart are not counted.
        assertEquals(16, updatesUntilFired(timer, 100));
    }
}
