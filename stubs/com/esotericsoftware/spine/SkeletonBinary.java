// Stand-in for Spine's SkeletonBinary: a ".skel" file here holds the same plain JSON subset that SkeletonJson reads.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** Loads skeleton data from a ".skel" file written in SkeletonJson's form; a missing file gives the placeholder. */
public class SkeletonBinary extends SkeletonJson {

    public SkeletonBinary(TextureAtlas atlas) {
        super(atlas);
    }
}
