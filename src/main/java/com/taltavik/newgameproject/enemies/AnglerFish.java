/*
 * Angler fish enemy that swims along its path once active. Mode 2 orbits from a random starting
 * heading set in onSpawn. Other modes swim forward and ease their speed toward 0.3 or 4, depending
 * on which of the two swim animations is playing; each completed swim animation switches to the
 * other. Parts in attachedParts are shifted by the same step the fish takes. A hit plays the hurt
 * animation and blocks further damage until that animation ends; health at zero or below switches
 * to the death state.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.ColorCycleAnimation;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class AnglerFish extends Enemy {
    /**
     * Value 2 selects orbitMotion and a random heading in onSpawn; any other value swims forward.
     */
    int mode;
    /**
     * Each frame moveAttachedParts shifts every part's position and its min/max bounds by speed
     * times velocity, so the parts keep their place relative to the fish.
     */
    public ObjectList<ColorCycleAnimation> attachedParts;

    public AnglerFish(float x, float y, int eye, Dictionary<String, String> config) {
        this(x, y, eye);
        applyProperties(config);
    }

    public AnglerFish(float x, float y, int eye) {
        super(3, 1, AnimIds.anglerFishDie, AnimIds.anglerFishHurt, AnimIds.anglerFishHurt);
        typeId = 230;
        position = new Vector3(x, y);
        direction = 1;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.anglerFishAtlas, Assets.anglerFishSkeletonData));
        // The animation is advanced twice before the collider is built and syncState reads
        // animation.state.
        animation.setState(AnimIds.anglerFishSwim, true, 15);
        animation.update();
        animation.update();
        collider = new RectCollider(this, 0, 0);
        velocity = new Vector3(0, 0);
        mode = eye;
        syncState(animation.state);
        speed = 4;
        blocked = false;
        Logger.info("Enemy Angler Fish Created");
        attachedParts = new ObjectList<>();
    }


    @Override
    public void onSpawn() {
        if (mode == 2) {
            // The heading is a multiple of 10 degrees, and velocity becomes the unit vector for
            // it. For example, a draw of 9 gives 90 degrees and velocity (cos 90, sin 90) = (0,
            // 1).
            wanderAngle = RandomUtil.nextInt(36) * 10;
            velocity.x = GeometryUtils.cosDegrees(wanderAngle);
            velocity.y = GeometryUtils.sinDegrees(wanderAngle);
        }
    }

    @Override
    public void onAnimationComplete(int id) {
        // After a hurt animation the fish goes back to swimming. Hurt matches neither branch
        // below, so that switch happens only once.
        if (id == AnimIds.anglerFishHurt) {
            animation.setState(AnimIds.anglerFishSwim, true, 15);
        }
        // Swim and slow swim alternate: each completed cycle of one starts the other.
        if (id == AnimIds.anglerFishSlowSwim) {
            animation.setState(AnimIds.anglerFishSwim, true, 15);
        } else if (id == AnimIds.anglerFishSwim) {
            animation.setState(AnimIds.anglerFishSlowSwim, true, 3);
        }
    }

    @Override
    public void onAnimationEvent(int id, float frame, String eventData) {
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void updateEnemy() {
        if (active) {
            if (this.path != null) {
                if (mode == 2) {
                    orbitMotion();
                } else {
                    swimForward();
                    // Slow swim eases speed toward 0.3 with a small factor and normal swim eases
                    // it back toward 4 with a larger one. If lerp moves the given fraction of the
                    // gap, a speed of 4 becomes 3.963 after one slow-swim frame.
                    if (animation.state == AnimIds.anglerFishSlowSwim) {
                        speed = GeometryUtils.lerp(speed, 0.3f, 0.01f);
                    } else if (animation.state == AnimIds.anglerFishSwim) {
                        speed = GeometryUtils.lerp(speed, 4f, 0.1f);
                    }
                }
                // Parts move only while active and on a path.
                moveAttachedParts();
            }
        } else if (!spawned) {
            // Before it has spawned, an inactive fish only falls and turns to face its target.
            applyGravity();
            faceTarget();
        }
        animation.update();
        collider.update();

    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 shake) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, shake);
        if (tint != null) animation.data.skeleton.a(tint);
        if (collider != null) collider.draw(spriteBatch, shake);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void takeDamage(int damage, int source) {
        // Damage is ignored while the hurt or death animation is playing, which gives a short
        // invulnerability after each hit. The source argument is not used, so front and back hits
        // react the same way.
        if (animation.state != AnimIds.anglerFishHurt && animation.state != AnimIds.anglerFishDie) {
            health -= damage;
            if (health > 0)
                animation.setState(AnimIds.anglerFishHurt, true, 1);
            else
                changeState(AnimIds.anglerFishDie);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.anglerFishHurt);
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, AnimIds.anglerFishHurt);
    }

    @Override
    public void onWake(boolean forced) {
        // The base wake always receives false, whatever forced was, and then any dying flag is
        // cleared.
        super.onWake(false);
        dying = false;
    }

    private void moveAttachedParts() {
        if (attachedParts == null) return;
        for (int i = 0; i < attachedParts.size(); i++) {
            attachedParts.get(i).position.x += speed * velocity.x;
            attachedParts.get(i).minX += speed * velocity.x;
            attachedParts.get(i).maxX += speed * velocity.x;

            attachedParts.get(i).position.y += speed * velocity.y;
            attachedParts.get(i).minY += speed * velocity.y;
            attachedParts.get(i).maxY += speed * velocity.y;

        }
    }
}
