/*
 * Shows a single effect animation once at a fixed point and then flags itself for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;

public class SingleAnimation extends GameObject{

    public SingleAnimation(float x, float y){
        this.position = new Vector3(x,y);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.singleEffectAtlas, Assets.singleEffectSkeletonData));
        // Started once at construction; no other state is ever set.
        this.animation.setState(AnimIds.singleEffectAnim, false, 1);

    }

    @Override
    public void onAnimationComplete(int animID) {
       // Any completed animation flags the object for removal, so it is removed as soon as its
       // animation finishes.
       needsRemoval = true;
    }

    @Override
    public void onAnimationEvent(int animID, float frame, String eventName) {

    }

    @Override
    public void initialize() {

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
        // Only the animation advances; this class never changes the position after construction.
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 offset) {
        SpineAnimation.drawSkeleton(spriteBatch, animation.data.skeleton, offset);
    }
}
