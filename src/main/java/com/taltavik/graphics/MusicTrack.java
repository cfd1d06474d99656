package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/** A music track played through libGDX's Music. loops -1 repeats it; any other value plays it once. */
public class MusicTrack {
    private final Music music;
    private final String path;

    public MusicTrack(float volume, String path, int loops) {
        this.path = path;
        this.music = Gdx.audio.newMusic(Gdx.files.internal(path));
        this.music.setLooping(loops == -1);
        this.music.setVolume(volume);
    }

    public String getPath() {
        return this.path;
    }

    public void play() {
        this.music.play();
    }

    public void pause() {
        this.music.pause();
    }

    /** Goes on from where pause left it. */
    public void resume() {
        this.music.play();
    }

    public void restart() {
        this.music.stop();
        this.music.play();
    }

    public void setVolume(float volume) {
        this.music.setVolume(volume);
    }

    public void dispose() {
        this.music.dispose();
    }
}
