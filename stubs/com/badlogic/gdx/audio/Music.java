// Stand-in for libGDX's Music: plays nothing, keeps the playing, looping and volume it is given.
package com.badlogic.gdx.audio;

/** A streamed music track. */
public class Music {
    boolean playing, looping;
    float volume = 1;

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void dispose() {
        playing = false;
    }
}
