// Stand-in for Spine's Event: an event fired at a time of an animation, with the values its key gives.
package com.esotericsoftware.spine;

/** One key of an EventData, as passed to AnimationState listeners. */
public class Event {
    private final EventData data;
    private final float time;
    int intValue;
    String stringValue;

    public Event(EventData data, float time) {
        this.data = data;
        this.time = time;
        intValue = data.intValue;
        stringValue = data.stringValue;
    }

    public EventData getData() {
        return data;
    }

    public float getTime() {
        return time;
    }

    public int getInt() {
        return intValue;
    }

    public String getString() {
        return stringValue;
    }
}
