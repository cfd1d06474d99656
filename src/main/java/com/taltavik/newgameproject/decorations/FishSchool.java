/*
 * A school of fish that swims back and forth in a straight line around its start position. The
 * constructor turns rotation into a unit-speed velocity and passes fishRotation to the skeleton's
 * bone. Each updateAnimation call reverses the velocity once the school is more than turnDistance
 * from its start on either axis. It then moves by one velocity step, updates the bone from the
 * horizontal direction and advances the animation.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;

public class FishSchool extends GameObject
{
    float speed = 1.0f;
    int turnDistance = 800;
    Vector3 startPos;
    float heading;
    float rotation;
    Bone bone;

    @Override
    public void update()
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public boolean onCollide(GameObject other)
    {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId)
    {

    }

    @Override
    public void onAnimationEvent(int animId, float frameTime, String eventName)
    {

    }

    public FishSchool(String tag, float[] position,float[] fishRotation,float rotation,float[] bounds, Dictionary<String, String> extraData)
    {
        this.name = tag;
        this.position = new Vector3(position[0], position[1], position[2]);
        this.startPos = new Vector3(this.position);
        this.heading = rotation;
        // The heading is in degrees and x is negated, so rotation 0 gives velocity (-1, 0), and
        // the school moves left one unit per updateAnimation call.
        this.velocity = new Vector3(-speed * GeometryUtils.cosDegrees(rotation), speed * GeometryUtils.sinDegrees(rotation));
        this.left = position[0] + bounds[0];
        this.right = position[0] + bounds[2];
        this.bottom = position[1] + bounds[1];
        this.top = position[1] + bounds[3];;
        this.rotation = rotation;

        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.fishGroupAtlas, Assets.fishGroupSkeleton));
        this.animation.setState(RandomUtil.getAnimId("groupFish"),true,-1);

        bone = this.animation.data.skeleton.h();
        bone.b(fishRotation[0],fishRotation[1]);
    }

    @Override
    public void updateAnimation()
    {
        // Reverse direction once the school drifts too far from its start
        if(Math.abs(startPos.x-position.x)>turnDistance || Math.abs(startPos.y-position.y)>turnDistance)
        {
            this.velocity.x = -this.velocity.x;
            this.velocity.y = -this.velocity.y;
        }
        this.position.x +=  this.velocity.x;
        this.position.y +=  this.velocity.y;
        // This passes whether the school is currently moving left.
        bone.a(this.velocity.x < 0);
        this.sortKey = heading;
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point)
    {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, point);
    }
}
