// Stand-in for Spine's AnimationStateData: the skeleton data an AnimationState plays from.
package com.esotericsoftware.spine;

/** Skeleton data and crossfade settings for an AnimationState. */
public class AnimationStateData {
    private final SkeletonData skeletonData;

    public AnimationStateData(SkeletonData skeletonData) {
        this.skeletonData = skeletonData;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }

    /** Crossfades only blend poses, and nothing is drawn, so a mix time changes nothing. */
    public void setMix(String fromName, String toName, float duration) {
    }
}
