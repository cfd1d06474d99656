package com.taltavik.core;

import com.esotericsoftware.spine.SkeletonBounds;
import com.taltavik.graphics.SpineAnimation;

/**
 * A game object's Spine animation: plays animations by id (RandomUtil.stringToId of the name) on
 * its SpineAnimation, which tells the owner of completions and events, and keeps the skeleton at
 * the owner's position.
 */
public class SkeletonAnimation extends AnimationBase {
    private final GameObject owner;
    private final SkeletonBounds bounds = new SkeletonBounds();
    /** The same SpineAnimation as data, under the names some callers read. */
    public final SpineAnimation spine, spineAnimation;

    public SkeletonAnimation(GameObject owner, SpineAnimation animation) {
        this.owner = owner;
        data = spine = spineAnimation = animation;
        // Nothing playing yet, so the first setState always starts its animation.
        state = -1;
    }

    /** Loads folder + name (.atlas and .json) at the given scale. */
    public SkeletonAnimation(GameObject owner, String folder, String name, float scale) {
        this(owner, new SpineAnimation(folder, name, scale, owner));
    }

    /**
     * Plays animation {@code id} {@code times} times; -1 repeats it until it is replaced. Asking
     * for the animation already playing starts it over only with {@code restart}.
     */
    @Override
    public void setState(int id, boolean restart, int times) {
        if (id == state && !restart) return;
        state = id;
        data.setAnimationWithLoops(id, times);
    }

    public void setAnimation(int id, boolean restart, int times) {
        setState(id, restart, times);
    }

    /** Moves the skeleton to the owner and advances the animation one step. */
    @Override
    public void update() {
        data.skeleton.setPosition(owner.position.x, owner.position.y);
        data.update();
    }

    /** Width of the skeleton's bounding boxes in the current pose. */
    @Override
    public int getWidth() {
        bounds.update(data.skeleton, true);
        return (int) bounds.getWidth();
    }

    @Override
    public int getHeight() {
        bounds.update(data.skeleton, true);
        return (int) bounds.getHeight();
    }

    /** The skeleton data and atlas are shared through Assets, so nothing is freed here. */
    @Override
    public void deallocate() {
    }
}
