/*
 * Runs an elephant enemy with two phases chosen at construction. Phase 1 stands and turns toward
 * the player. Phase 2 runs toward the player within a wide patrol range. updateEnemy starts the
 * attack animation when the player comes within detectRange. onAnimationComplete repeats the
 * attack while the player stays near, or restores the phase. Every animation event fires a bomb
 * from the muzzle bone. Hits play a direction-specific animation through takeDamage, and the phase
 * state is restored when that animation ends.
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
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class Elephant extends Enemy {
    int phase;
    /**
     * The player within 200, compared squared as 40000, starts an attack.
     */
    int detectRange = 200;
    /**
     * Speed given to every EnemyBomb this elephant fires.
     */
    private float bulletSpeed = 5;
    Bone muzzleBone;
    Vector3 velocity;
    /**
     * Passed to moveHorizontal in phase 2, so the run is only limited 20000 from the anchor.
     */
    int patrolRange;

    public Elephant(float x, float y, int currentPhase) {
        super(2, 1, AnimIds.ELEPHANT_DEATH, AnimIds.ELEPHANT_HIT_RIGHT, AnimIds.ELEPHANT_HIT_LEFT);

        typeId = 1200;
        phase = currentPhase;
        speed = 1;
        position = new Vector3(x, y);
        facing = -1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.elephantSkeleton, Assets.elephantAtlas));
        animation.update();
        animation.update();
        // setPhase needs the animation created above, since it sets the phase's animation state.
        setPhase(currentPhase);
        muzzleBone = animation.data.skeleton.a("bullet");
        collider = new RectCollider(this, 0, 0);
        // This replaces the vector set by setPhase. After construction velocity is (1, 0) until
        // setPhase runs again on a hit end, an attack end or a reset.
        velocity = new Vector3();
        setIdleAnim(animation.state);
        patrolRange = 20000;
        velocity.x = 1;
        disabled = false;
        Logger.log("Enemy Elephant Created", (short) 1);
    }

    public Elephant(float x, float y, int currentPhase, Dictionary<String, String> properties) {
        this(x, y, currentPhase);
        applyProperties(properties);
        // Facing is set after properties are applied so it uses the final position; the root bone
        // is then mirrored to match.
        faceTarget();
        rootBone.a(facing == -1);
        initStats();
    }

    private void setPhase(int currentPhase) {
        // Phase 1 stands still with the walk animation and friction 0.8. Phase 2 moves at speed
        // with the run animation. Other phase values leave velocity and animation untouched.
        if (currentPhase == 1) {
            velocity = new Vector3(0, 0);
            animation.setState(AnimIds.ELEPHANT_WALK, true, -1);
            friction = 0.8f;
        } else if (currentPhase == 2) {
            velocity = new Vector3(speed, 0);
            animation.setState(AnimIds.ELEPHANT_RUN, true, -1);
        }
    }

    @Override
    public void pickUp() {
    }

    @Override
    public void onAnimationComplete(int eventIndex) {
        // When a hit animation ends, the phase's animation and velocity are restored. For phase 1
        // this sets the speed back to zero.
        if (eventIndex == AnimIds.ELEPHANT_HIT_LEFT || eventIndex == AnimIds.ELEPHANT_HIT_RIGHT) {
            setPhase(phase);
        }
        if (eventIndex == AnimIds.ELEPHANT_ATTACK) {
            // The attack loops as long as the player stays within detectRange; once the player
            // leaves, the phase's animation and velocity come back.
            if (GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position) < detectRange * detectRange) {
                animation.setState(AnimIds.ELEPHANT_ATTACK, true, 1);
            } else {
                setPhase(phase);
            }
            faceTarget();
            rootBone.a(facing == -1);
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float eventTime, String eventString) {
        // The event index is not checked, so every animation event plays the shot sound and spawns
        // a bomb.
        SoundManager.playSound(AnimIds.ELEPHANT_SHOT_SOUND);
        float x, y;
        // Muzzle bone offsets are added to the elephant's position to get the spawn point.
        x = position.x + muzzleBone.n();
        y = position.y + muzzleBone.o();
        EnemyBomb nextBullet;
        // A facing of -1 fires left; any other facing fires right.
        nextBullet = (facing == -1) ? new EnemyBomb(x, y, -1, false, bulletSpeed, 1) : new EnemyBomb(x, y, 1, false, bulletSpeed, 1);
        // The bomb is added to both lists so it is tracked and also updated as an actor.
        GameplayView.map.allEntities.add(nextBullet);
        GameplayView.map.actors.add(nextBullet);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void takeDamage(int damage, int bulletId) {
        if (animation.state == AnimIds.ELEPHANT_DEATH || animation.state == AnimIds.ELEPHANT_HIT_LEFT || animation.state == AnimIds.ELEPHANT_HIT_RIGHT) return;
        this.health = this.health - damage;
        if (this.health > 0) {
            // bulletId is used as the animation to play, so onFrontHit plays the right hit and
            // onHitLeft plays the left hit.
            animation.setState(bulletId, false, 1);
        } else {
            die(AnimIds.ELEPHANT_DEATH);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.ELEPHANT_HIT_RIGHT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.ELEPHANT_HIT_LEFT);
    }

    @Override
    public void updateEnemy() {
        if (active) {
            float distance = GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position);
            // An attack starts only outside hit and attack animations, so an attack in progress is
            // not restarted each frame.
            if (animation.state != AnimIds.ELEPHANT_HIT_LEFT && animation.state != AnimIds.ELEPHANT_HIT_RIGHT && distance < detectRange * detectRange && animation.state != AnimIds.ELEPHANT_ATTACK) {
                animation.setState(AnimIds.ELEPHANT_ATTACK, false, 1);
            }
            if (phase == 1) {
                faceTarget();
            }
            if (phase == 2) {
                // In phase 2 the chase pauses while attacking, so the elephant stands still to
                // shoot.
                if (animation.state != AnimIds.ELEPHANT_ATTACK) {
                    faceTarget();
                    moveHorizontal(patrolRange);
                    updateFlip();
                }
            }
            updateFlip();
            updateFlip();
        } else {
            // An inactive elephant slides and checks for death; the gravity below applies in both
            // cases.
            moveWhileSliding();
            checkDeath();
        }
        applyGravity();
        if (animation.state != idleAnim) updateFlip();
        animation.update();
        collider.update();
    }

    @Override
    public void reset() {
        setPhase(phase);
        super.reset();
    }

    @Override
    protected void initStats() {
        super.initStats();
        // Widens the collision half extents by 1.5. Example: baseWidth 40 and scaleFactor 2 give
        // 30.
        halfWidth = baseWidth * 1.5f / scaleFactor;
        halfHeight = baseHeight * 1.5f / scaleFactor;
    }

    @Override
    public void faceTarget() {
        // When the x positions are equal the elephant faces left.
        if (GameplayView.player.position.x > position.x) {
            facing = 1;
        } else {
            facing = -1;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraShakeVal) {
        SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraShakeVal);
        if (tintColor != null) animation.data.skeleton.a(tintColor);
        collider.draw(polygonSpriteBatch, cameraShakeVal);
    }

    @Override
    public boolean canGrab(GameObject gameObject) {
        return false;
    }
}
