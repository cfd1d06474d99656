// Stand-in for Spine's Animation: a named animation with a duration and no timelines.
package com.esotericsoftware.spine;

/** A named animation; placeholder animations last 1 s. */
public class Animation {
    private final String name;
    private final float duration;

    public Animation(String name, float duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }
}
