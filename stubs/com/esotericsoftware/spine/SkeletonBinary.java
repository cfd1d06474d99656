// Stand-in for Spine's SkeletonBinary: reads .skel files the way SkeletonJson reads .json, as placeholders.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** Loads binary skeleton data; same placeholder behaviour as SkeletonJson. */
public class SkeletonBinary extends SkeletonJson {

    public SkeletonBinary(TextureAtlas atlas) {
        super(atlas);
    }
}
