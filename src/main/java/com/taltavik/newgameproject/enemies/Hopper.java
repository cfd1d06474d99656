/*
 * Runs a hopping enemy whose motion depends on its variant and on whether a path is set. Variant 3
 * bobs on a sine wave. A hopper with a path follows it, and after startFalling it eases 60 units
 * down and back before resuming. Hoppers without a path fall under gravity and snap onto terrain.
 * Variant 1 chains its animations. Landing or falling while grounded starts the fling, the fling's
 * end jumps, the jump becomes a roll once it falls faster than 0.5, and the roll's end returns to
 * landing. startDeath clears active, so update then only spins and falls; canFall, landing and
 * bounced are shared between these callbacks and update.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class Hopper extends GameObject {
    /**
     * Angle in degrees fed to the sine bob of variant 3; it gains 3 per update, so one bob cycle
     * lasts 120 updates.
     */
    int spinCounter;
    public float speedScale = 1;
    /**
     * Added to vertical velocity each airborne update while canFall; startDeath raises it to 0.5.
     */
    private float gravity = 0.1f;
    /**
     * When false, updateFall still moves by the current vertical velocity but adds no gravity;
     * only the roll clears it.
     */
    private boolean canFall = true;
    /**
     * Set by startFalling; while true a hopper with a path stops following it and eases its y
     * instead.
     */
    private boolean landing;
    /**
     * During a path landing, false eases toward 60 below the stored height and true eases back;
     * the fall animation finishing sets it true.
     */
    private boolean bounced;
    private int variant;

    /**
     * Only y is used: the height recorded on each path step, which the landing dip returns to.
     */
    Vector3 lastPosition;

    public Hopper(float x, float y, int variant, Dictionary<String, String> config) {
        // Chains to the three-argument constructor for skeleton, position and collider, then sets
        // type, variant state and mixes.
        this(x, y, variant);
        typeId = 237;
        this.variant = variant;
        setupVariant(config, variant);
        registerAnimationEvents();
        active = true;
        this.speed = 1;
        lastPosition = new Vector3();
    }

    public Hopper(float x, float y, int variant, boolean isLastWorld) {
        this(x, y, variant);
        typeId = 237;
        this.variant = variant;
        // Same setup as the config constructor, but reads the variant config from the inherited
        // properties.
        setupVariant(properties, variant);
        registerAnimationEvents();
        active = true;
        this.speed = 1;
        lastPosition = new Vector3();
    }

    public Hopper(float x, float y, int variant) {
        // Builds only the skeleton, position, velocity and collider; typeId, animation state and
        // lastPosition are set by the other two constructors.
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.HOPPER_SKELETON, Assets.HOPPER_ATLAS));
        position = new Vector3(x, y);
        velocity = new Vector3();
        this.colliderOffsetX = 50;
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
    }

    private void setupVariant(Dictionary<String, String> config, int type) {
        // Variants 2 and 3 start spinning, variant 1 starts landing, and the rest go through
        // playStartAnimation, which sets a state only for variant 0.
        if (type == 2 || type == 3) {
            animation.setState(AnimIds.HOPPER_SPIN, true, -1);
        } else if (type == 1) {
            animation.setState(AnimIds.HOPPER_LAND, true, 1);
        } else playStartAnimation();
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAnimationComplete(int state) {
        if (state == AnimIds.HOPPER_FALL) {
            bounced = true;
            playStartAnimation();
        } else if (state == AnimIds.HOPPER_ROLL) {
            playLandAnimation();
        } else if (state == AnimIds.HOPPER_FLING) {
            playJumpAnimation();
        }
    }

    public void startDeath() {
        // With active false, update switches to spinInAir, and the heavier gravity with canFall
        // set makes it drop.
        animation.setState(AnimIds.HOPPER_DEATH, false, -1);
        active = false;
        canFall = true;
        grounded = false;
        gravity = 0.5f;
    }

    public void startFalling() {
        // Guarded so repeated calls during an ongoing fall do not restart the dip.
        if (animation.state != AnimIds.HOPPER_FALL) {
            landing = true;
            velocity.y = 0;
            canFall = true;
            bounced = false;
            animation.setState(AnimIds.HOPPER_FALL, false, 1);
        }
    }

    private void playLandAnimation() {
        canFall = true;
        animation.setState(AnimIds.HOPPER_LAND, false, 1);
    }

    private void playJumpAnimation() {
        canFall = true;
        // Negative y rises, since gravity adds positively to velocity.y.
        velocity.y = -3;
        animation.setState(AnimIds.HOPPER_JUMP, false, 1);
    }

    private void playStartAnimation() {
        if (variant == 0) {
            animation.setState(AnimIds.HOPPER_START, false, -1);
        } else if (variant == 2 || variant == 3) {
            bounced = true;
            animation.setState(AnimIds.HOPPER_SPIN, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, animation.data.skeleton, cameraOffset);
        if (tint != null) {
            collider.draw(batch, cameraOffset);
        }
    }

    @Override
    public void deallocate() {

    }

    private void playFlingAnimation() {
        if (animation.state != AnimIds.HOPPER_FLING) {
            animation.setState(AnimIds.HOPPER_FLING, false, 1);
        }
    }

    private void playRollAnimation() {
        if (animation.state != AnimIds.HOPPER_ROLL) {
            canFall = false;
            animation.setState(AnimIds.HOPPER_ROLL, false, 1);
        }
    }

    @Override
    public void update() {
        if (active) {
            if (variant == 3) {
                position.y += 0.3f * GeometryUtils.sinDegrees(spinCounter);
                spinCounter += 3;
            } else if (path != null) {
                if (landing) {
                    if (!bounced) {
                        // Lerps 5% of the way each update, e.g. from 100 toward 160 moves to 103.
                        position.y = GeometryUtils.lerp(position.y, lastPosition.y + 60, 0.05f);
                    } else {
                        position.y = GeometryUtils.lerp(position.y, lastPosition.y, 0.05f);
                        // Within 1 unit of the stored height the dip ends and path following
                        // resumes.
                        if (Math.abs(position.y - lastPosition.y) < 1) {
                            bounced = false;
                            landing = false;
                        }
                    }
                } else {
                    followPath();
                    lastPosition.y = position.y;
                }
            } else {
                // updateFall skips grounded hoppers, so applying velocity here is what lets a
                // grounded jump at -3 lift off.
                boolean wasGrounded = grounded;
                updateFall();
                checkGround();
                position.x += velocity.x;
                if (wasGrounded)
                    position.y += velocity.y;
            }
            // A variant-1 jump that has started falling at more than 0.5 per update turns into the
            // roll.
            if (canFall && variant == 1 && animation.state == AnimIds.HOPPER_JUMP && velocity.y > 0.5) {
                playRollAnimation();
            }
        } else {
            spinInAir();
        }
        animation.update();
        collider.update();
    }

    private void spinInAir() {
        // The root bone takes the current rotation before it grows by 3, so the skeleton trails
        // the counter by one update.
        animation.data.skeleton.getRootBone().setRotation(rotation);
        rotation += 3;
        updateFall();
    }

    private void followPath() {
        // The path returns the new direction, which is scaled by speed (set to 1 by both full
        // constructors).
        velocity = this.path.snapToVertex(position, velocity, speed);
        position.x += speed * velocity.x;
        position.y += speed * velocity.y;
    }

    public void updateFall() {
        if (!grounded) {
            if (canFall)
                velocity.y += gravity;
            // Falls are capped at 8 units per update.
            if (velocity.y > 8)
                velocity.y = 8;
            position.y += velocity.y;
        }
    }

    public void checkGround() {
        // Probes terrain half the collider height below position, matching the snap below.
        TerrainArea ter = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2);
        // This uses grounded from the previous tick, before this tick's ground probe.
        if (variant == 1 && grounded && (animation.state == AnimIds.HOPPER_LAND || animation.state == AnimIds.HOPPER_FALL)) {
            playFlingAnimation();
        }
        if (ter == null) {
            grounded = false;
            return;
        }
        float[] intersections = ter.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2);
        // The surface chosen is the index GeometryUtils.nearestIndex gives against the probe
        // height.
        int nearest = GeometryUtils.nearestIndex(intersections, position.y + collider.getHeight() / 2);
        // Snaps 2 units below a flush contact, e.g. intersection 300 and collider height 40 give
        // ceil(280) + 2 = 282.
        position.y = (float) Math.ceil((intersections[nearest] - collider.getHeight() / 2)) + 2;
        grounded = true;
    }

    private void registerAnimationEvents() {
        // Crossfade times for the animation pairs listed here; the spin and fall pairs use half
        // the time of the others.
        animation.data.setMix(AnimIds.HOPPER_JUMP, AnimIds.HOPPER_LAND, 0.004f);
        animation.data.setMix(AnimIds.HOPPER_FALL, AnimIds.HOPPER_START, 0.004f);
        animation.data.setMix(AnimIds.HOPPER_FALL, AnimIds.HOPPER_SPIN, 0.002f);
        animation.data.setMix(AnimIds.HOPPER_LAND, AnimIds.HOPPER_FLING, 0.004f);
        animation.data.setMix(AnimIds.HOPPER_FLING, AnimIds.HOPPER_JUMP, 0.004f);
        animation.data.setMix(AnimIds.HOPPER_SPIN, AnimIds.HOPPER_FALL, 0.002f);
        animation.data.setMix(AnimIds.HOPPER_FALL, AnimIds.HOPPER_FLING, 0.004f);
        animation.data.setMix(AnimIds.HOPPER_ROLL, AnimIds.HOPPER_LAND, 0.004f);
    }
}
