/*
 * Drives a rock enemy that breaks apart when hit and rebuilds itself. A hit starts
 * reconstructTimer and deactivates the rock. While the ROCKY_SPAWN state is current, update ticks
 * that timer every frame; when it fires, the reconstruct animation plays at 1.2 speed, and its
 * completion restores the idle (variant 0) or walk state at normal speed and reactivates the rock.
 * The static reconstructTime is shared by every instance. Ground snapping is overridden to tilt
 * the rock along the slope, and onWake either explodes it or leaves a frozen corpse.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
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
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.playerstate.Player;

public class EnemyRocky extends Enemy{
    /**
     * Static, so a config constructor that sets it changes the value every later instance reads;
     * resetReconstructTime puts back 8000.
     */
    public static int reconstructTime = 8000;
    /**
     * Counts frames spent in the spawn state and returns to 0 when the timer fires.
     */
    int reconstructElapsed =0;

    int variant;
    int maxHealth;
    public FrameTimer reconstructTimer;

    public static void resetReconstructTime() {
        reconstructTime = 8000;
    }

    public EnemyRocky(float x, float y, int variant) {
        super(3, 1, AnimIds.ROCKY_SPAWN, AnimIds.ROCKY_HIT_FRONT, AnimIds.ROCKY_SPAWN);
        typeId = 207;
        this.variant = variant;
        speed = 0.7f;
        position = new Vector3(x, y);
        facing = 1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.rockySkeleton, Assets.rockyAtlas));
        initAnimation();
        animation.update();
        animation.update();
        rootBone = animation.data.skeleton.h();
        faceTarget();
        // Sets a 0.004 mix between the reconstruct and walk animations.
        animation.data.setMix(AnimIds.ROCKY_RECONSTRUCT,  AnimIds.ROCKY_WALK, 0.004f);
        scale = 0.75f;
        collider = new RectCollider(this, 0, 0);
        Logger.log("Enemy rocky Created", (short) 1);
        maxHealth = 20000;
        syncState(animation.state);
        hasCollided = true;
        // reconstructTime is divided by 1000 with integer division, so the default 8000 gives 8
        // and 1500 would give 1.
        reconstructTimer = new FrameTimer(reconstructTime / 1000);

    }

    public EnemyRocky(float x, float y, int variant, Dictionary<String, String> config) {
        this(x, y, variant);
        applyProperties(config);
        if( config.contains("reconstructTime")){
            // Integer.parseInt throws NumberFormatException on a non-numeric value; an absent key
            // puts the shared value back to 8000 for all instances.
            reconstructTime = Integer.parseInt(config.get("reconstructTime"));
        } else {
            reconstructTime = 8000;
        }
        // Rebuilt because the delegated constructor created the timer from the previous static
        // value.
        reconstructTimer = new FrameTimer(reconstructTime / 1000);
    }

    private void initAnimation() {
        if (variant == 0) {
            // Variant 0 stands still and any other variant walks at speed; gravity is on in both
            // cases.
            velocity = new Vector3(0, 0);
            gravityEnabled = true;
            animation.setState(AnimIds.ROCKY_IDLE, true, -1);
        } else {
            velocity = new Vector3(speed, 0);
            gravityEnabled = true;
            animation.setState(AnimIds.ROCKY_WALK, true, -1);
        }
    }

    @Override
    public void update() {
        // Walking happens only in the walk state while active, and behaviour updates run only on
        // frames when the rock is grounded.
        if (animation.state == AnimIds.ROCKY_WALK && active) {
            moveHorizontal(maxHealth);
            if (grounded) updateBehaviour();
        }
        else if (isSpawning()) {
            reconstructElapsed++;
            // When the timer reports completion, the reconstruct animation starts at 1.2 speed;
            // onAnimationComplete later sets the speed back to 1.
            if( reconstructTimer.update()){

                animation.setState(AnimIds.ROCKY_RECONSTRUCT, true, 1);
                animation.data.setSpeed(1.2f);
                reconstructElapsed =0;
            }
        }
        // Movement, gravity and ground snapping run every frame, whatever the state.
        updateMovement();
        applyGravity();
        snapToGround();

        if(!active) moveWhileSliding();
        // Only the idle variant turns toward its target each frame.
        if (variant == 0 && active) faceTarget();
        animation.update();
        collider.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
        if (tint != null)
            animation.data.skeleton.a(tint);
        collider.draw(spriteBatch, cameraPos);
    }


    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onAnimationComplete(int trackIndex) {
        // When the reconstruct animation completes, the variant's idle or walk state returns,
        // walkers get a new velocity, and the rock becomes active again at normal animation speed.
        if( !isSpawning() && isReconstructing()) {
            if (variant == 0) {
                gravityEnabled = true;
                animation.setState(AnimIds.ROCKY_IDLE, true, -1);
            } else {
                gravityEnabled = true;
                animation.setState(AnimIds.ROCKY_WALK, true, -1);
                velocity = new Vector3(speed, 0);
            }
            active = true;
            animation.data.setSpeed(1);
        }
    }


    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void deallocate() {

    }

    private boolean isSpawning() {
        return animation.state == AnimIds.ROCKY_SPAWN;
    }

    private boolean isReconstructing(){
        return animation.state == AnimIds.ROCKY_RECONSTRUCT;
    }

    @Override
    public void takeDamage(int damage,int animation) {
        knockback = 0;

        if (damage<0) {
            this.animation.setState(animation, false, 1);
            reconstructTimer.stop();
            active = false;
        }
        else if (this.animation.state != AnimIds.ROCKY_SPAWN && this.animation.state != AnimIds.ROCKY_HIT_FRONT
                && this.animation.state != AnimIds.ROCKY_RECONSTRUCT) {
            reconstructTimer.start();
            if (health > 0) {
                this.animation.setState(animation, false, 1);
                active = false;
                gravityEnabled = false;
            }
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.ROCKY_HIT_FRONT);
    }

    @Override
    public void onBackHit(int damage) {
        // Back hits count only while the player is in bonus mode.
        if (Player.isInBonusMode) {
            takeDamage(damage, AnimIds.ROCKY_HIT_FRONT);
        }
    }

    @Override
    public void snapToGround() {
        // Terrain is sampled at 55% of height from position; areas marked ignoreEnemy or
        // deathCollider count as no ground.
        TerrainArea terrainAreaBelowMe = GameplayView.instance.getTerrainAt(this.position.x, this.position.y + height * 0.55f);

        if (terrainAreaBelowMe != null && !terrainAreaBelowMe.ignoreEnemy && !terrainAreaBelowMe.deathCollider) {
            // The array must hold at least one (y, angle) pair. Example: [100, 90, 240, 30] with
            // position.y 230 picks index 2, because |230 - 240| = 10 beats 130.
            float[] intersectionAngles = terrainAreaBelowMe.intersectionAnglesAtX(position.x);

            // Pairs of (y, angle): find the intersection closest to the current y
            float minimumDist = Math.abs(position.y - intersectionAngles[0]);
            int closestAngleIndex = 0;

            for (int i = 2; i < intersectionAngles.length; i += 2) {
                float dist = Math.abs(position.y - intersectionAngles[i]);
                if (dist < minimumDist) {
                    minimumDist = dist;
                    closestAngleIndex = i;
                }
            }

            float intersectionAngle = intersectionAngles[closestAngleIndex + 1];
            // A 90-degree intersection means flat ground and targets zero tilt; tilt then moves
            // toward the target with factor 0.4 each frame.
            float targetTilt = intersectionAngle == 90f ? 0f : slopeAngle(intersectionAngle);
            tilt = GeometryUtils.lerp(tilt, targetTilt, 0.4f);

            // Example: an intersection y of 240 and a height of 35 give position.y = ceil(222.5) =
            // 223.
            position.y = (float) Math.ceil(intersectionAngles[closestAngleIndex] - height / 2);

            // The landing effect plays only on the frame the rock goes from airborne to grounded.
            if (!grounded) Effect.createAtScaledBottom(Effect.sfxBangSmall, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0f, 0.4f);

            grounded = true;
            shadowScale = 0.5f;
        } else {
            grounded = false;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        velocity.x = speed;
    }

    @Override
    protected void die(int damage) {
        onFrontHit(0);
    }

    @Override
    public void onWake(boolean endedNaturally) {
        // Reacts only while idle or walking.
        if( animation.state == AnimIds.ROCKY_IDLE || animation.state == AnimIds.ROCKY_WALK) {
        if (endedNaturally) {
            // Explodes only when the wake ended naturally and animProgress is exactly 1.
            if (animProgress == 1) {
                exploding = true;
                velocity.y = 2f;
                // The collider becomes a square 0.7 times the larger scaled dimension times
                // unitScale; for example, 40 by 60 at unitScale 1 gives 42 by 42.
                float maxDimension = Math.max(scaledWidth, scaledHeight);
                collider.bounds.setWidth(unitScale * maxDimension * 0.7f);
                collider.bounds.setHeight(maxDimension * unitScale * 0.7f);

                explode();
                active = false;
                gravityEnabled = false;
                animation.data.setSpeed(0f);
                killed = true;
            }
        } else {
            clearEffects();
            // The special death plays at most once per instance, tracked by specialPlayed.
            if (typeId == 233 && specialPlayed == false) {
                animation.setState(AnimIds.ROCKY_DEATH_SPECIAL, false, 1);
                specialPlayed = true;

            } else {
                if (collider.bounds != null) {
                    // Width shrinks as knockbackX grows, and height is 60% of the scaled base
                    // height.
                    collider.bounds.setWidth(scaleX * baseWidth * 1.0f * (1 - knockbackX / 100));
                    collider.bounds.setHeight(scaleY * baseHeight * 0.6f);
                }

                animation.data.skeleton.j().L = 0.5f;

                // This branch leaves a frozen, killed corpse at the current position and starts
                // deathTimer.
                deactivate();
                animation.data.setSpeed(0);
                killed = true;
                corpse.data.skeleton.a(position.x);
                corpse.data.skeleton.b(position.y);
                frozen = true;
                active = false;
                deathTimer.start();
                velocity.x = 0;
                knockback = 0;

            }
        }
    }
    }
}
