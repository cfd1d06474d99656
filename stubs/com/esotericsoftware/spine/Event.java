// Stand-in for Spine's Event: an event fired at a time of an animation.
package com.esotericsoftware.spine;

/** One firing of an EventData, as passed to AnimationState listeners. */
public class Event {
    private final EventData data;
    private final float time;

    public Event(EventData data, float time) {
        this.data = data;
        this.time = time;
    }

    public EventData getData() {
        return data;
    }

    public float getTime() {
        return time;
    }

    public int getInt() {
        return data.intValue;
    }

    public String getString() {
        return data.stringValue;
    }
}
