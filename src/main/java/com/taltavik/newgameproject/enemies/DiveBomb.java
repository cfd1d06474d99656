/*
 * Drives a bomb whose behaviour is chosen by the phase passed to the constructor. Phase 0 is
 * launched on an arc toward a target x, falls under gravity each update and bounces off terrain.
 * It detonates when its drop animation ends, or when it touches a hittable object after pickUp has
 * armed it. Phase 1 only gets a frame animation, a random sideways speed and a fixed vertical
 * speed, and its update moves it along x only. Detonation (explodeAndScore) plays the blast effect
 * and sound once and sets dropping, so the next phase-0 updates test overlap with the player. Any
 * effect event it later receives flags it for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class DiveBomb extends GameObject {


    /**
     * Set only by pickUp; a phase-0 collision detonates or deals damage only while this is true.
     */
    boolean armed;
    int phase;
    /**
     * Set on every detonation; while true, phase-0 update checks overlap with the player, then
     * clears it after the first hit.
     */
    boolean dropping;

    /**
     * Bounces left before the bomb settles: each terrain contact while this is 0 or more
     * decrements it and bounces. From pickUp's value of 1 that gives two bounces, the third
     * contact settles it; from the default 0 it bounces once.
     */
    private int bounces;
    private float speedMultiplier = 1.0F;
    /**
     * Vertical velocity right after the phase setup, captured once the switch has run.
     */
    float startVelocityY;

    private boolean detonated;
    private boolean gravityEnabled;

    public DiveBomb(float x, float sourceY, float targetX, float targetY, int dir, int phase) {
        Assets.loadAssets();
        typeId = 245;
        this.phase = phase;
        this.position = new Vector3(x, sourceY);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ENEMY_SKELETON, Assets.ENEMY_ATLAS));
        this.velocity = new Vector3();
        canBeHit = true;
        damage = 1;
        switch (phase) {
            case 0:
                // Handling projectile motion
                animation.setState(AnimIds.DIVE_BOMB_DROP, true, 1);
                animation.update();
                animation.update();
                damage = 1;
                float defaultAngle = 60;
                // Half the horizontal distance to the target, e.g. x 0 and targetX 200 give 100.
                float deltaX = Math.abs(this.position.x - targetX) * 0.5f;
                // Speed for a 60 degree launch, sqrt(deltaX / sin 120°); with deltaX 100 this is
                // sqrt(115.5), about 10.75.
                float launchSpeed = (float) Math.sqrt(deltaX / Math.sin(Math.toRadians(2 * defaultAngle)));
                // With speed 10.75 this gives x about 5.37 times dir and y about -9.31; negative y
                // rises, since gravity adds +0.5 each update.
                velocity = new Vector3(GeometryUtils.cosDegrees(defaultAngle) * launchSpeed * dir, -launchSpeed * GeometryUtils.sinDegrees(defaultAngle));
                animation.data.setTimeScale(0.5f);
                animation.data.skeleton.getRootBone().setScaleX(1.3f);
                gravityEnabled = true;
                colliderOffsetX = -50;
                colliderOffsetX = -50;
                damage = 3;
                break;
            case 1:
                ((Animator) this.animation).setFrames(Assets.DIVE_BOMB_SFX, 600);
                damage = 1;
                velocity.x = RandomUtil.randomRange(5.1f, 8.1f) * dir;
                velocity.y = -7;
                break;
            case 2:
            default:
                break;
        }
        // Built after the switch so the collider gets any offsets the phase set.
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        speedMultiplier = dir;
        startVelocityY = velocity.y;

        this.gameObject = this;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void pickUp() {
        // Arming also resets the bounce count and clears grounded, so gravity and the terrain
        // probe start over.
        super.pickUp();
        armed = true;
        bounces = 1;
        grounded = false;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraOffset) {
        SpineAnimation.drawSkeleton(batch, animation.data.skeleton, cameraOffset);
        if (collider != null)
            collider.draw(batch, cameraOffset);
    }

    @Override
    public boolean onCollide(GameObject other) {
        if (this.phase == 0) {
            if (this.armed && other.canBeHit) {

                if (detonated) {
                    if (other instanceof Enemy)
                        ((Enemy) other).onHitByPlayer(damage);
                } else {
                    explodeAndScore();
                }
            }
            if (other instanceof DiveBomb) {
                if (detonated) {
                    ((DiveBomb) other).explodeAndScore();
                }
            }
        }
        return true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        moveHorizontally();
        if (phase == 0) {
            if (dropping) {
                // A detonated bomb overlapping the player triggers the player's hit action once,
                // then dropping is cleared.
                if (this.collider.collidesWith(GameplayView.player.collider)) {
                    removeFromWorld();
                    dropping = false;
                }
            }
            applyFallGravity();
            // Reads grounded from the previous terrain probe, so a settled bomb stops sliding
            // before this tick's probe.
            if (grounded)
                velocity.x = 0;
            snapToGroundOrBounce();
        }
        animation.update();
        if (collider != null)
            collider.update();
    }

    public void removeFromWorld() {
        // Starts the player's hit action only when the player is active; the bomb itself stays in
        // the world.
        if (GameplayView.player.active) {
            GameplayView.player.startHitAction(this);
        }
    }

    private void explodeAndScore() {
        // The flags are set on every call, but the effect and sound below fire only on the first
        // detonation and only if the explode animation is not already playing.
        gravityEnabled = false;
        this.canBeHit = false;
        this.dropping = true;
        this.colliderOffsetX = -500;
        this.colliderOffsetY = -100;
        if (animation.state != AnimIds.DIVE_BOMB_EXPLODE) {
            if (!detonated) {
                Effect.createAtPointScaled(Effect.sfxBlast, this.position, 1, this, false, 0.0f, 2.6f);
                SoundManager.playSound(AnimIds.BOMB_SOUND_ID);
            }
        }
        detonated = true;
    }

    @Override
    public void onAnimationComplete(int trackId) {
        // The drop animation finishing detonates the bomb whether or not it was armed.
        if (trackId == AnimIds.DIVE_BOMB_DROP) {
            explodeAndScore();
        }
    }

    @Override
    public void onAnimationEvent(int trackId, float time, String type) {

    }

    private void moveHorizontally() {
        this.position.x += this.velocity.x;
    }

    private void applyFallGravity() {
        if (!grounded) {
            velocity.y += 0.5f;
            position.y += velocity.y;
        }
    }

    @Override
    public void onEffectEvent(int effectID, Effect effect, int tag) {
        super.onEffectEvent(effectID, effect, tag);
        // Any effect event flags this bomb for removal, after the parent handling.
        needsRemoval = true;
    }

    public void snapToGroundOrBounce() {
        if (collider == null) return;
        // Probes for terrain half the collider height below position; no terrain means airborne.
        TerrainArea ter = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2);
        if (ter == null) {
            grounded = false;
            return;
        }
        float[] intersections = ter.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2);
        int nearest = 0;
        // Picks the intersection closest to position.y plus the animation height.
        for (int i = 1; i < intersections.length; i++) {
            if (Math.abs(position.y + animation.getHeight() - intersections[nearest]) > Math.abs(position.y + animation.getHeight() - intersections[i])) {
                nearest = i;
            }
        }
        if (bounces < 0) {
            // Out of bounces: the centre snaps so the collider bottom sits on the surface, rounded
            // up.
            position.y = (float) Math.ceil((intersections[nearest] - collider.getHeight() / 2));
            grounded = true;
        } else {
            bounces--;
            // Bounce keeps 40% of vertical speed reversed and 20% of horizontal, e.g. (5, 10)
            // becomes (1, -4).
            velocity.y = -velocity.y * 0.4f;
            velocity.x *= 0.2f;
        }
    }
}
