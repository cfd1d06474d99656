package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.taltavik.newgameproject.SoundManager;

import java.util.ArrayDeque;

/**
 * A sound effect played through libGDX's Sound. loopState -1 loops until stop; any other value
 * plays once. At most maxCopies copies sound together, and a further play stops the oldest. Copies
 * of a sound whose length is known end on time; the others count as sounding until stop.
 */
public class SoundEffect {
    private final Sound sound;
    private final boolean looping;
    private final int maxCopies;
    private final int lengthMillis;
    /** Sounding copies, oldest first, as {instance id, start time}. */
    private final ArrayDeque<long[]> copies = new ArrayDeque<>();

    public SoundEffect(int poolSize, String path, int loopState) {
        this(poolSize, path, loopState, poolSize, 0);
    }

    /** A ranged sound: up to maxCopies (in place of poolSize) copies, each lengthMillis long. */
    public SoundEffect(int poolSize, String path, int loopState, int maxCopies, int lengthMillis) {
        this.sound = Gdx.audio.newSound(Gdx.files.internal(path.startsWith("/") ? path.substring(1) : path));
        this.looping = loopState == -1;
        this.maxCopies = maxCopies;
        this.lengthMillis = lengthMillis;
    }

    /** Registers the file with SoundManager under an id made from its path, and returns the id. */
    public static int load(String path) {
        int id = RandomUtil.stringToId(path);
        SoundManager.registerSound(id, 1, path, 1);
        return id;
    }

    public void play() {
        playAtVolume(1f);
    }

    public void playAtVolume(float volume) {
        long now = System.currentTimeMillis();
        dropFinished(now);
        if (this.copies.size() >= this.maxCopies) {
            this.sound.stop(this.copies.poll()[0]);
        }
        long id = this.looping ? this.sound.loop(volume) : this.sound.play(volume);
        this.copies.add(new long[]{id, now});
    }

    public boolean isPlaying() {
        dropFinished(System.currentTimeMillis());
        return !this.copies.isEmpty();
    }

    public void stop() {
        this.sound.stop();
        this.copies.clear();
    }

    public void dispose() {
        stop();
        this.sound.dispose();
    }

    private void dropFinished(long now) {
        while (!this.looping && this.lengthMillis > 0 && !this.copies.isEmpty()
                && now - this.copies.peek()[1] >= this.lengthMillis) {
            this.copies.poll();
        }
    }
}
