/*
 * Runs a straight-flying projectile. The constructor turns the angle into a velocity at a fixed
 * speed of 5, and update adds x and subtracts y, so a positive sine moves it toward smaller y. It
 * is removed on touching any terrain, on leaving the paint range, or on hitting an object with
 * typeId 100, which also starts the player's hit action. isInUpdateRange returns true, so only its
 * own paint check stops it off screen.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class Projectile extends GameObject {
    private int sourceType;
    private float angle;

    public Projectile(float x, float y, int sourceType, float angle, float speed) {
        typeId = 241;
        this.sourceType = sourceType;
        position = new Vector3(x, y);
        velocity = new Vector3();
        this.angle = angle;
        // Speed is fixed at 5 here; angle 30 gives a velocity of about (4.33, 2.5).
        this.speed = 5;
        velocity.x = this.speed * GeometryUtils.cosDegrees(this.angle);
        velocity.y = this.speed * GeometryUtils.sinDegrees(this.angle);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ENEMY_SKELETON, Assets.ENEMY_ATLAS));
        collider = new SkeletonCollider(animation.data.skeleton);
        animation.setState(AnimIds.PROJECTILE_FLY, true, -1);
        // Advances the animation three times before updateBounds reads the animation size.
        animation.update();
        animation.update();
        animation.update();
        damage = 1;
        rotation = angle;
        gameObject = this;
        updateBounds();
    }

    @Override
    public void onAnimationComplete(int trackId) {

    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {

    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        if (other.typeId == 100) {
            GameplayView.player.startHitAction(this);
            needsRemoval = true;
        }
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        position.x += velocity.x;
        // Subtracted, unlike x, so the angle's sine points toward smaller y.
        position.y -= velocity.y;
        stopIfLanded();
        if (!isInPaintRange(GameMap.paintRect))
            deactivate();
        animation.update();
        if (collider != null)
            collider.update();
    }

    public void deactivate() {
        // With the collider null, update, draw and stopIfLanded all skip collider work from here
        // on.
        this.collider = null;
        needsRemoval = true;
    }

    @Override
    public void updateBounds() {
        if (animation != null) {
            this.left = (this.position.x - (this.animation.getWidth() / 2));
            this.right = (this.position.x + (this.animation.getWidth() / 2));
            this.bottom = (this.position.y - (this.animation.getHeight() / 2));
            this.top = (this.position.y + (this.animation.getHeight() / 2));
        }
    }

    private void stopIfLanded() {
        if (this.collider != null) {
            // Any terrain at the probe point, half the collider height below, ends the projectile;
            // there is no bounce.
            if (GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2) != null) {
                deactivate();
            }
        }
    }

    @Override
    public boolean isInUpdateRange(Rectangle box) {
        return true;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, this.animation.data.skeleton, cameraOffset);
        if (this.collider != null) {
            this.collider.draw(batch, cameraOffset);
        }
    }
}
