/*
 * Runs a stationary spike trap that keeps replaying its active animation. Certain objects that
 * touch it are removed, and a OneShotEffect is left at their position. A static savedRotation is
 * taken from the animation of the first trap to tick and is applied to every trap constructed
 * afterwards. resetSavedRotation puts it back to -1, which means no value has been saved.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.OneShotEffect;

public class SpikeTrap2 extends Enemy {
    // Rotation read from the first trap's animation and applied to traps created later
    public static float savedRotation = -1;

    /**
     * Until this is called, every new trap copies the saved rotation.
     */
    public static void resetSavedRotation() {
        savedRotation = -1;
    }

    public SpikeTrap2(float x, float y) {
        super(0, 0, 0, 0, 0);
        canBeHit = true;
        active = false;
        canBeHit = true;
        typeId = 317;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.SPIKE_TRAP2_SKELETON, Assets.SPIKE_TRAP2_ATLAS));
        animation.setState(AnimIds.SPIKE_TRAP_ACTIVE, true, 1);
        animation.update();
        // Only traps built after the first tick take the shared rotation.
        if (savedRotation != -1) {
            animation.data.setRotation(savedRotation);
        }
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAnimationComplete(int trackId) {
        animation.setState(AnimIds.SPIKE_TRAP_ACTIVE, true, 1);
    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {

    }

    public void tick() {
        animation.update();
        // Captured after the update, so the saved value reflects the advanced animation.
        if (savedRotation == -1) {
            savedRotation = animation.data.getRotation();
        }
        collider.update();
    }

    @Override
    public void update() {
        tick();
    }

    @Override
    public boolean onCollide(GameObject other) {
        // Never matches typeId 100 or 307. Types 324, 235 and 495 match regardless of canBeHit,
        // while 308, 327 and 234 match only if canBeHit is set, so a 308 with canBeHit false
        // survives.
        if (other.typeId != 100 && other.typeId != 307 && (other.typeId == 324
                || other.canBeHit && other.typeId != 231 && other.typeId != 232 && other.typeId != 332
                && (other.typeId == 308 || other.typeId == 327 || other.typeId == 234 || other.typeId == 324)
                || other.typeId == 235 || other.typeId == 495)) {
            // Placed at half the animation height below the touched object's position and added
            // straight to the map's entity list.
            OneShotEffect effect = new OneShotEffect(other.position.x, other.position.y + other.animation.getHeight() / 2);
            GameplayView.map.allEntities.add(effect);
            other.needsRemoval = true;
        }
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, animation.data.skeleton, cameraOffset);
        // The tint is set after this draw, so it shows from the next draw on.
        if (tint != null) {
            animation.data.skeleton.setTint(tint);
        }
        Bitmap.drawDotBetween(batch, position, cameraOffset);
    }

    @Override
    public void deallocate() {

    }
}
