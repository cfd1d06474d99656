// Stand-in for Spine's Animation: a named animation with a duration, its event keys and its bones' rotate and translate keys.
package com.esotericsoftware.spine;

import java.util.ArrayList;
import java.util.List;

/** A named animation. Placeholder animations last 1 s and fire one plain event (int 0) halfway. */
public class Animation {
    private static final EventData PLACEHOLDER_EVENT = new EventData("placeholder");
    private final String name;
    private final float duration;
    /** Events keyed in time order. */
    final List<Event> events = new ArrayList<>();
    /** Rotate and translate keys of the bones, in time order. */
    final List<BoneTimeline> timelines = new ArrayList<>();

    public Animation(String name, float duration) {
        this(name, duration, true);
    }

    Animation(String name, float duration, boolean placeholder) {
        this.name = name;
        this.duration = duration;
        if (placeholder) events.add(new Event(PLACEHOLDER_EVENT, duration / 2));
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    /** Poses the bones for a time: each keyed value, linear between keys, is added to the bone's setup pose. */
    void apply(Skeleton skeleton, float time) {
        for (BoneTimeline timeline : timelines) {
            Bone bone = skeleton.findBone(timeline.bone);
            int k = 0;
            while (k < timeline.times.length - 1 && timeline.times[k + 1] <= time) k++;
            float[] value = timeline.values[k].clone();
            if (k < timeline.times.length - 1 && time > timeline.times[k]) {
                float a = (time - timeline.times[k]) / (timeline.times[k + 1] - timeline.times[k]);
                for (int v = 0; v < value.length; v++) value[v] += (timeline.values[k + 1][v] - value[v]) * a;
            }
            if (timeline.rotate) {
                bone.rotation = bone.setup.rotation + value[0];
            } else {
                bone.x = bone.setup.x + value[0];
                bone.y = bone.setup.y + value[1];
            }
        }
    }

    /** Keys of one bone: an angle each (rotate), or x and y (translate). */
    static final class BoneTimeline {
        final String bone;
        final boolean rotate;
        final float[] times;
        final float[][] values;

        BoneTimeline(String bone, boolean rotate, float[] times, float[][] values) {
            this.bone = bone;
            this.rotate = rotate;
            this.times = times;
            this.values = values;
        }
    }
}
