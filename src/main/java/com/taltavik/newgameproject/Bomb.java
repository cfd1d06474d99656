/*
 * A bomb thrown from the player's position in the direction the player faces. Its damage and
 * animation depend on type, and its speed and bounce damping depend on whether the player is
 * hanging. Each update applies gravity, tests the tiles ahead for a wall or floor bounce, and
 * moves x while pushing its speed back toward 10 in the throw direction. The bomb is flagged for
 * removal after two bounces or when onCollide meets a solid object or typeId 308. The shared
 * static gravity is overwritten by every new bomb.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.Hopper;
import com.taltavik.newgameproject.playerstate.Player;

public class Bomb extends GameObject {

    int type;
    public float bounceDamping;
    private float direction = 1.0f;
    private int bounceCount = 0;

    /**
     * Shared by every bomb. Each constructor sets it to 0.25 or 0.5, so a new throw also changes
     * the fall rate of bombs already in flight; resetGravity restores 0.5.
     */
    private static float gravity = 0.5f;

    public static void resetGravity() {
        gravity = 0.5f;
    }

    public Bomb(float x, float y, int type) {
        typeId = 329;
        this.frozen = false;
        position = new Vector3(x, y);
        this.animation = new Animator(this);
        this.velocity = new Vector3();
        // Sets damage to 1 for type 0 and 2 for types 1 and 2. Any other type keeps the
        // inherited value.
        switch (type) {
            case 0: {
                ((Animator) this.animation).setFrames(Assets.bombAnimA, 600);
                this.damage = 1;
                break;
            }

            case 1: {
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.bombAnimB}, 600);
                this.damage = 2;
                break;
            }
            case 2: {
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.bombAnimC}, 600);
                this.damage = 2;
                SoundManager.loadPlatformCrackSound();
                break;
            }
        }
        ((Animator) this.animation).setFrames(Assets.bombAnimIdle, 600);
        this.collider = new RectCollider(this, 0, 0);
        // The facing is read once at construction and does not change afterwards, even after a
        // bounce reverses velocity.x.
        this.direction = Player.facingRight ? 1.0f : -1.0f;
        // A negative vertical value starts the bomb moving upward, since gravity adds a positive
        // amount each frame.
        this.velocity.y = -5.0f;

        this.type = type;
        // While hanging, the throw is softer. For example, a player facing left with velocity.x -4
        // gives (5 + -2) * -1 = -3, with 0.1 damping.
        if (Player.isHanging) {
            bounceDamping = 0.1f;
            gravity = 0.25f;
            this.velocity.x = (5 + GameplayView.player.velocity.x / 2) * direction;
        } else {
            gravity = 0.5f;
            bounceDamping = 0.5f;
            this.velocity.x = (10 + GameplayView.player.velocity.x / 2) * direction;
        }
        this.gameObject = this;

    }

    /**
     * Replaces the -5 upward start with the caller's vertical speed; everything else comes from
     * the three-argument constructor.
     */
    public Bomb(float x, float y, int type, float initialVelocity) {
        this(x, y, type);
        this.velocity.y = initialVelocity;
    }


    /**
     * The bounds are refreshed after update has moved the bomb.
     */
    @Override
    public void lateUpdate() {
        updateBounds();
    }


    /**
     * Always returns false. A solid other that is an Enemy is deactivated (type 2, except typeId
     * 231) or knocked back.
     */
    @Override
    public boolean onCollide(GameObject other) {
        if (other.solid && !needsRemoval) {
            // A type 2 bomb deactivates any Enemy except typeId 231 and plays the blast with an
            // effect scaled by 2. Other types knock the enemy back by their damage.
            if (this.type == 2) {
                if (other.typeId != 231 && other instanceof Enemy) {
                    ((Enemy) other).setActive(false);
                }
                SoundManager.playSound(AnimIds.sfxBombBlast.intValue());
                Effect.createAtPointScaled(Effect.sfxIceball, this.position, 1, this, false, 0, 2);

            } else {
                SoundManager.playSound(AnimIds.sfxBombBounce.intValue());
                if (other instanceof Enemy) ((Enemy) other).applyKnockback(damage);
                Effect.createAtPoint(Effect.sfxImpact2, this.position, 1, this, false);

            }
            needsRemoval = true;
        } else if (other.typeId == 237 && !this.needsRemoval && this.type != 2) {
            ((Hopper) other).startDeath();
        } else if (other.typeId == 308) {
            if (this.type == 2) {
                SoundManager.playSound(AnimIds.sfxBombBlast.intValue());
                Effect.createAtPointScaled(Effect.sfxIceball, this.position, 1, this, false, 0, 2);

            } else {
                SoundManager.playSound(AnimIds.sfxBombBounce.intValue());
                Effect.createAtPoint(Effect.sfxImpact2, this.position, 1, this, false);

            }
            needsRemoval = true;
        }
        return false;
    }


    @Override
    public void onAnimationComplete(int state) {
        // State 1 is the only state that ends the bomb from its animation; while in it, update
        // animates without moving.
        if (state == 1) {
            needsRemoval = true;
        }
    }

    @Override
    public void onAnimationEvent(int state, float time, String event_name) {
    }


    @Override
    public void deallocate() {
    }


    @Override
    public void update() {

        // In state 1 the bomb stays in place, and only the animation advances until
        // onAnimationComplete removes it.
        if (animation.state == 1) {
            animation.update();
        } else {
            applyGravity();
            // Only types 0 to 2 bounce; a bomb of any other type falls through tiles.
            if (this.type == 0 || this.type == 1 || this.type == 2) {
                bounceOffTiles();
            }
            // The count is checked before moveHorizontal, so the bomb still makes its horizontal
            // step on the frame it is flagged.
            if (this.bounceCount >= 2) {
                needsRemoval = true;
            }
            moveHorizontal();
            animation.update();
            collider.update();
        }
    }

    public void bounceOffTiles() {
        if (!needsRemoval) {


            // The bomb probes where it will be next. If there is no tile, it is airborne. If the
            // probe with the vertical step mirrored also hits, the tile is treated as a wall and
            // only x reverses. Otherwise it is a floor or ceiling: y reverses and both components
            // are damped. For example, (8, 6) with damping 0.5 becomes (4, -3).
            if (GameplayView.map.findColliderAt(this.position.x + this.velocity.x, this.position.y + this.velocity.y) == null) {
                grounded = false;
            } else if (GameplayView.map.findColliderAt(this.position.x + this.velocity.x, this.position.y - this.velocity.y) != null) {
                this.velocity.x = -this.velocity.x * bounceDamping;
                bounceCount++;
            } else {
                this.velocity.y = -this.velocity.y * bounceDamping;
                this.velocity.x *= bounceDamping;
                bounceCount++;
            }

        }
    }

    private void moveHorizontal() {
        // The bomb accelerates by 0.1 per frame in the throw direction up to a magnitude of about
        // 10. After a wall bounce to -4 with direction +1, it heads forward again after about 40
        // frames.
        if (direction > 0) {
            if (velocity.x < 10) {
                this.velocity.x += 0.1f;
            }

        } else {
            if (velocity.x > -10) {
                this.velocity.x -= 0.1f;
            }

        }

        this.position.x += velocity.x;
    }


    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraOffset) {
        AnimFrame f = this.animation.frames[this.animation.state][this.animation.frame];
        Bitmap image = f.bitmap;
        // The current frame is centred on the position, offset by the map camera, and truncated to
        // whole pixels. It rotates around its own centre by -angle; cameraOffset is used only for
        // the collider.
        float drawX = (int) ((position.x + f.offsetX) - (animation.getWidth() / 2) - GameplayView.map.cameraPosition.x);
        float drawY = (int) ((position.y + f.offsetY) - (animation.getHeight() / 2) - GameplayView.map.cameraPosition.y);
        int pivotX = animation.getWidth() / 2;
        int pivotY = animation.getHeight() / 2;
        Bitmap.drawScaled(spriteBatch, image, drawX, drawY, pivotX, pivotY, -this.angle, 1.0f, 1.0f);
        this.collider.draw(spriteBatch, cameraOffset);


    }

    private void applyGravity() {
        // The fall speed is capped at 10 before the move, so one frame never drops more than 10
        // units.
        this.velocity.y += gravity;
        if (velocity.y > 10) {
            velocity.y = 10;
        }
        this.position.y += velocity.y;
    }
}
