/*
 * Drives a hazard whose behaviour depends on type. Type 0 hangs, swings harder as the player
 * nears, and drops once the player is within 70 units. Types 1 and 2 fall with capped acceleration
 * and break on terrain or on contact. update dispatches each frame either to updateHanging or to
 * updatePosition plus checkGroundHit. Both checkGroundHit and onCollide lead into breakApart,
 * which clears the collider, marks the object harmless and starts a break animation. The object is
 * removed when onAnimationComplete sees that break end, or when a falling object passes far below
 * the map.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.core.Rectangle;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.GameplayView;

public class EnemyFallingObject extends Enemy {
    /**
     * Latched true once the player comes within 70 units horizontally; nothing here resets it, so
     * the drop continues even if the player walks away.
     */
    private boolean playerNear;
    private boolean isBreaking;
    /**
     * Gates updatePosition for falling types; it is cleared on breaking so the debris stays where
     * it hit.
     */
    private boolean applyFall = true;
    /**
     * Only updateHanging sets this, so falling types draw with a zero swing term.
     */
    private float swingAmplitude = 0.0F;
    private float swingAngle = 0.0F;
    private float fallAcceleration = 0.2F;
    /**
     * The cap is checked before each increment in updatePosition, so the last step can overshoot
     * it.
     */
    private int maxFallSpeed = 2;
    private int type;
    private float scale;
    /**
     * Separate break skeleton that only type 1 creates; it stays null for other types, which is
     * why update checks it.
     */
    private SkeletonAnimation breakAnimation;

    public EnemyFallingObject(float x, float y, Dictionary<String, String> attributes, int type) {
        super(1000, 1, 1, 1, 1);
        typeId = 234;
        this.type = type;
        position = new Vector3(x, y);
        animation = new Animator(this);
        scale = 1.0F;
        // Type 0 starts with a downward speed of 2, used when it drops; other types start at 5,
        // which types 1 and 2 reset to 0 so they fall from rest.
        if (type == 0) {
            velocity = new Vector3(0.0F, 2.0F);
        } else {
            velocity = new Vector3(0.0F, 5.0F);
        }
        switch (type) {
            case 0:
                ((Animator) animation).setFrames(new Bitmap[]{Assets.hangingObjectFrame}, 500);
                ((Animator) animation).setFrames(new Bitmap[]{Assets.landedObjectFrame}, 500);
                break;
            case 1:
                fallAcceleration = 0.5F;
                maxFallSpeed = 6;
                velocity.y = 0.0F;
                applyFall = true;
                // Picks one of four debris bitmaps at random.
                switch (RandomUtil.nextInt(4)) {
                    case 0:
                        ((Animator) animation).setFrames(new Bitmap[]{Assets.fallingDebrisFirst}, 500);
                        break;
                    case 1:
                        ((Animator) animation).setFrames(new Bitmap[]{Assets.fallingDebrisSecond}, 500);
                        break;
                    case 2:
                        ((Animator) animation).setFrames(new Bitmap[]{Assets.fallingDebrisThird}, 500);
                        break;
                    case 3:
                        ((Animator) animation).setFrames(new Bitmap[]{Assets.fallingDebrisFourth}, 500);
                        break;
                    default:
                        break;
                }
                breakAnimation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.debrisAtlas, Assets.debrisSkeletonData));
                break;
            case 2:
                fallAcceleration = 0.3F;
                velocity.y = 0.0F;
                maxFallSpeed = 2;
                animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.debrisAtlas, Assets.debrisSkeletonData));
                animation.setAnimation(AnimIds.FALLING_OBJECT_FALL, false, -1);
                // Random scale in tenths: nextInRange returning 5 gives 0.5. The scale goes to
                // both the skeleton root bone and the collider bounds.
                scale = RandomUtil.nextInRange(3, 10) / 10.0F;
                animation.data.skeleton.getRootBone().f(scale);
                break;
            default:
                break;
        }
        // The collider receives colliderOffsetX before it becomes 20, so the new value only
        // affects later reads.
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.bounds.setScale(scale);
        collider.update();
        colliderOffsetX = 20;
        grounded = false;
        // Stays stationary until it starts moving; updateHanging and breakApart clear this.
        isStationary = true;
        SoundManager.loadFallingObjectSounds();
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Because && binds tighter than ||, any completion reported while isBreaking is set ends
        // the object, not only the type 2 break animation.
        if (type == 2 && animationId == AnimIds.FALLING_OBJECT_BREAK || isBreaking) {
            applyFall = true;
            needsRemoval = true;
            isBreaking = false;
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {}

    @Override
    public void update() {
        // Type 0 is handled only by updateHanging, so it never breaks on terrain and is never
        // removed for leaving the view.
        if (type == 0) {
            updateHanging();
        } else {
            // Falling types move only while applyFall holds but keep probing terrain; types other
            // than 0, 1 and 2 simply fall without ground checks.
            if (isFallingType()) {
                if (applyFall) {
                    updatePosition();
                }
                checkGroundHit();
            } else {
                updatePosition();
            }
            if (isBelowView()) {
                needsRemoval = true;
            }
        }
        // breakAnimation exists only for type 1, and collider becomes null after breakApart, hence
        // the null checks.
        if (breakAnimation != null) {
            breakAnimation.update();
        }
        animation.update();
        if (collider != null) {
            collider.update();
        }
    }

    private void checkGroundHit() {
        if (collider != null) {
            // Probes one step ahead by adding velocity.y: a point under the bottom edge and a
            // point at mid-height on each side. y grows downward here, since falling adds positive
            // velocity.
            TerrainArea below = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2.0F + velocity.y);
            // The side probes use half the collider width as their horizontal offset.
            TerrainArea right = GameplayView.map.findColliderAt(position.x + collider.getWidth() / 2.0F, position.y + velocity.y);
            TerrainArea left = GameplayView.map.findColliderAt(position.x - collider.getWidth() / 2.0F, position.y + velocity.y);
            // The state test keeps a type 2 object from restarting its break animation; for type 1
            // the nulled collider stops further probes.
            if ((below != null || right != null || left != null) && animation.state != AnimIds.FALLING_OBJECT_BREAK) {
                applyFall = false;
                breakApart();
            }
        }
    }

    private boolean isBelowView() {
        // The removal line lies one and a half map heights past the map bottom: bottom 1000 and
        // height 800 give 2200.
        return position.y > GameplayView.map.mapBounds.getBottom() + GameplayView.map.mapBounds.getHeight() * 1.5F;
    }

    // Swings harder as the player approaches and drops once the player is close
    private void updateHanging() {
        float distance = Math.abs(GameplayView.player.position.x - position.x);
        // Runs only while the animation state is 0; after landing it switches to animation 1, and
        // this check then fails.
        if (animation.state == 0) {
            if (distance < 450.0F && distance > 70.0F) {
                // Amplitude grows linearly as the gap shrinks: 290 units give (450 - 290) * 2 /
                // 160 = 2, and just above 70 it nears 4.75. Beyond 450 the last values are kept.
                swingAmplitude = (450.0F - distance) * 2.0F / 160.0F;
                swingAngle += 0.2F;
            } else if (distance <= 70.0F) {
                playerNear = true;
            }
            if (playerNear) {
                // Looks 0.4 of the sprite height below the centre, plus the next step. On a hit it
                // jumps to that point and plays animation 1; otherwise it falls, with speed
                // growing 0.4 each frame and no cap.
                if (GameplayView.map.findColliderAt(position.x, position.y + animation.getHeight() * 0.4F + velocity.y) != null) {
                    position.y = (float) (position.y + animation.getHeight() * 0.4);
                    isStationary = false;
                    animation.setAnimation(1, true, -1);
                } else {
                    position.y += velocity.y * timeScale;
                    velocity.y += 0.4F;
                }
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        // Non-falling types draw the bitmap with the swing; type 1 switches to the break skeleton
        // once breaking; type 2 always draws its own skeleton.
        if (!isFallingType()) {
            paintBitmap(batch, cameraPosition);
        } else if (type == 1) {
            if (!isBreaking) {
                paintBitmap(batch, cameraPosition);
            } else {
                SpineAnimation.paint(batch, breakAnimation.spineAnimation.skeleton, cameraPosition);
            }
        } else {
            paintSkeleton(batch, cameraPosition);
        }
        if (collider != null) {
            collider.draw(batch, cameraPosition);
        }
    }

    private void paintBitmap(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        // The sprite is centred on position, and swingAmplitude * sin(swingAngle) is passed along
        // with a pivot half the width across and 20 down.
        Bitmap.drawScaled(batch, animation.frames[animation.state][animation.frame].bitmap,
                (int) (position.x - cameraPosition.x - animation.getWidth() / 2),
                (int) (position.y - cameraPosition.y - animation.getHeight() / 2), animation.getWidth() / 2, 20.0F,
                (float) (swingAmplitude * Math.sin(swingAngle)), 1.0F, 1.0F);
    }

    private void paintSkeleton(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        SpineAnimation.paint(batch, animation.data.skeleton, cameraPosition);
    }

    @Override
    public boolean onCollide(GameObject other) {
        // Only falling types react, and only to objects whose typeId is outside the listed set;
        // every other contact breaks the object.
        if (isFallingType() && other.typeId != 358 && other.typeId != 304 && other.typeId != 323 && other.typeId != 324 && other.typeId != 309
                && other.typeId != 310 && other.typeId != 330 && other.typeId != 357 && other.typeId != 305 && other.typeId != 353
                && other.typeId != 495) {
            // breakApart clears isEnemy, so only contacts before breaking can hit the player;
            // enemies touched take 999 damage.
            if (other.typeId == 100 && isEnemy) {
                GameplayView.player.startHitAction(this);
            }
            if (other.isEnemy) {
                ((Enemy) other).applyDamage(999);
            }
            applyFall = false;
            breakApart();
        }
        return false;
    }

    private void breakApart() {
        // Clearing isEnemy and collider makes the broken object harmless and ends the
        // collider-based ground checks.
        isEnemy = false;
        isStationary = false;
        collider = null;
        if (type == 2) {
            if (animation.state != AnimIds.FALLING_OBJECT_BREAK) {
                animation.setAnimation(AnimIds.FALLING_OBJECT_BREAK, false, 1);
            }
        } else {
            isBreaking = true;
            // Type 1 moves down by half the bitmap height before the break skeleton plays, so a
            // 40-high bitmap shifts by 20.
            position.y += (float) (animation.getHeight() / 2);
            breakAnimation.setAnimation(AnimIds.FALLING_OBJECT_BREAK, false, 1);
        }
        SoundManager.play(AnimIds.SOUND_BREAK.intValue());
    }

    private boolean isFallingType() {
        return type == 2 || type == 1;
    }

    @Override
    public void onSpawn() {}

    @Override
    public boolean canCollideWith(Rectangle rect) {
        return true;
    }

    @Override
    public void deallocate() {}

    @Override
    public void updatePosition() {
        // Type 1 climbs 0.5 per frame to exactly 6. Type 2 climbs 0.3 per frame and stops near
        // 2.1. Other types start at 5, above the cap of 2, so they never accelerate.
        if (velocity.y < maxFallSpeed) {
            velocity.y += fallAcceleration;
        }
        position.y += velocity.y * timeScale;
    }
}
