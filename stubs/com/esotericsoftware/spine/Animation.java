// Stand-in for Spine's Animation: a named animation with a duration and its event keys; it poses no bones.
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
}
