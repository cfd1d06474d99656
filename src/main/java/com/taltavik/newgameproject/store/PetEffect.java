/*
 * Groups two Spine views and a SkeletonCollider image so a store screen can advance and draw them
 * as one effect: update ticks both views, and draw paints view1, then view2, then the image at
 * Vector3.ZERO. Its animation callbacks do nothing.
 */
package com.taltavik.newgameproject.store;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.SpineAnimation;

public class PetEffect implements GameInputListener {

    SpineAnimation view1;
    SpineAnimation view2;
    SkeletonCollider image;

    public void update(){
        view1.update();
        view2.update();
    }

    public void draw(PolygonSpriteBatch batch){
        SpineAnimation.draw(batch,view1.skeleton);
        SpineAnimation.draw(batch,view2.skeleton);
        image.draw(batch, Vector3.ZERO);
    }

    @Override
    public void onAnimationComplete(int a) {

    }

    @Override
    public void onAnimationEvent(int a, float b, String c) {

    }
}
