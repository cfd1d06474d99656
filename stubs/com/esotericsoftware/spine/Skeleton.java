// Stand-in for Spine's Skeleton: bones and slots from its data in their setup pose; keeps position, flips, colour and the pose as set,
// and works out world positions on updateWorldTransform.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A posable instance of SkeletonData. Bones and slots looked up by a name the data lacks are made
 * then, at 0,0 under the root. Obfuscated names are the game's calls.
 */
public class Skeleton {
    final SkeletonData data;
    final List<Bone> bones = new ArrayList<>();
    final Array<Slot> slots = new Array<>();
    final Color color = new Color(1, 1, 1, 1);
    boolean flipX, flipY;
    float x, y;

    public Skeleton(SkeletonData data) {
        this.data = data;
        for (SkeletonData.BoneSetup setup : data.bones) bones.add(new Bone(setup, this, setup.parent == null ? null : findBone(setup.parent)));
        for (SlotData slot : data.slots) slots.add(new Slot(slot, findBone(slot.boneName)));
        updateWorldTransform();
    }

    public Bone findBone(String name) {
        for (Bone bone : bones) if (bone.name.equals(name)) return bone;
        data.addBone(name);
        Bone bone = new Bone(data.findBone(name), this, bones.get(0));
        bone.updateWorldTransform();
        bones.add(bone);
        return bone;
    }

    /** findBone */
    public Bone a(String name) {
        return findBone(name);
    }

    /** findBone for each name */
    public Bone[] a(String[] names) {
        Bone[] found = new Bone[names.length];
        for (int i = 0; i < names.length; i++) found[i] = findBone(names[i]);
        return found;
    }

    public Bone getRootBone() {
        return bones.get(0);
    }

    /** Scales the whole skeleton through its root bone. */
    public void setScaleX(float scaleX) {
        getRootBone().setScaleX(scaleX);
    }

    public void setScaleY(float scaleY) {
        getRootBone().e(scaleY);
    }

    /** getRootBone */
    public Bone h() {
        return bones.get(0);
    }

    /** findSlot */
    public Slot b(String name) {
        for (int i = 0; i < slots.size; i++) if (slots.get(i).data.name.equals(name)) return slots.get(i);
        SlotData slotData = data.findSlot(name);
        Slot slot = new Slot(slotData, findBone(slotData.boneName));
        slots.add(slot);
        return slot;
    }

    /** getSlots */
    public Array<Slot> i() {
        return slots;
    }

    /** Shows the skin's attachment of that name in the slot, or none for a null name. */
    public void setAttachment(String slotName, String attachmentName) {
        b(slotName).attachment = attachmentName == null ? null : data.attachment(slotName, attachmentName);
    }

    /** setAttachment */
    public void b(String slotName, String attachmentName) {
        setAttachment(slotName, attachmentName);
    }

    public void updateWorldTransform() {
        for (Bone bone : bones) bone.updateWorldTransform();
    }

    /** updateWorldTransform */
    public void b() {
        updateWorldTransform();
    }

    /** Puts bones, slot colours and attachments back to the setup pose. */
    public void resetPose() {
        for (Bone bone : bones) bone.setToSetupPose();
        for (int i = 0; i < slots.size; i++) {
            slots.get(i).color.a(1f, 1f, 1f, 1f);
            slots.get(i).attachment = slots.get(i).data.attachment;
        }
    }

    /** Height of the bounding-box polygons in the current pose. */
    public float getHeight() {
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(this, true);
        return bounds.getHeight();
    }

    /** getColor */
    public Color j() {
        return color;
    }

    public void setColor(Color color) {
        this.color.a(color);
    }

    /** setColor */
    public void a(Color color) {
        setColor(color);
    }

    public void setTint(Color color) {
        setColor(color);
    }

    public void setAlpha(float alpha) {
        color.a(color.I, color.J, color.K, alpha);
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    /** setFlipX */
    public void a(boolean flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    /** getFlipX */
    public boolean k() {
        return flipX;
    }

    /** getFlipY */
    public boolean l() {
        return flipY;
    }

    public float getX() {
        return x;
    }

    /** getX */
    public float m() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** getY */
    public float n() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    /** setX */
    public void a(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** setY */
    public void b(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** setPosition */
    public void a(float x, float y) {
        setPosition(x, y);
    }
}
