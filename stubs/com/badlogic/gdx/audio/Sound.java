// Stand-in for libGDX's Sound: plays nothing; each play returns a new instance id.
package com.badlogic.gdx.audio;

/** A short sound that can sound several times at once. */
public class Sound {
    private long nextId;

    public long play(float volume) {
        return ++nextId;
    }

    public long loop(float volume) {
        return ++nextId;
    }

    public void stop() {
    }

    public void stop(long id) {
    }

    public void dispose() {
    }
}
