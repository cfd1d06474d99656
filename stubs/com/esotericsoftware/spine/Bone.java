// Stand-in for Spine's Bone: starts at its setup pose, keeps the local pose it is given and works out its world pose from it.
package com.esotericsoftware.spine;

/**
 * One bone of a skeleton. World values are relative to the skeleton origin, as in Spine 2: callers
 * add the skeleton's or the owner's position themselves. Obfuscated names are the game's calls.
 */
public class Bone {
    final String name;
    final Skeleton skeleton;
    final Bone parent;
    float x, y, rotation, scaleX = 1, scaleY = 1;
    boolean flipX;
    float worldX, worldY, worldRotation, worldScaleX = 1, worldScaleY = 1;
    boolean worldFlipX, worldFlipY;
    float m00 = 1, m01, m10, m11 = 1;

    final SkeletonData.BoneSetup setup;

    Bone(SkeletonData.BoneSetup setup, Skeleton skeleton, Bone parent) {
        this.name = setup.name;
        this.setup = setup;
        this.skeleton = skeleton;
        this.parent = parent;
        setToSetupPose();
    }

    /** Takes the world pose from the parent, or from the skeleton's flips for the root. */
    void updateWorldTransform() {
        if (parent != null) {
            worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
            worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
            worldScaleX = parent.worldScaleX * scaleX;
            worldScaleY = parent.worldScaleY * scaleY;
            worldRotation = parent.worldRotation + rotation;
            worldFlipX = parent.worldFlipX != flipX;
            worldFlipY = parent.worldFlipY;
        } else {
            worldX = skeleton.flipX ? -x : x;
            worldY = skeleton.flipY ? -y : y;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldRotation = rotation;
            worldFlipX = skeleton.flipX != flipX;
            worldFlipY = skeleton.flipY;
        }
        float cos = (float) Math.cos(Math.toRadians(worldRotation)), sin = (float) Math.sin(Math.toRadians(worldRotation));
        m00 = (worldFlipX ? -cos : cos) * worldScaleX;
        m01 = (worldFlipX ? sin : -sin) * worldScaleY;
        m10 = (worldFlipY ? -sin : sin) * worldScaleX;
        m11 = (worldFlipY ? -cos : cos) * worldScaleY;
    }

    void setToSetupPose() {
        x = setup.x;
        y = setup.y;
        rotation = setup.rotation;
        scaleX = setup.scaleX;
        scaleY = setup.scaleY;
        flipX = false;
    }

    /** getSkeleton */
    public Skeleton c() {
        return skeleton;
    }

    /** getX (local) */
    public float e() {
        return x;
    }

    /** getY (local) */
    public float f() {
        return y;
    }

    /** getRotation */
    public float g() {
        return rotation;
    }

    /** getScaleX */
    public float h() {
        return scaleX;
    }

    /** getScaleY */
    public float i() {
        return scaleY;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    /** getWorldX */
    public float n() {
        return worldX;
    }

    /** getWorldY */
    public float o() {
        return worldY;
    }

    /** getWorldScaleY */
    public float r() {
        return worldScaleY;
    }

    /** setX */
    public void a(float x) {
        this.x = x;
    }

    /** setY */
    public void b(float y) {
        this.y = y;
    }

    /** setPosition */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** setScale(x, y) */
    public void b(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** setRotation */
    public void c(float rotation) {
        this.rotation = rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** setScaleX */
    public void d(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /** setScaleY */
    public void e(float scaleY) {
        this.scaleY = scaleY;
    }

    /** setScale(scale) */
    public void f(float scale) {
        scaleX = scaleY = scale;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    /** setFlipX */
    public void a(boolean flipX) {
        this.flipX = flipX;
    }
}
