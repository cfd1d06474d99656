// Stand-in for Spine's SkeletonData: a placeholder whose bones, slots and 1 s animations are made on first lookup by name;
// its one setup slot holds a plain 100x100 bounding box around the root, so placeholder skeletons have a size and can be hit.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shared setup of a skeleton. It starts with the root bone and the box slot only and has no events. */
public class SkeletonData {
    final List<String> boneNames = new ArrayList<>(List.of("root"));
    final List<SlotData> slots = new ArrayList<>(List.of(new SlotData("placeholderBox",
            new BoundingBoxAttachment("placeholderBox", new float[]{-50, -50, 50, -50, 50, 50, -50, 50}))));
    private final Map<String, Animation> animations = new HashMap<>();
    private final Array<EventData> events = new Array<>();

    public Array<EventData> getEvents() {
        return events;
    }

    public Animation findAnimation(String name) {
        return animations.computeIfAbsent(name, n -> new Animation(n, 1));
    }

    void addBone(String name) {
        if (!boneNames.contains(name)) boneNames.add(name);
    }

    SlotData findSlot(String name) {
        for (SlotData slot : slots) if (slot.name.equals(name)) return slot;
        SlotData slot = new SlotData(name);
        slots.add(slot);
        return slot;
    }
}
