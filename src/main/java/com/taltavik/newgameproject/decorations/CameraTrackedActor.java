/*
 * Keeps a looping Spine animation on the top edge of the camera view, centered horizontally and
 * sized with the view. The constructor loads the skeleton, starts the loop and caches the root
 * bone. Each update reads the view into screenBounds through CameraManager.applyRect, moves the
 * actor, and passes view-to-800x480 ratios to the root bone. Only then does it advance the
 * animation.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.camera.CameraManager;

public class CameraTrackedActor extends GameObject {
    public Bone rootBone;
    private Vector3 homePosition;
    private Rectangle screenBounds;


    public CameraTrackedActor() {
        super();
        typeId = 486;
        position = new Vector3(400, 480);
        homePosition = new Vector3(position);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.cameraTrackedActorAtlas, Assets.cameraTrackedActorSkeleton));
        animation.setState(AnimIds.cameraTrackedActorLoop, true, -1);
        rootBone = animation.data.skeleton.getRootBone();
        screenBounds = new Rectangle();
    }

    @Override
    public void onEvent(int layer) {

    }

    @Override
    public void onAnimationEvent(int event_id, float time, String message) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        CameraManager.applyRect(screenBounds);
        position.x = CameraManager.getCenterX();
        position.y = screenBounds.top;
        // Ratios are scaled size over 800 and over 480; for a 1600x480 view the bone gets 2 and 1.
        rootBone.b(screenBounds.getScaledWidth() / 800, screenBounds.getScaledHeight() / 480);
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 camera) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, camera);
    }

    @Override
    public boolean collidesWith(Rectangle area) {
        // Always true, so any queried area counts as touching it.
        return true;
    }
}
