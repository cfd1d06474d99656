// Stand-in for Spine's SlotData: the name of a slot.
package com.esotericsoftware.spine;

/** Setup data of a slot; only its name is kept. */
public class SlotData {
    final String name;

    SlotData(String name) {
        this.name = name;
    }

    /** getName */
    public String a() {
        return name;
    }
}
