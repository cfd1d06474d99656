package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;

/**
 * A rope (mode 0) or castle chain (mode 1) that swings on its own. The player grabs its hold
 * bone and hangs from it; while hanging the player's animation follows the swing time.
 */
public class Rope extends GameObject {
    private final Bone holdBone;
    private float lastHoldX, holdMoveX;
    public boolean held;

    public Rope(float x, float y, int mode) {
        typeId = 306;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.CHAIN_ATLAS,
                mode == 1 ? Assets.CHAIN_SKELETON : Assets.LINK_SKELETON));
        animation.setState(AnimIds.IDLE_LOOP, true, -1);
        animation.update();
        holdBone = animation.data.skeleton.findBone("hold");
        lastHoldX = holdBone.getWorldX();
        collider = new SkeletonCollider(animation.data.skeleton);
    }

    public Bone getHoldBone() {
        return holdBone;
    }

    /** Taken by the player; facingRight mirrors the rope so it swings the way the player faces. */
    public void grab(boolean facingRight) {
        held = hasRider = true;
        animation.data.skeleton.setFlipX(!facingRight);
    }

    public void release() {
        held = hasRider = false;
    }

    /** Seconds into the current swing. */
    public float getSwingTime() {
        return animation.data.getAnimationTime() % getSwingDuration();
    }

    /** Seconds one whole swing takes. */
    public float getSwingDuration() {
        float d = animation.data.animationState.getCurrent(0).getEndTime();
        return d > 0 ? d : 1;
    }

    /** How far the given bone moved sideways in the last step: its sign is the swing direction. */
    public float swingDirection(Bone bone) {
        return bone == holdBone ? holdMoveX : bone.getWorldX() - position.x;
    }

    @Override
    public void update() {
        animation.update();
        holdMoveX = holdBone.getWorldX() - lastHoldX;
        lastHoldX = holdBone.getWorldX();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 camera) {
        SpineAnimation.draw(batch, animation.data.skeleton, camera);
    }

    /** The player's own collision handling takes the rope; nothing happens on this side. */
    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {
    }
}
