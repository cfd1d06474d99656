// Stand-in for libGDX's Audio: makes sounds and music that play nothing; the file isn't opened.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/** Creates Sound and Music objects for files. */
public class Audio {
    public Sound newSound(FileHandle file) {
        return new Sound();
    }

    public Music newMusic(FileHandle file) {
        return new Music();
    }
}
