package com.taltavik.newgameproject;

import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;

/**
 * Marks the spot where a hazard killed the player: a burst plays there once while the player's
 * body is hidden, and the marker leaves the level when its time is up.
 */
public class StaticSignalArea extends GameObject {
    private final FrameTimer lifetime = new FrameTimer(1);

    public StaticSignalArea(float x, float y) {
        position = new Vector3(x, y);
        Effect.createAtPoint(Effect.sfxBangBig, position, 1, this, false);
        lifetime.start();
    }

    @Override
    public void update() {
        if (lifetime.update()) deactivate();
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {
    }
}
