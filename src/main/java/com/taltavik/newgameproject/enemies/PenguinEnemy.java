/*
 * Drives a penguin enemy whose behaviour depends on type. Type 1 stands and turns toward the
 * player, and 0 stands and attacks once the player is within attackRange. Type 2 walks while
 * turning toward the player, and 3 walks faster with a smaller, offset collider. For type 0,
 * updateEnemy starts the attack-start animation in range, onAnimationComplete chains it into the
 * repeating attack or back to standing, and animation events fire DiveBomb shots through
 * shootAtPlayer. takeDamage plays a hit animation or dies, and a finished hit restores the type's
 * movement through setAnimationForType; the attacking and returning flags carry state between
 * these callbacks.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class PenguinEnemy extends Enemy {
    int type;
    /**
     * Set when a shot is fired and cleared when an attack sequence starts. While it is set, types
     * other than 2 and 3 keep facing the player in updateEnemy.
     */
    boolean attacking;
    /**
     * Distances are compared squared, so the real test is against 400 * 400 = 160000. The same
     * value also caps the horizontal reach of a shot.
     */
    int attackRange = 400;
    Bone tipBone;
    Vector3 targetPosition;
    /**
     * Passed to moveHorizontal by the walking types 2 and 3.
     */
    int damageLimit;
    /**
     * Set when the player is out of range at the end of an attack. updateEnemy clears it and sets
     * standing once while the player stays out of range.
     */
    private boolean returning;

    public PenguinEnemy(float x, float y, int ty) {
        super(2, 1, AnimIds.PENGUIN_DIE, AnimIds.PENGUIN_HIT_FRONT, AnimIds.PENGUIN_HIT_BACK);
        this.typeId = 223;
        this.type = ty;
        this.speed = 1f;
        this.position = new Vector3(x, y);
        this.facingDirection = -1;
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.penguinAtlas, Assets.penguinSkeletonData));
        this.animation.update();
        this.animation.update();

        Logger.log("Enemy penguin Created", (short) 1);

        setAnimationForType(ty);

        this.tipBone = animation.data.skeleton.a("bone7");
        this.rectCollider = new RectCollider(this, 0, 0);

        // Type 3 halves sizeFactor and shifts its collider by 50 in y and -60 in x.
        if (ty == 3) {
            this.sizeFactor = 0.5f;
            this.colliderOffsetY = 50;
            this.colliderOffsetX = -60;
        }

        this.targetPosition = new Vector3();
        syncState(animation.state);
        this.damageLimit = 20000;
        // This overwrites the x velocity set by setAnimationForType; type 1 keeps an x velocity of
        // 0 and type 3 gets speed 5.
        if (ty != 3) {
            velocity.x = ty == 1 ? 0f : 1.0f;
        } else {
            speed = 5.0f;
            velocity.x = speed;
        }
    }

    /**
     * Properties are applied on top of the defaults from the base constructor. The penguin then
     * turns to the player and passes whether it faces left (-1) to the root bone, before initStats
     * computes rewards.
     */
    public PenguinEnemy(float x, float y, int ty, Dictionary<String, String> propertySet) {
        this(x, y, ty);
        applyProperties(propertySet);
        faceTarget();
        this.rootBone.a(facingDirection == -1);
        initStats();
    }

    /**
     * Replaces the velocity object and sets the looping base animation. Walking types take their x
     * velocity from the current speed, so after the constructor a type 3 penguin gets 5 on reset.
     * A type outside 0 to 3 leaves velocity and animation untouched.
     */
    private void setAnimationForType(int t) {
        if (t == 1) {
            velocity = new Vector3(0f, 0f);
            animation.setState(AnimIds.PENGUIN_STAND, true, -1);
            this.speedFactor = 0.8f;
        } else if (t == 0) {
            velocity = new Vector3(speed, 0f);
            animation.setState(AnimIds.PENGUIN_MOVE, true, -1);
        } else if (t == 2) {
            velocity = new Vector3(speed, 0f);
            animation.setState(AnimIds.PENGUIN_MOVE_TYPE2, true, -1);
        } else if (t == 3) {
            velocity = new Vector3(speed, 0f);
            animation.setState(AnimIds.PENGUIN_MOVE_TYPE3, true, -1);
        } else if (t == 3) {
            velocity = new Vector3(speed, 0f);
            animation.setState(AnimIds.PENGUIN_MOVE_TYPE3, true, -1);
        }
    }


    @Override
    public void onSpawn() {
    }

    @Override
    public void onAnimationComplete(int id) {
        // Completing any hit animation, type 3's included, returns the penguin to its type's base
        // animation and velocity.
        if (id == AnimIds.PENGUIN_HIT_BACK || id == AnimIds.PENGUIN_HIT_FRONT || id == AnimIds.PENGUIN_HIT_TYPE3)
            setAnimationForType(type);

        if (id == AnimIds.PENGUIN_ATTACK_START) {
            // Example: a player 300 away gives 90000, under 160000, so the real attack follows and
            // the penguin turns to face them; at 500 away it goes back to standing instead.
            if (GeometryUtils.squaredDistanceBetween(this.position, GameplayView.player.position) < attackRange * attackRange) {
                attacking = false;
                animation.setState(AnimIds.PENGUIN_ATTACK, false, 1);
                faceTarget();
                this.rootBone.a(facingDirection == -1);

            } else {
                animation.setState(AnimIds.PENGUIN_STAND, true, -1);
            }
        }

        // The attack repeats while the player stays in range. Otherwise returning is set, which
        // updateEnemy later clears. Either way the penguin turns toward the player.
        if (id == AnimIds.PENGUIN_ATTACK) {
            if (GeometryUtils.squaredDistanceBetween(this.position, GameplayView.player.position) < attackRange * attackRange)
                animation.setState(AnimIds.PENGUIN_ATTACK, true, 1);
            else {
                returning = true;
                animation.setState(AnimIds.PENGUIN_STAND, true, -1);
            }
            faceTarget();
            this.rootBone.a(facingDirection == -1);
        }

    }

    @Override
    public void onAnimationEvent(int id, float frameNo, String eventName) {
        //shoot bullet
        if (id <= 2 && animation.state != AnimIds.PENGUIN_HIT_FRONT) {
            shootAtPlayer();
        }
    }

    private void shootAtPlayer() {
        attacking = true;
        // The shot starts at the penguin's position, offset by the tip bone's n() and o() values.
        float startX = this.position.x + tipBone.n();
        float startY = position.y + tipBone.o();

        targetPosition.x = GameplayView.player.position.x;
        targetPosition.y = GameplayView.player.position.y;

        // The target x is clamped. Past attackRange it lands exactly attackRange from the penguin.
        // Closer than the animation width, it moves to twice that width. Both offsets use
        // facingDirection.
        if (Math.abs(position.x - GameplayView.player.position.x) > attackRange)
            targetPosition.x = position.x + attackRange * facingDirection;
        else if (Math.abs(position.x - GameplayView.player.position.x) < animation.getWidth())
            targetPosition.x = position.x + animation.getWidth() * facingDirection * 2;

        // The DiveBomb goes into both the map's actor and entity lists and is registered with
        // ObjectManager against this penguin with the value 1.
        DiveBomb bullet = new DiveBomb(startX, startY, targetPosition.x, targetPosition.y, facingDirection, 0);

        GameplayView.map.actors.add(bullet);
        GameplayView.map.allEntities.add(bullet);
        SoundManager.playSound(AnimIds.SOUND_PENGUIN_SHOOT.intValue());
        ObjectManager.register(bullet, this, 1);
    }


    @Override
    public void deallocate() {
    }

    /**
     * Damage is ignored while dying or during a hit animation, type 3's included. A zero-damage
     * call that leaves health above 0 still restarts a hit animation.
     */
    @Override
    public void takeDamage(int damage, int animID) {
        if (animation.state == AnimIds.PENGUIN_DIE
                || animation.state == AnimIds.PENGUIN_HIT_BACK
                || animation.state == AnimIds.PENGUIN_HIT_FRONT
                || animation.state == AnimIds.PENGUIN_HIT_TYPE3)
            return;

        // Example: health 2 and damage 3 leaves -1, so the die state is entered; with damage 1,
        // health stays at 1 and a hit animation plays.
        health -= damage;
        if (health > 0) {
            // Type 3 always uses its own hit animation and ignores animID.
            if (type != 3) {
                animation.setState(animID, false, 1);
            } else {
                animation.setState(AnimIds.PENGUIN_HIT_TYPE3, false, 1);
            }
        } else
            changeState(AnimIds.PENGUIN_DIE);
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.PENGUIN_HIT_FRONT);
    }

    @Override
    public void onBackHit(int damage) {
        takeDamage(damage, AnimIds.PENGUIN_HIT_BACK);
    }



    @Override
    public void updateEnemy() {
        if (!dying) {
            // Type 0 reacts to range only outside the front and back hit animations.
            if (type == 0
                    && animation.state != AnimIds.PENGUIN_HIT_BACK
                    && animation.state != AnimIds.PENGUIN_HIT_FRONT) {
                // check distance
                if (GeometryUtils.squaredDistanceBetween(this.position, GameplayView.player.position) < attackRange * attackRange) {
                    // In range, attack-start is set whenever the state is not already the
                    // repeating attack.
                    if (animation.state != AnimIds.PENGUIN_ATTACK) {
                        attacking = false;
                        animation.setState(AnimIds.PENGUIN_ATTACK_START, false, 1);
                    }
                } else if (returning) {
                    returning = false;
                    animation.setState(AnimIds.PENGUIN_STAND, false, -1);
                }
            }


            // Type 1 tracks the player every frame. Type 2 tracks and walks, type 3 walks without
            // tracking, and the others track only while attacking is set; updateFlip follows in
            // each branch.
            if (type == 1) {
                faceTarget();
            }

            if (type == 2) {
                faceTarget();
                moveHorizontal(damageLimit);
                updateFlip();
            } else if (type == 3) {
                moveHorizontal(damageLimit);
                updateFlip();
            } else {
                if (attacking)
                    faceTarget();
                updateFlip();
            }
            // Velocity is applied only while alive; a dying penguin gets the death motion and
            // gravity instead.
            applyVelocity();
        } else {
            applyDeathMotion();
            applyGravity();
        }

        updateBounds();
        // Player collision is checked until the die animation is set.
        if (animation.state != dieAnim)
            checkPlayerCollision();

        animation.update();
        this.rectCollider.update();
    }

    @Override
    public void reset() {
        // Restores the type's velocity and base animation before the base reset runs.
        setAnimationForType(type);
        super.reset();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.render(spriteBatch, animation.data.skeleton, point);
        if (tint != null)
            animation.data.skeleton.a(tint);
        this.rectCollider.draw(spriteBatch, point);

    }

    @Override
    public boolean onCollide(GameObject collider) {
        return false;
    }

    @Override
    public void faceTarget() {
        // A player at exactly the same x counts as being on the left, giving -1.
        if (GameplayView.player.position.x > position.x)
            facingDirection = 1;
        else
            facingDirection = -1;
    }


    @Override
    protected void initStats() {
        super.initStats();

        // Rewards are 1.5 times the base values over the divisor, e.g. baseCoins 4 with
        // rewardDivisor 2 gives a coinValue of 3.
        this.scoreValue = (1.5f * this.baseScore) / this.rewardDivisor;
        this.coinValue = (1.5f * this.baseCoins) / this.rewardDivisor;
    }

}
