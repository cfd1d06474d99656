/*
 * A decoration that alternates between an idle and an action Spine animation and shifts with
 * depth-based parallax. The constructor picks the animation pair by type, takes scale from
 * tintColor, and stores fixed bounds plus a tilt factor derived from position z.
 * onAnimationComplete swaps between the two animations. draw recomputes the position from the
 * start position and the camera centre before rendering, and isInPaintRange tests the stored box
 * shifted by the same parallax offset.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.camera.CameraManager;

public class BouncingSprite extends GameObject
{
    /**
     * The placed position. draw derives the current position from it on every call, so the
     * parallax shift never builds up from frame to frame.
     */
    private Vector3 startPos;
    private float depth;
    /**
     * The unwidened box in world space, used by isInPaintRange; left, right, bottom and top hold
     * the widened copy.
     */
    float minX;
    float maxX;
    float minY;
    float maxY;

    /**
     * The parallax factor is -z/1000 when |z| > 20 and 0 otherwise, so z = -500 gives 0.5 and z =
     * 500 gives -0.5.
     */
    float tiltFactor;
    int animationOne;
    int animationTwo;

    public BouncingSprite(String tag, float[] position,int type,float[] localBounds,float[] tintColor, float zOrder, Dictionary<String,String> extraData)
    {
        this.name = tag;
        this.position = new Vector3(position[0],position[1],position[2]);
        this.startPos = new Vector3(position[0],position[1],position[2]);
        // tintColor carries scale in its first two values and depth in its third; zOrder is used
        // as the sort key.
        this.scaleX = tintColor[0];
        this.scaleY= tintColor[1];
        this.depth = tintColor[2];
        this.sortKey = zOrder;

        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.bouncerAtlas, Assets.bouncerSkeleton));

        switch (type)
        {
            case 0:
                animationOne = AnimIds.bouncerIdleA;
                animationTwo = AnimIds.bouncerActionA;
                break;
            case 1:
                animationOne = AnimIds.bouncerIdleB;
                animationTwo = AnimIds.bouncerActionB;
                break;
            default:
                break;
        }
        // The idle animation starts with a random third argument from RandomUtil.randomInt(1,5),
        // so sprites placed together do not start identically.
        this.animation.setState(animationOne,true,RandomUtil.randomInt(1,5));

        this.animation.data.skeleton.h().b(this.scaleX,this.scaleY);
        left = minX = position[0] + localBounds[0];
        right = maxX = position[0] + localBounds[2];
        bottom = minY = position[1] + localBounds[1];
        top = maxY = position[1] + localBounds[3];;

        // Widen the visible bounds to cover the parallax shift at this depth
        if(Math.abs(position[2])<=1000f)
        {
            // Example: z = 500 and localBounds[0] = -100 give 500/500 * (1200 + 200)/2 = 700 units
            // added on the left. At z = 0 nothing is added.
            this.left -= Math.abs(position[2]) / (1000f - Math.abs(position[2])) * (1200f + 2*Math.abs(localBounds[0]) ) / 2f;
            this.right += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (1200f + 2*Math.abs(localBounds[2])) / 2f;
            this.bottom -= (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + 2*Math.abs(localBounds[1]) ) / 2f;
            this.top += (Math.abs(position[2]) / (1000f - Math.abs(position[2]))) * (720f + 2*Math.abs(localBounds[3]) ) / 2f;
        }
        if(Math.abs(position[2])>20f) {
            tiltFactor = -position[2] / 1000f;
        }
        else {
            tiltFactor = 0f;
        }
    }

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
        // When idle finishes, the action starts with argument 1; when the action finishes, idle
        // resumes with RandomUtil.randomInt(1,3). The pair therefore keeps cycling, and any other
        // id is ignored.
        if(animId == animationOne)
        {
            animation.setState(animationTwo,true,1);
        }
        else if(animId == animationTwo)
        {
            animation.setState(animationOne,true,RandomUtil.randomInt(1,3));
        }
    }

    @Override
    public void onAnimationEvent(int animId, float frameTime, String eventName)
    {

    }

    @Override
    public void updateAnimation()
    {
        // Scale is pushed to the skeleton on every frame before it advances.
        this.animation.data.skeleton.h().d(this.scaleX);
        this.animation.data.skeleton.h().e(this.scaleY);
        this.animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point)
    {
        // Move toward the camera centre by the parallax factor
        position.x = startPos.x + (CameraManager.getCenterX() - startPos.x)*tiltFactor;
        position.y = startPos.y + (CameraManager.getCenterY() - startPos.y)*tiltFactor;
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, point);
    }
    @Override
    public boolean isInPaintRange(Rectangle other)
    {
        // Test the bounds shifted by the parallax offset relative to the rectangle
        float xOffset = (other.getCenterX() - position.x)*tiltFactor;
        float yOffset = (other.getCenterY() - position.y)*tiltFactor;
        return (minX + xOffset < other.right && maxX + xOffset > other.left && minY + yOffset < other.top && maxY + yOffset > other.bottom);
    }
}
