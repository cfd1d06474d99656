/*
 * A looping Spine decoration. The constructor copies the tag and position, takes its sort key from
 * tintColor, grows the inherited bounds by localBounds offset by the position, and starts the
 * animatedDecorLoop state. Each frame, updateAnimation advances the skeleton and draw renders it
 * at the given point. The other callbacks do nothing, and onCollide always returns false.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;

public class AnimatedSprite extends GameObject
{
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

    public AnimatedSprite(String tag, float[] position,float[] tintColor,float[] localBounds )
    {
        this.name = tag;
        this.position = new Vector3(position[0],position[1],position[2]);
        // Only the third element of tintColor is read here, and it becomes the draw-order key; the
        // first two values are ignored.
        this.sortKey = tintColor[2];

        right += localBounds[0]+position[0];
        bottom+= localBounds[1]+position[1];
        left += localBounds[2]+position[0];
        top += localBounds[3]+position[1];

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.animatedSpriteAtlas, Assets.animatedSpriteSkeleton));
        this.animation.setState(AnimIds.animatedDecorLoop,true,-1);
    }

    @Override
    public void updateAnimation()
    {
        this.animation.update();
        this.animation.data.skeleton.h().f(3f);;
    }
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point)
    {
        SpineAnimation.draw(polygonSpriteBatch, animation.data.skeleton, point);
    }
}
