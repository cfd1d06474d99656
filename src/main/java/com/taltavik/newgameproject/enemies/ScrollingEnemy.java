/*
 * Moves a single-animation enemy sideways by velocity.x times facing every frame. It then applies
 * gravity, the base updateEnemy step, and the animation and collider updates, in that order. Its
 * collider follows the skeleton rather than a rectangle, collisions return false, and every
 * callback is a no-op.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class ScrollingEnemy extends Enemy {

    public ScrollingEnemy(float x, float y, Dictionary<String, String> config) {
        super(0, 1, 0, 0, 0);

        typeId = 319;
        position = new Vector3(x, y);
        speed = 0.5f;

        velocity = new Vector3(speed, 0);
        this.config = config;

        facing = -1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.scrollingSkeleton, Assets.scrollingAtlas));
        animation.setState(AnimIds.SCROLLING_ENEMY_IDLE, true, -1);
        animation.update();
        // The collider is built from the skeleton and updated once so it has bounds before the
        // first frame.
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();

        syncState(animation.state);

        // applyProperties runs last, after velocity has already been built from speed.
        applyProperties(config);

    }

    @Override
    public void update() {
        // With facing -1 and speed 0.5, x decreases by 0.5 per frame.
        position.x += velocity.x * facing;
        applyGravity();
        updateEnemy();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        if (tint != null)
            animation.data.skeleton.a(tint);
        collider.draw(spriteBatch, cameraPos);
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int trackIndex) {

    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
    }
}
