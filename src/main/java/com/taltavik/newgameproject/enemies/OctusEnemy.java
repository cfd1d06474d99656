/*
 * Drives an enemy whose movement and animation loop are picked by an integer variant. The
 * constructor builds the skeleton animation, starts the variant's first animation through
 * playVariant and caches the eye and body bones. Each update moves it by variant and by whether a
 * target is set, unless it is dying or hurt, then advances the animation, turns the eyes toward
 * the player and refreshes the collider. onAnimationComplete chains the looping animations, and
 * onAnimationEvent boosts speed on one event frame and restores baseSpeed on the next.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class OctusEnemy extends Enemy {
    Bone bodyBone;
    private int eyeRadiusX = 4;
    private int eyeRadiusY = 4;
    float phaseX = 0, phaseY = 0;
    /**
     * Angle in degrees for the sine bobbing and the patrol wave, stepped each frame; for variant
     * 5, onReset sets it to a random multiple of 10 to pick a heading.
     */
    int angle = 0;

    private int variant;

    Bone eyesBone;
    private int chaseRange;
    /**
     * Speed that onAnimationEvent restores after its temporary boost.
     */
    float baseSpeed;

    /**
     * @param x       Position x
     * @param y       Position y
     * @param variant 0 = fly around, 1 = patrol, other = move along the velocity
     */
    public OctusEnemy(final float x, final float y, final int variant) {
        super(3, 1, AnimIds.OCTUS_DIE, AnimIds.OCTUS_HURT, AnimIds.OCTUS_HURT);
        typeId = 221;
        this.variant = variant;
        speed = 1;

        verticalSpeed = 1;
        position = new Vector3(x, y);
        // Starts as (1, 1) because speed and verticalSpeed were both just set to 1.
        velocity = new Vector3(speed, verticalSpeed);
        facingDirection = 1;
        chaseRange = 400;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.octusAtlas, Assets.octusSkeleton));
        // Variants 2 to 5 leave velocity at the (1, 1) set above; only 0 and 1 write it again.
        playVariant(variant);
        animation.update();
        animation.update();
        // The cached eyesBone is moved every frame by updateEyes.
        eyesBone = animation.data.skeleton.a("eyes");
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy Octus Created", (short) 1);
        syncState(animation.state);
        // Recaptured by the context constructor after applyProperties, so a configured speed
        // becomes the base.
        baseSpeed = speed;
        findBodyBone();
    }

    private void findBodyBone() {
        bodyBone = animation.data.skeleton.a("bone17");
    }

    /**
     * Values outside 0 to 5 set no animation and leave velocity unchanged.
     */
    private void playVariant(final int variant) {
        switch (variant) {
            case 0:
                animation.setState(AnimIds.OCTUS_IDLE, true, 3);
                velocity.x = speed;
                velocity.y = verticalSpeed;
                break;
            case 1:
                animation.setState(AnimIds.OCTUS_SWIM, true, -1);
                velocity.x = speed;
                velocity.y = verticalSpeed;
                break;
            case 2:
                animation.setState(AnimIds.OCTUS_ATTACK, true, -1);
                break;
            case 3:
            case 4:
                animation.setState(AnimIds.OCTUS_SWIM, true, 1);
                break;
            case 5:
                break;
        }
    }

    public OctusEnemy(final float x, final float y, final int variant, final Dictionary<String, String> context) {
        this(x, y, variant);
        applyProperties(context);
        // applyProperties may change speed, so the boost reset in onAnimationEvent must return to
        // the configured value, not 1.
        baseSpeed = speed;
        // Example: width 100 with scaleFactor 4 gives scaledWidth 50.
        scaledWidth = width * 2 / scaleFactor;
        scaledHeight = height * 2 / scaleFactor;
    }

    @Override
    public void onAnimationComplete(final int animationId) {
        // A finished hurt or attack returns to the variant's resting loop: idle for 0, attack for
        // 2, swim for every other variant.
        if ((animationId == hitFrontAnim || animationId == hitBackAnim || animationId == AnimIds.OCTUS_ATTACK)) {
            if (variant == 0) {
                animation.setState(AnimIds.OCTUS_IDLE, true, -1);
            } else if (variant == 2) {
                animation.setState(AnimIds.OCTUS_ATTACK, true, 1);
            } else {
                animation.setState(AnimIds.OCTUS_SWIM, true, 1);
            }

        } else if (animationId == AnimIds.OCTUS_IDLE) {
            animation.setState(AnimIds.OCTUS_ATTACK, true, -1);
        } else if (animationId == AnimIds.OCTUS_SWIM) {
            animation.setState(AnimIds.OCTUS_SWIM, true, 1);
        }
    }

    @Override
    public void onAnimationEvent(int frameIndex, float elapsedTime, String label) {

        // Frame index 1 multiplies speed by 2.5 (1 becomes 2.5) and frame index 2 restores it; two
        // index-1 events before an index-2 event compound it to 6.25. The label is ignored.
        if (frameIndex == 1) {
            speed *= 2.5f;
        }
        if (frameIndex == 2) {
            speed = baseSpeed;
        }

    }

    @Override
    public void update() {
        // Grounded instances never steer; they only fall and snap to the ground.
        if (isFlying) {
            // No movement while dying or hurt, though the animation, eyes and collider below are
            // still updated.
            if ((animation.state != dieAnim && animation.state != hitFrontAnim) && animation.state != hitBackAnim) {
                if (target != null) {
                    if (target != null) {
                        // With a target, 2, 3 and 4 chase, 5 follows, and 0 and 1 only turn to
                        // face.
                        if (variant == 2 || variant == 3 || variant == 4) {
                            chaseTarget();
                        } else if (variant == 5) {
                            followTarget();
                        }
                    }
                    updateFlip();
                } else {
                    if (variant == 1) {
                        patrol();
                    } else if (variant == 0) {
                        updateFlip();
                        // Bobs up to 10 units above and below the spawn height; at 5 degrees per
                        // frame one full wave takes 72 frames.
                        position.y = (spawnPosition.y + 10f * GeometryUtils.sinDegrees(angle));
                        angle += 5;
                    } else {
                        // Straight drift; for variant 5 velocity is the unit vector chosen in
                        // onReset, so each frame moves speed units along that heading.
                        position.x += speed * (velocity.x);
                        position.y += speed * (velocity.y);
                    }
                }
            }
        } else {
            applyGravity();
            snapToGround();
        }
        animation.update();
        updateEyes();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraOffset);
        if (tint != null) {
            animation.data.skeleton.a(tint);
        }
        collider.draw(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public boolean onCollide(final GameObject otherobj) {
        if (otherobj.typeId == 100) {
            if (animation.state == AnimIds.OCTUS_ATTACK) {
            }
        }
        return false;
    }


    @Override
    public void onReset() {
        // nextInt(36) times 10 gives a heading in steps of 10 degrees; for example 90 yields
        // velocity (0, 1).
        if (variant == 5) {// pick a random direction
            angle = (RandomUtil.nextInt(36) * 10);
            velocity.x = GeometryUtils.cosDegrees(angle);
            velocity.y = GeometryUtils.sinDegrees(angle);
        }
    }


    @Override
    public void deallocate() {

    }

    @Override
    public Bone getHeadBone() {
        return bodyBone;
    }

    /**
     * Vertical offset is 30 times speedMultiplier around the spawn height, and the angle step 5
     * times speedMultiplier is truncated to an int, so a multiplier of 0.19 gives a step of 0 and
     * freezes the wave.
     */
    public void patrol() {
        position.y = (spawnPosition.y + 30f * GeometryUtils.sinDegrees(angle) * speedMultiplier);//To move along a sine wave about its center
        angle += (int) (5 * speedMultiplier);
        // velocity.x creeps up by 0.001 per frame, wraps at 10 below and is raised back to speed
        // whenever it drops under 1.
        velocity.x += 0.001f;
        facingController.setFlipped(facingDirection == -1 ? true : false);
        // No horizontal progress while the idle animation plays.
        if (animation.state != AnimIds.OCTUS_IDLE) {
            moveHorizontal(chaseRange);

        }
        velocity.x = velocity.x % 10;
        if (velocity.x < 1) {
            velocity.x = speed;
        }
    }

    /**
     * Moves while within range of the spawn x; past it, plays attack, reverses facing and steps
     * back, so with chaseRange 400 the turn happens once more than 400 units away.
     */
    @Override
    public void moveHorizontal(int range) {
        if (Math.abs(this.spawnPosition.x - position.x) < range) {
            position.x += facingDirection * velocity.x * speedMultiplier;
        } else {
            animation.setState(AnimIds.OCTUS_ATTACK, false, 5);
            facingDirection = -facingDirection;
            position.x += facingDirection * (velocity.x) * (speedMultiplier);
        }
    }

    @Override
    public void takeDamage(int damage, final int animState) {
        // Hits are ignored while the hurt or die animation plays, so a hurt animation shields it
        // until it completes.
        if (animation.state != AnimIds.OCTUS_HURT && animation.state != AnimIds.OCTUS_DIE) {
            health -= damage;
            if (health > 0) {

                animation.setState(AnimIds.OCTUS_HURT, false, 1);
            } else {
                changeState(dieAnim);
            }
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage,AnimIds.OCTUS_HURT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage,AnimIds.OCTUS_HURT);
    }

    @Override
    public void onDeactivate() {
        // Variant 4 becomes -1 on deactivation, so afterwards it drifts along velocity without a
        // target and no longer chases with one.
        if (variant == 4) {
            variant = -1;
        }
    }

    /**
     * Places the eyes on an ellipse of radius 4 by 4 around their rest point, at the angle from
     * GameplayView.player; that player must be set.
     */
    private void updateEyes() {
        double playerAngle = GeometryUtils.reverseAngle(position, GameplayView.player.position);
        float eyesX = eyeRadiusX * GeometryUtils.cosDegrees((float) playerAngle);
        float eyesY = eyeRadiusY * GeometryUtils.sinDegrees((float) playerAngle);
        // The horizontal offset is mirrored when skeleton.k() is false.
        if (!animation.data.skeleton.k()) {
            eyesX = -eyesX;
        }
        eyesBone.a(eyesY, eyesX);
    }

}
