/*
 * A cloud decoration whose Spine skeleton and looping animation are chosen by objectType, with
 * scale from collider and an optional tint from extraData. The constructor must call createSprite
 * before playAnimation, because playAnimation sets state on the animation that createSprite
 * builds. Each frame, updateAnimation reapplies scale and advances the skeleton, and draw renders
 * it and then passes the tint color to the skeleton.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;

public class CloudSprite extends GameObject
{
    private int cloudType;
    Color tintColor;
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
    public void deallocate()
    {

    }
    public CloudSprite(float x, float y, int objectType, float[] collider, float zOrder, Dictionary<String,String> extraData) {
        this.typeId = 484;
        this.position = new Vector3(x, y);
        this.cloudType = objectType;
        createSprite();
        playAnimation();
        // Absolute values are used here, so the signs of collider[0] and collider[1] have no
        // effect on the scale.
        this.scaleX = Math.abs(collider[0]);
        this.scaleY = Math.abs(collider[1]);
        float[] tintColorArray;
        // The tintColor entry is parsed into floats and must hold at least four values (r, g, b,
        // a). Without the entry, the cloud is opaque white (1,1,1,1).
        if(extraData != null && extraData.get("tintColor")!= null)
            tintColorArray = GeometryUtils.parseFloatArray(extraData.get("tintColor"));
        else
            tintColorArray = new float[]{1.0f,1.0f,1.0f,1.0f};
        this.tintColor = new Color(tintColorArray[0],tintColorArray[1],tintColorArray[2],tintColorArray[3]);;
        this.sortKey = zOrder;
    }

    @Override
    public void updateAnimation()
    {
        animation.data.skeleton.h().d(this.scaleX);
        animation.data.skeleton.h().e(this.scaleY);
        animation.update();
    }
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point)
    {
        SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, point);
        animation.data.skeleton.a(tintColor);
    }
    private void createSprite()
    {
        // Types 1 and 2 share atlas A, and types 3 and 4 share atlas B.
        if(cloudType == 1 || cloudType == 2)
        {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.cloudAtlasA, Assets.cloudSkeletonA));
        }
        else if(cloudType == 3 || cloudType == 4)
        {
            this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.cloudAtlasB, Assets.cloudSkeletonB));
        }
    }
    private void playAnimation()
    {
        // Within each atlas, the odd type plays cloud1 and the even type plays cloud2, each with
        // true and -1 as the remaining setState arguments.
        if(cloudType == 1)
        {
            this.animation.setState(RandomUtil.getAnimId("cloud1"),true,-1);
        }
        else if(cloudType == 2)
        {
            this.animation.setState(RandomUtil.getAnimId("cloud2"),true,-1);
        }
        else if(cloudType == 3)
        {
            this.animation.setState(RandomUtil.getAnimId("cloud1"),true,-1);
        }
        else if(cloudType == 4)
        {
            this.animation.setState(RandomUtil.getAnimId("cloud2"),true,-1);
        }
    }
}
