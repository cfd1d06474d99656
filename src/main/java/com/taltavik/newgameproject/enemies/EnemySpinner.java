/*
 * Spinner hazard. Mode 0 bobs vertically around its anchor. Modes 1 and 2 ride an attached effect
 * while `speedX` eases toward -1. It rotates clockwise or counter-clockwise with a short blend
 * between the two. Any animation completion switches to counter-clockwise, clears `hitFlag` and
 * sets `speedX` to 15, and any animation event sets `hitFlag`. When inactive it falls, snaps to
 * the ground and flags its `boneController` for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;

public class EnemySpinner extends Enemy{
private static final int ANIM_ROTATE_CW = AnimIds.SPINNER_ROTATE_CW;
private static final int ANIM_ROTATE_CCW = AnimIds.SPINNER_ROTATE_CCW;
private static final int ANIM_DEAD = AnimIds.SPINNER_DEAD;
    float rotationSpeed = 0.05f;
    float rotationRadius = 19.199999f;
    boolean hitFlag;
    int phase;

    /**
     * `savedZ` holds `speedX` after map properties are applied, and `savedX` holds the spawn y.
     */
    float savedZ;
    float savedX;

    private int mode;

    private Bone bone;
    private Effect boneController;
    private void findBone(){
        // Spine returns null when the skeleton has no bone of this name, and that null is what
        // `getBone` then returns.
        bone =animation.data.skeleton.findBone("bone15");
    }

    public EnemySpinner(float x, float y, int mode) {
        super(1, 1, ANIM_DEAD, ANIM_DEAD, ANIM_DEAD);

        speedX = 2.0f;
        speedY = 2.0f;
        position = new Vector3(x, y);
        velocity = new Vector3(speedX, speedY);
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.SPINNER_ATLAS, Assets.SPINNER_SKELETON));
        this.mode = mode;
        // Mode 0 sets `phase` to 1 and `speedX` to 3 and loops clockwise with -1. Every other mode
        // loops counter-clockwise with 1.
        if (mode == 0) {
            this.phase = 1;
            speedX = 3.0f;
            animation.setState(ANIM_ROTATE_CW, true, -1);
        } else {
            animation.setState(ANIM_ROTATE_CCW, true, 1);
        }
        // A blend time of 0.008 is set in both directions, so a switch between the rotations is
        // smoothed briefly rather than cut.
        animation.data.setMix(ANIM_ROTATE_CW, ANIM_ROTATE_CCW, 0.008f);
        animation.data.setMix(ANIM_ROTATE_CCW, ANIM_ROTATE_CW, 0.008f);
        syncState(animation.state);
        findBone();
    }

    public EnemySpinner(float x, float y, int mode, Dictionary<String, String> keyValueProperties) {
        this(x, y, mode);
        applyProperties(keyValueProperties);
        // This runs after `applyProperties`, so it captures any `speedX` the properties override.
        savedZ = speedX;
        savedX = y;
    }


    @Override
    public void onAnimationComplete(int stateId) {

        // This runs for every `stateId`, including the looping death animation.
        animation.setState(ANIM_ROTATE_CCW, true, 1);
        hitFlag = false;
        speedX = 15f;
    }

    @Override
    public void onAnimationEvent(int frameId, float frameTime, String frameName) {
        hitFlag = true;

    }

    @Override
    public void update() {
        if (active) {
            if (mode == 1 || mode == 2) {

                if (attachedEffect != null) {
                    // Eases `speedX` 5% toward -1 each frame; for example, 15 becomes 15 + (-1 -
                    // 15) × 0.05 = 14.2.
                    speedX = GeometryUtils.lerp(speedX, -1.0f, 0.05f);
                    updateAttached();

                }
            }
            if (mode == 0) {
                // bob vertically around the anchor point
                position.y = this.anchor.y + (10.0f * GeometryUtils.sinDegrees( angle ));
                // Advances 2 × `timeScale` per update, wrapped at 360. At `timeScale` 1 a full bob
                // takes 180 updates, and an angle of 90 puts y 10 above the anchor.
                angle = ( angle + ( 2.0f * timeScale ) ) % 360;
            }
        } else {
            applyGravity();
            snapToSurface();
            if (boneController != null) {
                // `boneController` is flagged and dropped so that the release happens once.
                boneController.needsRemoval = true;
                boneController = null;
            }
        }
        animation.update();
        collider.update();
    }

    @Override
    protected void updateRotation() {
        rotation += 90f;
        angle = -GeometryUtils.atan2Degrees(velocity.x, velocity.y);
        // Keeps `rotation` within 180 of the target so the lerp takes the short way. For example,
        // a rotation of 350 against an angle of 10 becomes -10.
        if (Math.abs(rotation - angle) > 180.0f) {
            if (rotation > angle) {
                rotation -= 360.0f;
            } else {
                rotation += 360.0f;
            }
        }

        angle -= 90;
        rotation -= 90;
        // Both values are shifted back by 90, and `rotation` then moves 10% of the remaining gap
        // each call.
        rotation = GeometryUtils.lerp(rotation, angle, 0.1f);
    }

    protected void updateHitboxSize() {
        refreshBounds();

        // For example, `baseWidth` 50 with `sizeDivisor` 4 gives a `scaleX` of 25.
        scaleX = baseWidth * 2.0f / sizeDivisor;
        scaleY = baseHeight * 2.0f / sizeDivisor;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cam) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cam);
        if (tint != null) {
            animation.data.skeleton.setColor(tint);
        }
        collider.draw(spriteBatch,cam);
    }

    @Override
    public boolean onCollide(GameObject otherGameObj) {
        return false;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeDamage(int damage, int animState)
    {
        if(animation.state == ANIM_DEAD|| animation.state == ANIM_DEAD  || !active) {
            return;
        }

        health -= damage;
        if(health > 0) {
            // A surviving hit also loops the death animation, so while that animation remains the
            // state, further hits return early.
            animation.setState(ANIM_DEAD, true, -1);
        } else {
            die(ANIM_DEAD);
        }
    }

    @Override
    public void onFrontHit(int damage)
    {

        // `takeDamage` here ignores the animation id passed in.
        takeDamage(damage,hitFrontAnim);

    }

    @Override
    public void onHitLeft(int damage)
    {

        takeDamage(damage,hitBackAnim);

    }

    @Override
    public Bone getBone() {
        return bone;
    }

    /**
     * Nothing is reset here, and `Enemy`'s `onReset` is not called.
     */
    @Override
    public void onReset() {
    }

}
