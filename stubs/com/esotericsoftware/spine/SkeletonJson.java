// Stand-in for Spine's SkeletonJson: answers every file with a placeholder SkeletonData (the repo ships no skeleton files).
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** Loads skeleton data for an atlas. Obfuscated names are the game's calls. */
public class SkeletonJson {

    public SkeletonJson(TextureAtlas atlas) {
    }

    /** Placeholder bones sit at 0,0, so the scale changes nothing. */
    public void setScale(float scale) {
    }

    /** setScale */
    public void a(float scale) {
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        return new SkeletonData();
    }

    /** readSkeletonData */
    public SkeletonData a(FileHandle file) {
        return new SkeletonData();
    }
}
