/*
 * Spine-driven enemy with three hit points that patrols while walking and alternates walk and
 * attack animations as each completes; only contact during the attack hurts the player. Damage
 * through onFrontHit or applyDamage uses the first hurt animation at full health and the second
 * otherwise. takeDamage ignores hits while a hurt or die animation plays, so each reaction
 * finishes before the next hit counts.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;

public class EnemyNagoba extends Enemy {
    int type;

    public EnemyNagoba(float x, float y, int type) {
        super(3, 1, AnimIds.NAGOBA_DIE, AnimIds.NAGOBA_HURT, AnimIds.NAGOBA_HURT_2);
        typeId = 218;
        this.type = type;
        speed = 2.0F;
        acceleration = 2.0F;
        position = new Vector3(x, y);
        direction = 1;
        velocity = new Vector3();
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.nagobaAtlas, Assets.nagobaSkeletonData));
        animation.setAnimation(AnimIds.NAGOBA_WALK, true, 4);
        animation.update();
        animation.update();
        // The collider is built from the skeleton only after the two animation updates above.
        collider = new SkeletonCollider(animation.data.skeleton);
        setDefaultAnimation(animation.state);
        Logger.log("Enemy nagoba Created", (short) 1);
    }

    public EnemyNagoba(float x, float y, int type, Dictionary<String, String> attributes) {
        this(x, y, type);
        applyProperties(attributes);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Both checks run on every completion. After either hurt animation the walk resumes, and a
        // hurt id matches neither branch below.
        if (animation.state == AnimIds.NAGOBA_HURT || animation.state == AnimIds.NAGOBA_HURT_2) {
            animation.setAnimation(AnimIds.NAGOBA_WALK, false, -1);
        }
        // Walking and attacking alternate
        if (animationId == AnimIds.NAGOBA_WALK) {
            animation.setAnimation(AnimIds.NAGOBA_ATTACK, false, 1);
        } else if (animationId == AnimIds.NAGOBA_ATTACK) {
            animation.setAnimation(AnimIds.NAGOBA_WALK, false, 4);
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {}

    @Override
    public void update() {
        // Patrol runs only in the walk state, so the enemy holds still while attacking or hurt;
        // when airborne it only falls.
        if (grounded) {
            if (animation.state == AnimIds.NAGOBA_WALK) {
                patrol();
            }
            snapToSlope();
        } else {
            applyGravity();
        }
        updatePosition();
        animation.update();
        collider.update();
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        SpineAnimation.paint(batch, animation.data.skeleton, cameraPosition);
        // The tint is set after painting, so it shows from the next frame's paint onward.
        if (tintColor != null) {
            animation.data.skeleton.setColor(tintColor);
        }
        collider.draw(batch, cameraPosition);
    }

    @Override
    public boolean onCollide(GameObject other) {
        // The player (typeId 100) is hurt only while the attack animation plays.
        if (other.typeId == 100 && animation.state == AnimIds.NAGOBA_ATTACK) {
            hurtPlayer();
        }
        return false;
    }

    @Override
    public void onSpawn() {}

    @Override
    public void deallocate() {}

    @Override
    public void takeDamage(int damage, int hurtAnimation) {
        // With damage 1, the first hit takes 3 to 2 with the first hurt animation, the second
        // takes 2 to 1 with the second, and reaching 0 starts dying.
        if (animation.state != AnimIds.NAGOBA_HURT && animation.state != AnimIds.NAGOBA_HURT_2
                && animation.state != AnimIds.NAGOBA_DIE) {
            hitPoints -= damage;
            if (hitPoints > 0) {
                animation.setAnimation(hurtAnimation, true, 1);
            } else {
                startDying(AnimIds.NAGOBA_DIE);
            }
        }
    }

    @Override
    public void onFrontHit(int damage) {
        // Full health picks the first hurt animation and any lower value the second; applyDamage
        // below does the same.
        if (hitPoints == 3) {
            takeDamage(damage, AnimIds.NAGOBA_HURT);
        } else {
            takeDamage(damage, AnimIds.NAGOBA_HURT_2);
        }
    }

    @Override
    public void applyDamage(int damage) {
        if (hitPoints == 3) {
            takeDamage(damage, AnimIds.NAGOBA_HURT);
        } else {
            takeDamage(damage, AnimIds.NAGOBA_HURT_2);
        }
    }
}
