/*
 * Runs a small fish enemy in one of two modes. Mode 0 swims diagonally and reverses both
 * directions when no ground lies ahead. Any other mode rides a platform taken as a PathMover. The
 * platform's speed follows the player's movement state, and the fish bobs on a sine wave. The
 * wobble angle for that bob is static, so all fish share it and each construction resets it.
 * Skeleton flipping follows either facing or the platform's direction.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.PathMover;
import com.taltavik.newgameproject.playerstate.Player;

public class Fishy extends Enemy {
    Bone mouthBone;
    private int mode;
    private int verticalSpeed;
    /**
     * Static, so every Fishy's bob advances and reads the same angle.
     */
    public static int wobbleAngle;
    float bobAmplitude;
    /**
     * The platform seen as a PathMover, captured once from the first platform found.
     */
    PathMover carrier;

    public static void resetWobbleAngle() {
        Fishy.wobbleAngle = 0;
    }


    public Fishy(float x, float y, int currentMode, Dictionary<String, String> properties) {
        this(x, y, currentMode);
        applyProperties(properties);
        // When the x positions are equal the fish faces left.
        if (GameplayView.player.position.x > position.x) facing = 1;
        else facing = -1;
        // Type names match case-insensitively; an unknown type keeps the swim animation. idleAnim
        // stays the swim state recorded by the other constructor.
        if (properties.containsKey("type")) {
            String type = properties.get("type");
            if (type.equalsIgnoreCase("bigGreen")) {
                animation.setState(AnimIds.FISHY_BIG_GREEN, true, -1);
            } else if (type.equalsIgnoreCase("violet")) {
                animation.setState(AnimIds.FISHY_VIOLET, true, -1);
            } else if (type.equalsIgnoreCase("orange")) {
                animation.setState(AnimIds.FISHY_ORANGE, true, -1);
            } else if (type.equalsIgnoreCase("purple")) {
                animation.setState(AnimIds.FISHY_PURPLE, true, -1);
            } else if (type.equalsIgnoreCase("cyan")) {
                animation.setState(AnimIds.FISHY_CYAN, true, -1);
            } else if (type.equalsIgnoreCase("green")) {
                animation.setState(AnimIds.FISHY_GREEN, true, -1);
            } else if (type.equalsIgnoreCase("red")) {
                animation.setState(AnimIds.FISHY_RED, true, -1);
            }
        }

    }

    public Fishy(float x, float y, int currentMode) {
        super(1, 1, AnimIds.FISHY_DEATH, AnimIds.FISHY_HIT, AnimIds.FISHY_HIT);
        typeId = 218;
        mode = currentMode;
        speed = 1;
        speedY = 2;
        position = new Vector3(x, y);
        velocity = new Vector3(speed, speedY);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.fishySkeleton, Assets.fishyAtlas));
        animation.setState(AnimIds.FISHY_SWIM, true, -1);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy Fishy Created", (short) 1);
        // Example: nextInt returning 6 gives -2, so in mode 0 the fish drifts down 0.4 * deltaTime
        // each frame.
        verticalSpeed = 4 - RandomUtil.nextInt(8);
        setIdleAnim(animation.state);

        findMouthBone();
        bobAmplitude = 0.3f;
        wobbleAngle = 0;
        // Doubles the collision half extents relative to the base size.
        halfWidth = baseWidth * 2.0f / scaleFactor;
        halfHeight = baseHeight * 2.0f / scaleFactor;
        corpse.data.skeleton.h().a(5.0f);
    }


    private void findMouthBone() {
        mouthBone = animation.data.skeleton.a("mouth");
    }


    @Override
    public void onAnimationComplete(int eventIndex) {
        if (eventIndex == AnimIds.FISHY_HIT) animation.setState(AnimIds.FISHY_SWIM, true, -1);

    }

    @Override
    public void onAnimationEvent(int eventIndex, float eventTime, String eventString) {
    }

    @Override
    public void updateEnemy() {
        if (active) {
            if (mode == 0) {
                position.x = position.x + facing * velocity.x * deltaTime;
                // Vertical drift is scaled down to a fifth of verticalSpeed.
                position.y = position.y + 0.2f * verticalSpeed * deltaTime;
                updateFlip();
                groundAhead = hasGroundAhead();
                // Without ground ahead, both the vertical drift and facing reverse, so the fish
                // bounces back diagonally.
                if (!groundAhead) {
                    verticalSpeed = -verticalSpeed;
                    facing = -facing;
                    updateFlip();
                }
                updateFlip();
                updateFlip();

            } else {
                if (carrier == null && platform != null) {
                    // The cast assumes the platform is a PathMover; the check on carrier stops it
                    // from being captured again.
                    carrier = (PathMover) (GameObject) platform;
                    facing = carrier.direction;
                    carrier.useCustomBounds = true;
                }
                if (carrier != null) {
                    // Movement state 2 slows the carrier to 0.064 of its speed, 3 stops it, and
                    // any other state gives full speed.
                    if (Player.movementState == 2) {
                        carrier.speedScale = 0.064f;
                    } else if (Player.movementState == 3) {
                        carrier.speedScale = 0;
                    } else {
                        carrier.speedScale = 1;
                    }
                }else{
                    updateFlip();
                }
                bob();
            }
            // With an empty platform the flip follows facing; otherwise a carried fish follows the
            // platform's direction.
            if (platform != null && platform.passenger == null) {
                updateFlip();

            } else if (mode != 0) {
                updateCarriedFlip();
            }
        } else {
            applyGravity();
            checkDeath();
        }
        animation.update();
        collider.update();
    }

    @Override
    void updateFlip() {
        animation.data.skeleton.a(facing > 0);

    }

    void updateCarriedFlip() {
        if (platform != null) {
            animation.data.skeleton.a(platform.velocity.x > 0);
        }
    }

    private void bob() {
        position.y += bobAmplitude * GeometryUtils.sinDegrees(wobbleAngle) * deltaTime;
        // The step is truncated to int, so a deltaTime of 0.9 adds 0 and 1.5 adds 1.
        wobbleAngle += (int) (1 * deltaTime);
        // Keeps the angle below 360.
        wobbleAngle %= 360;
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraShakeVal);
        collider.draw(polygonSpriteBatch, cameraShakeVal);
    }

    @Override
    protected void drawCarried(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        // The corpse is placed right of the collider by 0.41 of its width and at 0.4 of its height
        // from the top.
        corpse.data.skeleton.a(collider.bounds.right + collider.getWidth() * 0.41f);
        corpse.data.skeleton.b(collider.bounds.top + collider.getHeight() * 0.4f);
        corpse.data.skeleton.h().c(timer);
        SpineAnimation.drawSkeleton(polygonSpriteBatch, corpse.data.skeleton, cameraShakeVal);
    }

    @Override
    public boolean canGrab(GameObject obj) {
        return false;
    }

    @Override
    public boolean canCollideWith(Rectangle otherBody) {
        // A hit on the carrying platform counts as a hit on the fish.
        return ((platform != null) ? platform.collidesWith(otherBody) : false) || collidesWith(otherBody);
    }

    @Override
    public void pickUp() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void takeDamage(int damage, int bulletId) {
        // An inactive fish also ignores damage.
        if (animation.state == AnimIds.FISHY_HIT || animation.state == AnimIds.FISHY_DEATH || !active) return;
        health = health - damage;
        if (health > 0) {
            animation.setState(AnimIds.FISHY_HIT, false, 1);
        } else {
            die(AnimIds.FISHY_DEATH);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.FISHY_HIT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.FISHY_HIT);
    }

    @Override
    public Bone getBone() {
        return mouthBone;
    }
}
