// Stand-in for Spine's Slot: keeps its colour and attachment, draws nothing.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.attachments.Attachment;

/** A slot of a skeleton: the colour and attachment shown on a bone. */
public class Slot {
    final SlotData data;
    final Bone bone;
    final Color color = new Color(1, 1, 1, 1);
    Attachment attachment;

    Slot(SlotData data, Bone bone) {
        this.data = data;
        this.bone = bone;
        attachment = data.attachment;
    }

    /** getData */
    public SlotData a() {
        return data;
    }

    /** getColor */
    public Color d() {
        return color;
    }

    /** setAttachment */
    public void a(Attachment attachment) {
        this.attachment = attachment;
    }
}
