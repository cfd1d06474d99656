/*
 * Runs a blade that flies in a straight line. It moves by four times the spacing each update, and
 * its angle and direction set the inherited rotation. Each update, the rectangle field is first
 * filled by CameraManager.applyRect. The blade is then removed once it leaves that rectangle, or
 * on touching terrain, where it spawns an impact effect.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.camera.CameraManager;

public class RotatingBlade extends Enemy {
    /**
     * Multiplies the spacing into the per-update velocity, e.g. spacingX 3 moves 12 units each
     * update.
     */
    private final int segments = 4;
    /**
     * A Rectangle filled by CameraManager.applyRect each update and used as the removal bounds; it
     * hides the inherited float rotation, which setAngle reaches through super.
     */
    private Rectangle rotation;
    private int direction;

    public RotatingBlade(float x, float y, float spacingX, float spacingY, float angle,
                         int direction) {
        super(100, 1, -1, -1, -1);
        this.rotation = new Rectangle();
        this.typeId = 244;
        this.active = true;
        this.canBeHit = true;
        this.canBeHit = true;
        this.scale = 1;
        this.velocity = new Vector3(spacingX * segments, spacingY * segments);
        this.position = new Vector3(x, y);
        this.direction = direction;
        setAngle(angle, direction);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ENEMY_SKELETON, Assets.ENEMY_ATLAS));
        animation.setState(AnimIds.BLADE_SPIN, false, -1);
        animation.update();
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();
        updateBounds();
        gameObject = this;
    }

    private void setAngle(float angle, int direction) {
        // Angle 30 gives 60; direction -1 mirrors it to 120.
        super.rotation = 90 - angle;
        if (direction == -1) {
            super.rotation = 180 - super.rotation;
        }
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAnimationComplete(int trackId) {

    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {

    }

    @Override
    public void update() {
        // Filled before the move and the bounds test, so the test uses this update's rectangle.
        CameraManager.applyRect(rotation);
        moveByVelocity();
        updateHitState();
        // The skeleton is flipped only for direction 1.
        animation.data.skeleton.setFlipX(direction == 1);
        animation.data.skeleton.getRootBone().setScaleX(scale);
        animation.update();
        collider.update();
    }

    @Override
    public void deallocate() {

    }

    private void updateHitState() {
        // The bounds check returns early, so a blade that has left the rectangle spawns no impact
        // effect.
        if (!canCollideWith(rotation)) {
            needsRemoval = true;
            return;
        }
        TerrainArea ter = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2);
        if (ter != null) {
            // The impact appears at the terrain probe point, half the collider height below
            // position.
            Effect.createAt(Effect.sfxImpact, position.x, position.y + collider.getHeight() / 2, 1, this, false);
            needsRemoval = true;
        }
    }


    private void moveByVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, animation.data.skeleton, cameraOffset);
        collider.draw(batch, cameraOffset);
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onRemove() {
        needsRemoval = true;
    }

}
