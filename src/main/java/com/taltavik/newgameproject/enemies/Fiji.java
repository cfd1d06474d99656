/*
 * Runs a fish enemy whose variant picks its starting velocity and animation. Variants 1 and 2 swim
 * and can carry a rider through updateRider. Variant 3 uses its own animation at a lower speed.
 * Damage plays the hit animation through takeDamage, and onAnimationComplete returns to the
 * variant's animation. During the death animation updateEnemy counts frames and applies gravity.
 * onReset restores the starting variant.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class Fiji extends Enemy {
    int variant;
    /**
     * Kept so onReset can return to the variant the fish was built with.
     */
    int initialVariant;

    public Fiji(float x, float y, int currentVariant, Dictionary<String, String> properties) {
        super(2, 1, AnimIds.FIJI_DEATH, AnimIds.FIJI_HIT, AnimIds.FIJI_HIT);
        typeId = 211;

        this.variant = currentVariant;
        initialVariant = variant;
        speed = 2;
        speed = 2;
        position = new Vector3(x, y);
        facing = 1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.fijiSkeleton, Assets.fijiAtlas));
        setVariant(currentVariant);
        animation.update();
        animation.update();
        // rootBone is taken from the skeleton, replacing whatever the base class set.
        rootBone = animation.data.skeleton.h();
        // Uses the inherited collider offsets rather than zero.
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        Logger.log("Enemy FIJI Created", (short) 1);
        setIdleAnim(animation.state);
    }

    private void setVariant(int currentVariant) {
        // Variant 2 moves on y, variant 1 on x, and variant 3 on x at 1.5. Any other value sets
        // neither velocity nor an animation here.
        if (currentVariant == 2) {
            velocity = new Vector3(0, speed);
            animation.setState(AnimIds.FIJI_SWIM, true, -1);
        } else if (currentVariant == 1) {
            velocity = new Vector3(speed, 0);
            animation.setState(AnimIds.FIJI_SWIM, true, -1);
        } else if (currentVariant == 3) {
            // The new speed stays 1.5 after this call, including across resets.
            speed = 1.5f;
            velocity = new Vector3(speed, 0);
            animation.setState(AnimIds.FIJI_VARIANT_3, true, -1);
        }
    }

    @Override
    public void updateEnemy() {
        // The rider only moves when a variant 1 or 2 fish is in its swim animation and has a
        // passenger; updateEnemy moves the fish itself nowhere.
        if ((variant == 1 || variant == 2) && animation.state == AnimIds.FIJI_SWIM) {
            if (passenger != null) updateRider();
        }
        if (animation.state == AnimIds.FIJI_DEATH) {
            // Counts frames spent in the death animation.
            timer++;
            applyGravity();
        }
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraShakeVal);
    }

    @Override
    public boolean canGrab(GameObject obj) {
        return false;
    }

    @Override
    public void pickUp() {
    }

    @Override
    public void onAnimationComplete(int eventIndex) {
        if (eventIndex == AnimIds.FIJI_HIT) {
            // Ending a hit returns variant 3 to its own animation and every other variant to
            // swimming.
            if (variant == 3) {
                animation.setState(AnimIds.FIJI_VARIANT_3, true, -1);
            } else {
                animation.setState(AnimIds.FIJI_SWIM, true, -1);
            }
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float eventTime, String eventString) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void takeDamage(int damage, int bulletId) {
        if (animation.state == AnimIds.FIJI_DEATH || animation.state == AnimIds.FIJI_HIT) return;
        this.health = this.health - damage;
        if (this.health > 0) {
            // bulletId is played as the animation; both hit handlers pass FIJI_HIT.
            animation.setState(bulletId, false, 1);
        } else {
            die(AnimIds.FIJI_DEATH);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.FIJI_HIT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.FIJI_HIT);
    }

    @Override
    public void onReset() {
        // The variant is restored before the base reset runs.
        variant = initialVariant;
        setVariant(variant);
        super.onReset();
    }
}
