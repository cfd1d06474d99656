// Stand-in for Spine's EventData: the name and values of a key-framed event.
package com.esotericsoftware.spine;

/** Setup of an event: its name and int and string values. */
public class EventData {
    final String name;
    int intValue;
    String stringValue;

    public EventData(String name) {
        this.name = name;
    }

    /** getString */
    public String c() {
        return stringValue;
    }

    /** getName */
    public String d() {
        return name;
    }
}
