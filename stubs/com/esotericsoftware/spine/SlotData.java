// Stand-in for Spine's SlotData: the name of a slot, its bone and the attachment it shows in the setup pose.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

/** Setup data of a slot: its name, bone and setup attachment (none for slots made by lookup, which sit on the root). */
public class SlotData {
    final String name;
    final String boneName;
    final Attachment attachment;

    SlotData(String name) {
        this(name, "root", null);
    }

    SlotData(String name, String boneName, Attachment attachment) {
        this.name = name;
        this.boneName = boneName;
        this.attachment = attachment;
    }

    /** getName */
    public String a() {
        return name;
    }
}
