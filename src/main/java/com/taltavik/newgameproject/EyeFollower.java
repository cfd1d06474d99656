/*
 * Draws skeleton eyes that turn toward the player and shift with the camera to fake depth. The
 * third position value acts as depth: it widens the activity bounds and sets followFactor, which
 * draw uses each frame to place the object between its start point and the camera centre. update
 * then aims the eyes bone from that drawn position at the player.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;

public class EyeFollower extends GameObject {

    private Vector3 startPosition;
    /**
     * Fraction of the gap to the camera centre added to startPosition: -depth/1000, or 0 when
     * depth is within 20 of zero, e.g. depth -500 gives 0.5.
     */
    private float followFactor;
    private Bone eyesBone;

    public EyeFollower(String name, float []position,float []offset) {
        this.typeId = 497;
        this.name = name;
        this.position = new Vector3(position[0],position[1],position[2]);
        startPosition = new Vector3(this.position);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.eyeAtlas, Assets.eyeSkeleton));
        this.collider = new RectCollider(this);

        this.eyesBone = this.animation.data.skeleton.findBone("eyes");
        this.animation.data.skeleton.findBone("root").b(offset[0],offset[1]);
        // Widen the bounds according to the depth so the object stays active while visible.
        if (Math.abs(position[2]) <= 1000) {
            // Factor |depth|/(1000-|depth|): depth 500 gives 1, so each side grows by half of
            // width+1200 or height+720.
            this.left -= (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (collider.getWidth() + 1200) / 2.0f;
            this.right += (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (collider.getWidth() + 1200) / 2.0f;
            this.bottom -= (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (collider.getHeight() + 720) / 2.0f;
            this.top += (Math.abs(position[2]) / (1000 - Math.abs(position[2]))) * (collider.getHeight() + 720) / 2.0f;
        }

        if (Math.abs(position[2]) > 20)
            this.followFactor = -position[2] / 1000;
        else
            this.followFactor = 0;
    }

    @Override
    public void onPathEnd() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int trackId) {

    }

    @Override
    public void onAnimationEvent(int behaviourIndex, float repeatCount, String eventName) {


    }

    @Override
    public void update() {
        this.animation.update();
        updateEyes();
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 offset) {
        // Recomputed on every draw, so update aims from the last drawn position; with followFactor
        // 0.5, the object sits halfway between its start point and the camera centre.
        this.position.x = startPosition.x + (CameraManager.getCenterX() - startPosition.x) * followFactor;
        this.position.y = startPosition.y + (CameraManager.getCenterY() - startPosition.y) * followFactor;

        SpineAnimation.draw(polyBatch,this.animation.data.skeleton,offset);
    }
    /**
     * Offsets are 7*cos and 9*sin of the angle to the player; angle 0 passes 7 and -5 to the eyes
     * bone.
     */
    private void updateEyes() {
        double angle = GeometryUtils.reverseAngle(this.position, GameplayView.player.position);
        float x = 7.0f * GeometryUtils.cosDegrees((float) angle);
        float y = 9.0f * GeometryUtils.sinDegrees((float) angle);
        this.eyesBone.a( x);
        this.eyesBone.b(y-5);
    }
}
