/*
 * Places a looping Spine temple animation in the world, with the loop picked by RandomUtil for the
 * floatingTemple key. Update only advances the animation. Draw renders the skeleton, then applies
 * tint when one is set.
 */
package com.taltavik.newgameproject.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.Assets;

public class FloatingTemple extends GameObject {

    public FloatingTemple(float x, float y) {
        super();
        typeId = 485;
        position = new Vector3(x, y);
        createSkeleton();
        playFloatAnimation();
        // This must run after the skeleton and its state exist, because getHeight reads them. It
        // lowers the position by half the animation's height below the passed y.
        position.y -= animation.getHeight() / 2;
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
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 camera) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, camera);
        // A color set here shows from the following draw on.
        if (tint != null)
            animation.data.skeleton.setColor(tint);
    }

    private void createSkeleton() {
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.floatingTempleAtlas, Assets.floatingTempleSkeleton));
    }

    private void playFloatAnimation() {
        animation.setState(RandomUtil.getAnimationId("floatingTemple"), true, -1);
    }
}
