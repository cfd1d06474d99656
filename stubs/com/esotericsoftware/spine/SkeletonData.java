// Stand-in for Spine's SkeletonData: the bones, slots, bounding boxes, events and animations a skeleton file gives (SkeletonJson reads
// them); without a file it is a placeholder whose one setup slot holds a plain 100x100 bounding box around the root, so placeholder
// skeletons have a size and can be hit. Bones, slots and 1 s animations that the data lacks are made on first lookup by name.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared setup of a skeleton: bones in parent-first order, slots in draw order, the default skin, events and animations. */
public class SkeletonData {
    final List<BoneSetup> bones = new ArrayList<>(List.of(new BoneSetup("root", null)));
    final List<SlotData> slots = new ArrayList<>();
    /** Default skin: slot name, then attachment name. */
    final Map<String, Map<String, Attachment>> skin = new HashMap<>();
    final Map<String, Animation> animations = new HashMap<>();
    private final Array<EventData> events = new Array<>();

    /** The placeholder, for a skeleton file the assets lack. */
    SkeletonData() {
        slots.add(new SlotData("placeholderBox", "root",
                new BoundingBoxAttachment("placeholderBox", new float[]{-50, -50, 50, -50, 50, 50, -50, 50})));
    }

    /** Empty data that a file fills; only the root bone is there until the file names it. */
    SkeletonData(boolean fromFile) {
    }

    public Array<EventData> getEvents() {
        return events;
    }

    EventData findEvent(String name) {
        for (EventData event : events) if (event.name.equals(name)) return event;
        return null;
    }

    public Animation findAnimation(String name) {
        return animations.computeIfAbsent(name, n -> new Animation(n, 1));
    }

    BoneSetup findBone(String name) {
        for (BoneSetup bone : bones) if (bone.name.equals(name)) return bone;
        return null;
    }

    void addBone(String name) {
        if (findBone(name) == null) bones.add(new BoneSetup(name, "root"));
    }

    SlotData findSlot(String name) {
        for (SlotData slot : slots) if (slot.name.equals(name)) return slot;
        SlotData slot = new SlotData(name);
        slots.add(slot);
        return slot;
    }

    /** The skin's attachment of that name for the slot, or a plain one with nothing to draw. */
    Attachment attachment(String slotName, String name) {
        Map<String, Attachment> forSlot = skin.get(slotName);
        Attachment attachment = forSlot == null ? null : forSlot.get(name);
        return attachment != null ? attachment : new Attachment(name);
    }

    /** Setup pose of one bone, relative to its parent. */
    static final class BoneSetup {
        final String name, parent;
        float x, y, rotation, scaleX = 1, scaleY = 1;

        BoneSetup(String name, String parent) {
            this.name = name;
            this.parent = parent;
        }
    }
}
