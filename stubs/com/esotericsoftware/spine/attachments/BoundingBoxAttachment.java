// Stand-in for Spine's BoundingBoxAttachment: a polygon in bone space that SkeletonBounds tests against.
package com.esotericsoftware.spine.attachments;

/** Hit polygon of a slot, as flat x,y pairs relative to the slot's bone. */
public class BoundingBoxAttachment extends Attachment {
    private final float[] vertices;

    public BoundingBoxAttachment(String name, float[] vertices) {
        super(name);
        this.vertices = vertices;
    }

    public float[] getVertices() {
        return vertices;
    }
}
