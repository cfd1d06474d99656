// Stand-in for Spine's SlotData: the name of a slot and the attachment it shows in the setup pose.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

/** Setup data of a slot: its name and setup attachment (none for slots made by lookup). */
public class SlotData {
    final String name;
    final Attachment attachment;

    SlotData(String name) {
        this(name, null);
    }

    SlotData(String name, Attachment attachment) {
        this.name = name;
        this.attachment = attachment;
    }

    /** getName */
    public String a() {
        return name;
    }
}
