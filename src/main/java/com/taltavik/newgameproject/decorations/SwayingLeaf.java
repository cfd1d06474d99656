/*
 * Places a looping Spine leaf that shifts with the camera by depth. The constructor picks one of
 * four skeletons and a random loop by type 1 to 4, and keeps absolute scale and a tint taken from
 * the overlay's tintColor or white. It also uses the depth pos[2] to widen the bounds and set
 * followRatio. Each update hands the scale to the root bone before advancing. Each draw recomputes
 * the position from the camera center, so the leaf moves only while it is drawn.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.camera.CameraManager;

public class SwayingLeaf extends GameObject {

    private Vector3 startPosition;
    private int leafType;
    Color tint;
    private float followRatio;

    public SwayingLeaf(float[] pos, int type, float[] scale, float rot, Dictionary<String, String> overlay) {
        super();
        typeId = 481;
        position = new Vector3(pos[0], pos[1], pos[2]);
        startPosition = new Vector3(position);
        // leafType must be set before setupSkeleton runs, because that method reads the field
        // rather than its parameter.
        leafType = type;
        setupSkeleton(leafType);
        playLeafAnimation(leafType);
        // Absolute values are used, so a negative scale in the data does not mirror the leaf.
        scaleX = Math.abs(scale[0]);
        scaleY = Math.abs(scale[1]);
        float[] temp_color;
        if (overlay != null && overlay.get("tintColor") != null) {
            temp_color = GeometryUtils.parseFloatArray(overlay.get("tintColor"));

        } else {
            temp_color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        }
        // The parsed array must hold at least four values, used as red, green, blue and alpha.
        tint = new Color(temp_color[0], temp_color[1], temp_color[2], temp_color[3]);
        rotation = rot;


        initialize();
        if (Math.abs(pos[2]) <= 1000) {
            // Each side grows by |z|/(1000-|z|) times (1200 plus animation width), halved, and
            // likewise vertically with 720 and the height. Example: z 500 gives ratio 1, so an
            // animation 200 wide widens left and right by 700 each. z 0 adds nothing.
            float xOffset = ((Math.abs(pos[2]) / (1000 - Math.abs(pos[2]))) * (1200 + animation.getWidth())) / 2;
            left -= xOffset;
            right += (Math.abs(pos[2]) / (1000 - Math.abs(pos[2]))) * (1200 + animation.getWidth()) / 2;
            float yOffset = ((Math.abs(pos[2]) / (1000 - Math.abs(pos[2]))) * (720 + animation.getHeight())) / 2;
            bottom -= yOffset;
            top += (Math.abs(pos[2]) / (1000 - Math.abs(pos[2]))) * (720 + animation.getHeight()) / 2;
        }
        // Beyond 20 units of depth, followRatio is -z/1000: z 500 gives -0.5 and z -500 gives 0.5.
        // Shallower leaves get 0 and stay fixed.
        if (Math.abs(pos[2]) > 20) {
            followRatio = -pos[2] / 1000;
        } else {
            followRatio = 0;
        }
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
        animation.data.skeleton.getRootBone().d(this.scaleX);
        animation.data.skeleton.getRootBone().e(this.scaleY);
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 camera) {
        // With start x 400, camera center 1000 and ratio -0.5, x becomes 400 + 600 * -0.5 = 100,
        // moving against the camera. A ratio of 0.5 gives 700.
        position.x = startPosition.x + ((CameraManager.getCenterX() - startPosition.x) * followRatio);
        position.y = startPosition.y + ((CameraManager.getCenterY() - startPosition.y) * followRatio);
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, camera);
        // The tint is set after the skeleton is drawn, so it shows from the next frame on. It is
        // applied only when tint is non-null.
        if (tint != null) {
            animation.data.skeleton.setColor(tint); //Changes the color of skeleton
        }
    }

    private void setupSkeleton(int leafType) {
        if (this.leafType == 1) {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.leaf01Atlas, Assets.leaf01Skeleton));
        } else if (this.leafType == 2) {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.leaf02Atlas, Assets.leaf02Skeleton));
        } else if (this.leafType == 3) {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.leafPinkAtlas, Assets.leafPinkSkeleton));
        } else if (this.leafType == 4) {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.leaf04Atlas, Assets.leaf04Skeleton));
        }
    }

    private void playLeafAnimation(int type) {
        if (type == 1) {
            this.animation.setState(RandomUtil.getAnimationId("leaf01"), true, -1);
        } else if (type == 2) {
            this.animation.setState(RandomUtil.getAnimationId("leaf02"), true, -1);
        } else if (type == 3) {
            this.animation.setState(RandomUtil.getAnimationId("leafPink"), true, -1);
        } else if (type == 4) {
            this.animation.setState(RandomUtil.getAnimationId("leaf04"), true, -1);
        }
    }
}
