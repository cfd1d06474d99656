/*
 * Drives a rat enemy in four int-selected variants: 0, 2 and 3 walk while one of their idle
 * animations plays, while 1 stands still and fires projectiles at the player. Each frame, update
 * runs the variant's behaviour, then gravity and surface and ground snapping, then advances
 * animation and collider. The bow variant's shot spans several calls: bow-stand completion queues
 * an attack, update starts the shoot animation once the player is within 500 units, the shoot
 * event pauses the animation and sets aiming, and update spawns the projectile once the smoothed
 * angle reaches the clamped target. baseSpeed keeps the height captured at construction so that
 * death, recovery, spawn and reset can scale or restore it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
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

public class EnemyRat extends Enemy {

    /**
     * Looked up only for variant 1; spawnArrow offsets the projectile's start from position by two
     * values read from it.
     */
    Bone shootBone;
    Bone aimBone;
    /**
     * Set when the bow-stand animation completes and cleared by shootArrow, so each bow-stand
     * cycle allows at most one shot.
     */
    private boolean attackQueued;
    /**
     * Set by the animation event that pauses the shoot animation; update clears it after spawning
     * the projectile.
     */
    private boolean aiming;
    /**
     * Clamped aim angle before unwrapping and mirroring; this is the angle handed to the
     * projectile.
     */
    private float targetAngle;
    /**
     * Smoothed angle moved toward clampedAngle every frame and passed, plus 4, to aimBone.
     */
    private float currentAngle;
    /**
     * Aim angle as used for the bone: clamped, shifted below zero when above 270, and mirrored
     * when facing left.
     */
    private float clampedAngle;
    private int variant;
    /**
     * Set to 20000 and passed as the argument to moveHorizontal.
     */
    private int maxHealth;
    /**
     * Height captured after construction; restored when spawning ends, on reset and in startDeath,
     * and scaled to 0.7 or 0.75 of itself while dying or recovering.
     */
    float baseSpeed;

    /**
     * Runs the basic constructor first so bones, scale and the idle animation exist before config
     * is read. applyMovementSpeed comes after applyProperties, so its movementSpeed entry, or the
     * variant-2 override, has the last word on speed and velocity.x.
     */
    public EnemyRat(float x, float y, int variant, Color tint, Dictionary<String, String> config) {
        this(x, y, variant);
        this.tint = tint;
        // baseSpeed is read again at the end of this constructor, so it holds height as it stands
        // after initStats and the config have run.
        initStats();
        applyProperties(config);
        applyMovementSpeed(config);

        baseSpeed = this.height;
    }

    public EnemyRat(float x, float y, int variant) {
        super(2, 1, AnimIds.RAT_HIT_BACK, AnimIds.RAT_HIT_FRONT, AnimIds.RAT_HIT_FRONT);
        typeId = 240;
        position = new Vector3(x, y);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.ratSkeleton, Assets.ratAtlas));

        this.variant = variant;
        this.maxHealth = 20000;
        collider = new RectCollider(this, 0, 0);
        velocity = new Vector3(1, 0);
        // Every variant except 0 is drawn at 70% scale.
        if (variant != 0) {
            scale = 0.7f;
        } else {
            scale = 1.0f;
        }
        // Bones are looked up before the idle animation starts; variants other than 1 leave both
        // null.
        initBones();
        playIdleAnimation(variant);
        moveFactor = 0.8f;

        // Syncs with the state just set by playIdleAnimation.
        syncState(animation.state);

        // Height is captured into baseSpeed only after these two animation updates.
        animation.update();
        animation.update();

        baseSpeed = this.height;
        Logger.log("Enemy Rat Created", (short) 1);
    }

    @Override
    protected void initStats() {
        super.initStats();
        // Both dimensions are enlarged by 1.5 and divided by unitScale; for example, width 40 with
        // unitScale 2 gives scaledWidth 30.
        scaledWidth = width * 1.5f / unitScale;
        scaledHeight = height * 1.5f / unitScale;
    }

    private void initBones() {
        findShootBone();
        findBodyBone();

    }

    private void findBodyBone() {
        // update dereferences aimBone only inside the variant 1 branch, so other variants never
        // reach the null value.
        if (variant == 1) aimBone = animation.data.skeleton.a("bone2");
    }

    private void findShootBone() {
        if (variant == 1) shootBone = animation.data.skeleton.a("bone26");
    }

    private void applyMovementSpeed(Dictionary<String, String> config) {
        // Defaults to "1" when the key is absent; a non-numeric value makes Float.parseFloat throw
        // NumberFormatException.
        speed = Float.parseFloat(config.get("movementSpeed", "1"));
        // Variant 2 ignores the configured speed and always walks at 0.6.
        if (variant == 2) {
            speed = 0.6f;
        }
        // Overwrites the 1.0 that playIdleAnimation set for the walking variants.
        velocity.x = speed;
    }

    private void playIdleAnimation(int variant) {
        // Variant 1 also zeroes both aim angles, so aiming restarts from 0 each time the stand
        // pose is resumed.
        if (variant == 1) {
            targetAngle = 0;
            clampedAngle = 0;
            Logger.debug("ANIM_RAT_BOW_STAND");
            animation.setState(AnimIds.RAT_BOW_STAND, true, 2);
        } else if (variant == 2) {
            animation.setState(AnimIds.RAT_BOW_IDLE, true, -1);
            velocity.x = 1.0f;
        } else if (variant == 3) {
            animation.setState(AnimIds.RAT_IDLE_A, true, -1);
            velocity.x = 1.0f;
        } else {
            animation.setState(AnimIds.RAT_IDLE_B, true, -1);
            velocity.x = 1.0f;
        }
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        if (trackIndex == attackEndAnim) {
            playRecoverAnimation();
        } else if (trackIndex == AnimIds.RAT_BOW_STAND) {
            // Queues a shot and replays the stand pose; the queue stays set until update finds the
            // player within range.
            attackQueued = true;
            animation.setState(AnimIds.RAT_BOW_STAND, true, 1);
        }
        if (trackIndex == AnimIds.RAT_SHOOT) {
            Logger.debug("ANIM_RAT_BOW_STAND");
            playIdleAnimation(variant);
        }
        if (trackIndex == AnimIds.RAT_SPAWN) {
            playIdleAnimation(variant);
            // Spawn completion restores the height that startDying or isRecovering may have scaled
            // down.
            height = baseSpeed;
        }
    }

    private void playRecoverAnimation() {
        // While frozen, update skips the active branch and only calls moveWhileSliding.
        frozen = true;
        animation.setState(AnimIds.RAT_RECOVER, true, -1);
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
        if (animation.state == AnimIds.RAT_SHOOT) {
            animation.data.setSpeed(0);
            aiming = true;
        }
        // Events on track 4 take the rat off the ground with a fixed vertical velocity of -5.46.
        if (trackIndex == 4) {
            grounded = false;
            velocity.y = -5.46f;
        }
    }

    /**
     * Angles in (50,90] and (270,320] snap to 50 and 320, and angles in (90,130] and (230,270]
     * snap to 130 and 230. Values above 270 are then unwrapped to negative and mirrored for a
     * left-facing rat. Example: 300 becomes 320, which is stored as targetAngle, then -40, and
     * with facing -1 it becomes 180 - (-40) = 220.
     */
    private void updateAimAngle() {
        targetAngle = (float) GeometryUtils.reverseAngle(position, GameplayView.player.position);
        clampedAngle = targetAngle;
        if (clampedAngle > 50 && clampedAngle <= 90) {
            clampedAngle = 50;
        } else if (clampedAngle > 90 && clampedAngle <= 130) {
            clampedAngle = 130;
        } else if (clampedAngle > 230 && clampedAngle <= 270) {
            clampedAngle = 230;
        } else if (clampedAngle > 270 && clampedAngle <= 320) {
            clampedAngle = 320;
        }
        // targetAngle keeps the clamped value before unwrapping and mirroring, and that is what
        // the projectile receives.
        targetAngle = clampedAngle;

        if (clampedAngle > 270) {
            clampedAngle -= 360;
        }

        if (facing == -1) {
            clampedAngle = 180 - clampedAngle;
        }
    }

    @Override
    public void update() {
        // Frozen rats, set by playRecoverAnimation and startDeath, skip all behaviour and only
        // slide.
        if (active && !frozen) {
            if (variant == 0 || variant == 2 || variant == 3) {
                // Walking variants move only while one of their idle states or the spawn animation
                // is current.
                if (isAttacking() || animation.state == AnimIds.RAT_SPAWN) {
                    moveHorizontal(maxHealth);
                }
            } else if (variant == 1) {
                // currentAngle is moved toward clampedAngle with factor 0.3 every frame, so the
                // shot waits until the two are within 2 degrees.
                currentAngle = GeometryUtils.lerp(currentAngle, clampedAngle, 0.3f);
                // Facing is held during the shoot animation, so the mirrored angle computed in
                // shootArrow stays consistent with the rat's direction.
                if (animation.state != AnimIds.RAT_SHOOT) faceTarget();

                // 250000 is 500 squared, so a queued shot starts only while the player is within
                // 500 units.
                if (GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position) <= 250000.0f && attackQueued) {
                    shootArrow();
                }

                if (aiming && Math.abs(currentAngle - clampedAngle) <= 2) {
                    spawnArrow();
                    // Overrides the targetAngle assigned inside spawnArrow, leaving the bone at
                    // the unwrapped, mirrored angle.
                    currentAngle = clampedAngle;
                    aiming = false;
                }
                // aimBone is non-null only for variant 1, the only branch that reaches this call.
                aimBone.c(currentAngle + 4);
            }
            updateMovement();
            updateBehaviour();
        } else {
            moveWhileSliding();
        }

        // Gravity and surface snapping run on every path, including frozen and inactive rats.
        applyGravity();
        snapToSurface();
        // Ground snapping is skipped while the back-hit animation plays.
        if (animation.state != AnimIds.RAT_HIT_BACK) {
            snapToGround();
        }

        animation.update();
        collider.update();
    }

    private void shootArrow() {
        // Aim is computed once per shot, when the shoot animation starts; later player movement
        // does not change it.
        updateAimAngle();
        attackQueued = false;
        animation.setState(AnimIds.RAT_SHOOT, false, 1);
    }

    private void spawnArrow() {
        // The projectile gets facing and the unmirrored targetAngle. It starts from position
        // offset by values read from shootBone, which exists only for variant 1.
        Projectile projectile = new Projectile(position.x + shootBone.n(), position.y + shootBone.o(), facing, targetAngle, damage);
        // The projectile is added to both the map's entity list and its actor list.
        GameplayView.map.allEntities.add(projectile);
        GameplayView.map.actors.add(projectile);
        animation.data.setSpeed(1);
        currentAngle = targetAngle;
    }

    /**
     * True for the three walking idle states; update uses it to gate horizontal movement.
     */
    private boolean isAttacking() {
        return animation.state == AnimIds.RAT_IDLE_B || animation.state == AnimIds.RAT_BOW_IDLE || animation.state == AnimIds.RAT_IDLE_A;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        collider.draw(spriteBatch, cameraPos);
    }


    @Override
    public void onFrontHit(int damage) {
        if (variant == 0) {
            recoverFromHit();
        } else {
            if (!isRecovering()) {
                takeDamage(damage, AnimIds.RAT_HIT_FRONT);
            }
        }
    }

    @Override
    public void takeDamage(int damage, int hitAnim) {
        if (animation.state == AnimIds.RAT_HIT_BACK || animation.state == AnimIds.RAT_HIT_FRONT || killed) return;
        health -= damage;
        if (health > 0) {
            active = false;
            startDeath(hitAnim);
        } else {
            die(AnimIds.RAT_HIT_BACK);
        }
    }

    @Override
    protected void startDeath(int anim) {
        knockbackX = -80;
        scale = 0.1f;
        height = baseSpeed;
        // The inherited bone is changed, and the animation halved in speed, only when that bone
        // has been set.
        if (bone != null) {
            bone.c(180);
            animation.data.setSpeed(0.5f);
        }

        // hurtTimer starts before the hit animation is played once.
        hurtTimer.start();
        clearEffects();
        animation.setState(anim, false, 1);
        velocity.y = 0f;

        velocity.x = 0f;
        frozen = true;
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, AnimIds.RAT_HIT_BACK);
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    protected void drawCorpse(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        // Positions the corpse skeleton at the collider's horizontal centre and 39% of its height
        // above its bottom edge, then applies the current tilt.
        corpse.data.skeleton.a(collider.bounds.left + collider.getWidth() * 0.5f);
        corpse.data.skeleton.b(collider.bounds.bottom + collider.getHeight() * 0.39f);
        corpse.data.skeleton.h().c(tilt);
        SpineAnimation.draw(spriteBatch, corpse.data.skeleton, cameraPos);
    }

    @Override
    public void onReset() {
        knockbackX = 0;
        knockbackY = 0;
        active = true;
        health = startHealth;
        super.onReset();
        velocity.x = 1;
        grounded = false;
        animation.setState(AnimIds.RAT_SPAWN, false, 1);

        // Resets the animation speed, which a paused shot (0) or startDeath (0.5) may have
        // changed.
        animation.data.setSpeed(1);
    }

    @Override
    public void setPosition(float x, float y, float facing) {
        super.setPosition(x, y, facing);
        // Every placement leaves knockbackY at 50, set after the base class has run.
        knockbackY = 50;
    }

    @Override
    public void startDying() {
        animation.setState(AnimIds.RAT_DEATH, false, -1);
        // Height shrinks to 70% of baseSpeed for the death animation.
        height = baseSpeed * 0.7f;
        super.startDying();
    }

    @Override
    boolean isRecovering() {

        if (animation.state == AnimIds.RAT_DEATH) {
            height = baseSpeed * 0.75f;
            animation.setState(AnimIds.RAT_RECOVER, true, -1);
            animation.data.setSpeed(1);
            knockbackY = -60;

            return super.isRecovering();
        }

        return false;
    }


    @Override
    public void reset() {
        super.reset();
        // Height is restored after the base reset.
        height = baseSpeed;
    }

    @Override
    protected String[] getHiddenSlots() {
        return new String[]{"eyeSS", "__danger", "__danger2"};
    }

    @Override
    public boolean hasGroundAhead() {

        boolean hasGroundAhead = true;

        TerrainArea terrainArea = GameplayView.instance.getTerrainAt(position.x + facing * (collider.getWidth() * 0.5f), position.y + collider.getHeight() * 0.5f);

        // On an object of type 302, 300 or 496, there is ground ahead when that object's collider
        // contains the probe point; type 496 always counts as ground.
        if (standingOn != null && (standingOn.typeId == 302 || standingOn.typeId == 300 || standingOn.typeId == 496)) {

            hasGroundAhead = ((GameObject) standingOn).collider.containsPoint(position.x + facing * (collider.getWidth() * 0.5f), position.y + collider.getHeight() / 2) || (standingOn.typeId == 496);

        } else if (terrainArea == null) {
            // With no terrain at the first probe, this returns false only if two further probes,
            // at 75% and 80% of collider height, also find no terrain; otherwise the default true
            // stands.
            if (GameplayView.instance.getTerrainAt(position.x + facing * (collider.getWidth() * 0.5f), position.y + collider.getHeight() * 0.75f) == null && GameplayView.instance.getTerrainAt(position.x + facing * (collider.getWidth() * 0.5f), position.y + collider.getHeight() * 0.8f) == null) {
                hasGroundAhead = false;
            }
        }

        return hasGroundAhead;
    }
}
