/*
 * A plant, tree, grass or face decoration whose Spine skeleton and looping animation are chosen by
 * plantType 1 to 24, with parallax that moves it relative to the camera centre by depth. The
 * constructor builds the skeleton, starts its animation, attaches a RectCollider, sets scale and
 * tint, computes and widens the bounds, then fixes tiltFactor. draw recomputes the position from
 * originPos, renders, passes the tint color to the skeleton and draws debug output. isInPaintRange
 * always returns true, so the visible rectangle never excludes it.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.camera.CameraManager;

public class PlantSprite extends GameObject
{
    /**
     * The placed position. draw derives the shifted position from it on every call, so the offset
     * does not build up.
     */
    private Vector3 originPos;
    /**
     * This value selects both the skeleton in createSprite and the animation name in
     * playAnimation, so the two switches must stay in step.
     */
    private int plantType;
    Color tintColor;
    /**
     * The parallax factor is -z/1000 when |z| > 20 and 0 otherwise. For example, z = 400 gives
     * -0.4, so with the camera 500 units right of originPos the plant is drawn 200 units left of
     * it.
     */
    private float tiltFactor;
    @Override
    public void onAnimationComplete(int animId)
    {

    }
    @Override
    public void onAnimationEvent(int animId, float frameTime, String eventName)
    {

    }
    @Override
    public void update()
    {

    }

    @Override
    public boolean onCollide(GameObject other)
    {
        return false;
    }

    @Override
    public boolean isInPaintRange(Rectangle other)
    {
        // Culling is disabled for plants, so the widened bounds computed in the constructor do not
        // limit painting through this check.
        return true;
    }
    @Override
    public void deallocate()
    {

    }
    /**
     * position must hold three values, because z drives both the bound widening and the parallax
     * factor.
     */
    public PlantSprite(float[] position, int plantType, float[] collider, float zOrder, Dictionary<String,String> extraData) {
        this.typeId = 482;
        this.position = new Vector3(position[0],position[1],position[2]);
        originPos = new Vector3(this.position);
        this.plantType = plantType;
        // createSprite must run before playAnimation, which calls setState on the animation it
        // creates.
        createSprite();
        playAnimation();
        // The collider is created before updateBounds and the widening, both of which read its
        // width and height.
        this.collider = new RectCollider(this);
        // Absolute values are used, so the signs of collider[0] and collider[1] are ignored.
        this.scaleX = Math.abs(collider[0]);
        this.scaleY = Math.abs(collider[1]);
        float[] tintColorArray;
        // The tint comes from the tintColor entry in extraData, which must parse to at least four
        // floats; without it the plant is opaque white.
        if(extraData != null && extraData.get("tintColor")!= null)
            tintColorArray = GeometryUtils.parseFloatArray(extraData.get("tintColor"));
        else
            tintColorArray = new float[]{1.0f,1.0f,1.0f,1.0f};
        this.tintColor = new Color(tintColorArray[0],tintColorArray[1],tintColorArray[2],tintColorArray[3]);;
        this.sortKey = zOrder;


        updateBounds();
        // Widen the visible bounds to cover the parallax shift at this depth
        if(Math.abs(position[2])<=1000f)
        {
            // Example: z = 500 and a collider width of 200 give 500/500 * (1200 + 200)/2 = 700
            // units added on each horizontal side. The vertical sides use 720 instead of 1200.
            this.left -= Math.abs(position[2]) / (1000f - Math.abs(position[2])) * (1200f + this.collider.getWidth()) / 2f;
            this.right += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (1200f + this.collider.getWidth()) / 2f;
            this.bottom -= (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + this.collider.getHeight()) / 2f;
            this.top += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + this.collider.getHeight()) / 2f;
        }
        if(Math.abs(position[2])> 20f) {
            tiltFactor = -position[2] / 1000f;
        }
        else {
            tiltFactor = 0f;
        }
    }

    @Override
    public void updateAnimation()
    {
        // Scale is pushed to the skeleton on every frame before it advances.
        animation.data.skeleton.h().d(this.scaleX);
        animation.data.skeleton.h().e(this.scaleY);
        animation.update();
    }
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point)
    {
        // Move toward the camera centre by the parallax factor
        position.x = originPos.x + (CameraManager.getCenterX() - originPos.x)*tiltFactor;
        position.y = originPos.y + (CameraManager.getCenterY() - originPos.y)*tiltFactor;

        // After rendering, the tint is passed to the skeleton and debug output is drawn for this
        // object.
        SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, point);
        animation.data.skeleton.a(tintColor);
        drawDebug(polygonSpriteBatch, point);
    }
    private void createSprite()
    {
        // Types 1 to 13 each have their own atlas and skeleton. Types 15 to 21 share the tree
        // skeleton and 22 and 23 share the grass skeleton; within each shared group, only the
        // animation chosen in playAnimation tells the types apart.
        switch(plantType)
        {
            case 1:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant1Atlas, Assets.plant1Skeleton));
                break;
            case 2:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant2Atlas, Assets.plant2Skeleton));
                break;
            case 3:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant3Atlas, Assets.plant3Skeleton));
                break;
            case 4:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant4Atlas, Assets.plant4Skeleton));
                break;
            case 5:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant5Atlas, Assets.plant5Skeleton));
                break;
            case 6:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant6Atlas, Assets.plant6Skeleton));
                break;
            case 7:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant7Atlas, Assets.plant7Skeleton));
                break;
            case 8:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant8Atlas, Assets.plant8Skeleton));
                break;
            case 9:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant9Atlas, Assets.plant9Skeleton));
                break;
            case 10:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant10Atlas, Assets.plant10Skeleton));
                break;
            case 11:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant11Atlas, Assets.plant11Skeleton));
                break;
            case 12:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant12Atlas, Assets.plant12Skeleton));
                break;
            case 13:
				this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant13Atlas, Assets.plant13Skeleton));
				break;
            case 14:
				this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.plant13Atlas, Assets.plant14Skeleton));
				break;
            case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.treeAtlas, Assets.treeSkeleton));
				break;
            case 22:
			case 23:
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.grassAtlas, Assets.grassSkeleton));
				break;
            case 24:
                // Type 24 also logs the monster face skeleton's width and height when it is built.
                this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.monsterFaceAtlas, Assets.monsterFaceSkeleton));
                Logger.log("monster face width: " + animation.getWidth() +" Height: " + animation.getHeight());
				break;

        }
    }
    private void playAnimation()
    {
        // Animation names by type: 1 and 11 play animation, the other types from 2 to 14 play
        // plantN, 15 to 21 play tree01 to tree07, 22 plays grassBig, 23 plays grass2 and 24 plays
        // stand. Each is set with true and -1.
        switch (plantType)
        {
            case 1:
                this.animation.setState(RandomUtil.getAnimId("animation"),true,-1);
                break;
            case 2:
                this.animation.setState(RandomUtil.getAnimId("plant2"),true,-1);
                break;
            case 3:
                this.animation.setState(RandomUtil.getAnimId("plant3"),true,-1);
                break;
            case 4:
                this.animation.setState(RandomUtil.getAnimId("plant4"),true,-1);
                break;
            case 5:
                this.animation.setState(RandomUtil.getAnimId("plant5"),true,-1);
                break;
            case 6:
                this.animation.setState(RandomUtil.getAnimId("plant6"),true,-1);
                break;
            case 7:
                this.animation.setState(RandomUtil.getAnimId("plant7"),true,-1);
                break;
            case 8:
                this.animation.setState(RandomUtil.getAnimId("plant8"),true,-1);
                break;
            case 9:
                this.animation.setState(RandomUtil.getAnimId("plant9"),true,-1);
                break;
            case 10:
                this.animation.setState(RandomUtil.getAnimId("plant10"),true,-1);
                break;
            case 11:
                this.animation.setState(RandomUtil.getAnimId("animation"),true,-1);
                break;
            case 12:
                this.animation.setState(RandomUtil.getAnimId("plant12"),true,-1);
                break;
            case 13:
                this.animation.setState(RandomUtil.getAnimId("plant13"),true,-1);
                break;
            case 14:
                this.animation.setState(RandomUtil.getAnimId("plant14"),true,-1);
                break;
            case 15:
                // The seven tree types share one skeleton, so this name is the only thing that
                // distinguishes them.
                this.animation.setState(RandomUtil.getAnimId("tree01"),true,-1);
                break;
            case 16:
                this.animation.setState(RandomUtil.getAnimId("tree02"),true,-1);
                break;
            case 17:
                this.animation.setState(RandomUtil.getAnimId("tree03"),true,-1);
                break;
            case 18:
                this.animation.setState(RandomUtil.getAnimId("tree04"),true,-1);
                break;
            case 19:
                this.animation.setState(RandomUtil.getAnimId("tree05"),true,-1);
                break;
            case 20:
                this.animation.setState(RandomUtil.getAnimId("tree06"),true,-1);
                break;
            case 21:
                this.animation.setState(RandomUtil.getAnimId("tree07"),true,-1);
                break;
            case 22:
                this.animation.setState(RandomUtil.getAnimId("grassBig"),true,-1);
				break;
            case 23:
                this.animation.setState(RandomUtil.getAnimId("grass2"),true,-1);
				break;
            case 24:
                this.animation.setState(RandomUtil.getAnimId("stand"),true,-1);
                break;
        }
    }
}
