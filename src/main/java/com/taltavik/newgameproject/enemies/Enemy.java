package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.AnimationBase;
import com.taltavik.core.Collider;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.ScreenBounds;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.playerstate.Player;

/**
 * Base of the enemies: health and contact damage, the hit, death and removal flow, and the ground,
 * walking and drawing helpers the enemy kinds share. Each hook has one name; where one name still
 * hands on to another, callers reach in at that point or the kinds override both, so they stay apart.
 */
public abstract class Enemy extends GameObject {
    static final float GRAVITY = 0.5f, MAX_FALL = 8f;
    private static final int NONE = Integer.MIN_VALUE;

    /** Every enemy built and not yet removed; the genie slows and restores them through it. */
    public static ObjectList<Enemy> enemyList = new ObjectList<Enemy>();
    /** Set while a tutorial holds the world still; enemies driven by updateEnemy wait. */
    public static boolean suspended, enemiesPaused, spawnBlocked, ignoreInput, upgraded;
    public static int maxGlidingTime = 3;
    /** The boss currently in the level, for the kinds that register themselves. */
    public static Enemy instance;

    /** The animations the constructor names: death and the two hit reactions. */
    public int dieAnim, hitFrontAnim, hitBackAnim;
    public int startHealth, maxHealth, maxHP, currentHP, boosPhase1Maxhp, maxHitPoints, armor, attackDamage;
    /** Facing (1 right, -1 left) under the names the kinds keep it; facing starts right. */
    public int facing = 1, facingDirection, facingSign, direction;
    public int spawnFacing, mode, phase, timer, freezeTime;
    public int deathAnimation, deathAnimId, deathState, deadState, defaultState, hitState,
            hurtState, hurtAnimId, hitAnim, hitAnimation, idleAnim, idleAnimation, initialAnim, lastAnim, finishAnim, fallAnim,
            attackEndAnim, startAnimation, noGroundCheckAnimation, speedMode, phaseThreshold, detectRange,
            activeState, hitSide, lives;
    public float deltaTime = 1f, speedMultiplier = 1f, baseSpeedMultiplier = 1f, speedScale = 1f,
            timeStep = 1f, scaleFactor = 1f, unitScale = 1f, sizeDivisor = 1f, sizeScale = 1f,
            moveFactor = 1f, gravity = GRAVITY, gravityScale = 1f, renderScale = 1f, animationSpeed = 1f,
            boundsScaleX = 1f, boundsScaleY = 1f, restitution, acceleration, walkSpeed, maxSpeed,
            verticalSpeed, speedX, speedY, initialSpeedX, initialSpeedY, knockbackX, knockbackY, knockback,
            tilt, shadowScale, baseWidth, baseHeight, halfWidth, halfHeight, scaledWidth, scaledHeight,
            bodyHeight, boneLength, collisionHeight, collisionWidth, launchAngle, wanderAngle,
            pivotX, pivotY, landCooldown, animProgress, targetY, orbitRadius, launchSpeed, hitboxWidth,
            hitboxHeight, sizeFactor = 1f, speedFactor = 1f, scoreValue, coinValue, baseScore, baseCoins,
            rewardDivisor = 1f;
    public int collisionLayer, pickupType, offsetX, offsetY, drawOrder, hitPoints, collisionType;
    /** Speed a kind moves at; timeScale slows it while the genie is out. */
    public float moveSpeed, movementSpeed, timeScale = 1f;
    /** Body size, from initStats unless a kind sets it. */
    public float width, height;
    public boolean activeOnSpawn = true, savedFrozen, stunned, passive, paused, canMove = true, movable = true,
            invulnerable, isBoss, isAlwaysActive,
            isTargetable, isProjectile, isProjectileTarget, isStationary, isFlying = true, isHurt, isBlocked,
            onScreen, onSlope, atEdge, atLedge, canTurnAround = true, turnAtLedges = true,
            groundCheckEnabled = true, groundAhead = true, ignoreGround, collisionEnabled = true,
            attackTriggered, blocked, spinning, turnedAround, landed, launched, launching, knockedBack,
            exploding, killed, hasCollided, hitLocked, hitPending, hitCooldownActive, tookHit,
            flashing, hitWall, stuck, suppressed, wallBounce, looped, reachedTarget, stopOnCollision,
            reportsHits, rewarded, soundPending, soundPlayed, spawned, specialPlayed,
            initialized, enraged, moving, walking, gravityDisabled, isPickup,
            touchingGround, activated, airborne, gravityEnabled = true, isAlive = true, onGround,
            dead, isFalling, isJumping;
    public FrameTimer hurtTimer = new FrameTimer(0.5f), flashTimer = new FrameTimer(0.5f),
            hitTimer = new FrameTimer(0.5f), cooldown = new FrameTimer(0.5f), knockTimer = new FrameTimer(0.5f),
            deathTimer = new FrameTimer(1f), rageTimer = new FrameTimer(5f), wakeTimer = new FrameTimer(1f),
            stateTimer = new FrameTimer(1f), timers = new FrameTimer(1f), fuseTimer = new FrameTimer(1f),
            lifeTimer = new FrameTimer(3f);
    public Color skeletonColor, overlay, tintColor;
    public Bone bone, bone2, rootBone, boneController;
    public Vector3 spawnPosition, initialPosition;
    public Anchor anchor = new Anchor();
    public Dictionary<String, String> config, entityMapInfo;
    public GameObject standingOn, targetObject, source, passenger, owner, parentObject;
    public Enemy platform;
    /** The collider of the kinds that keep it under this name; adopted as collider. */
    public Collider collision;
    public ScreenBounds screenBounds;
    public Enemy linkedEnemy;
    public Effect attachedEffect;
    public GameObject attachedPlatform;
    /** Shared spot the enemy kinds with their own collider setup keep their rectangle in. */
    public RectCollider rectCollider;
    public SkeletonAnimation corpse;
    public final Flipper facingController = new Flipper();
    public final Burst hitEffect = new Burst(Effect.sfxImpact2), rewardEffect = new Burst(Effect.sfxBangSmall);

    private int spawnAnim = NONE, dyingAnim = NONE, frozenFrames;
    private float spawnX, spawnY, riderX = Float.NaN;
    private boolean spawnKnown, started, removeSoon;

    /** Where the enemy was placed, and the ground height below that point. */
    public static class Anchor extends Vector3 {
        public float groundY;
    }

    /** Turns the skeleton to face one way or the other. */
    public class Flipper {
        public void setFlipped(boolean flipped) {
            Enemy.this.setFlipped(flipped);
        }
    }

    /** A one-shot effect at the enemy: play shows it, and after that only once reset arms it again. */
    public class Burst {
        private final int type;
        private boolean played;

        Burst(int type) {
            this.type = type;
        }

        public void play() {
            if (played) return;
            played = true;
            Effect.createAtPoint(type, position, 1, Enemy.this, false);
        }

        public void reset() {
            played = false;
        }
    }

    public Enemy(int health, int damage, int dieAnim, int hitFrontAnim, int hitBackAnim) {
        this.health = startHealth = maxHealth = health;
        this.damage = damage;
        this.dieAnim = dieAnim;
        this.hitFrontAnim = hitFrontAnim;
        this.hitBackAnim = hitBackAnim;
        lives = health;
        activeState = 1;
        active = true;
        isEnemy = true;
        // Untinted until a kind colours it; the bosses hand the tint to their skeleton every frame.
        tint = new Color(1, 1, 1, 1);
        canBeStomped = true;
        // Thrown weapons (Bomb) hit solid objects and treat them as enemies.
        solid = canBeHit = true;
        resettable = true;
        lifeTimer.start();
        enemyList.add(this);
    }

    public static void setUpgraded(boolean value) { upgraded = value; }

    // ---- update and draw ----

    @Override
    public void update() {
        if (!suspended && !enemiesPaused) updateEnemy();
    }

    /** The frame of a kind that leaves update to the base: fall, land and animate. */
    public void updateEnemy() {
        applyGravity();
        if (animation != null) animation.update();
        if (collider != null) collider.update();
    }

    /** Bookkeeping after every frame: spawn point, hit windows, freezing, and removal. */
    @Override
    public void lateUpdate() {
        super.lateUpdate();
        if (!started) {
            started = true;
            if (!spawnKnown) captureSpawn();
            onSpawn();
        }
        if (collider == null) collider = rectCollider != null ? rectCollider : collision;
        if (hurtTimer.update()) stopWindow(hurtTimer);
        if (flashTimer.update()) stopWindow(flashTimer);
        if (hitTimer.update()) stopWindow(hitTimer);
        if (cooldown.update()) stopWindow(cooldown);
        if (freezeTime > 0) {
            frozen = ++frozenFrames < freezeTime * 60;
            if (!frozen) freezeTime = frozenFrames = 0;
        }
        if (dyingAnim != NONE && animationDone(dyingAnim) || removeSoon) {
            deactivate();
        } else if (GameMap.objectRemoveRect != null && !collidesWith(GameMap.objectRemoveRect)) {
            onRemove();
        }
    }

    private void stopWindow(FrameTimer t) {
        t.stop();
        if (t == hurtTimer) isHurt = false;
        if (t == flashTimer) flashing = false;
        if (t == hitTimer) hitPending = hitCooldownActive = false;
        if (t == cooldown) tookHit = false;
    }

    private boolean animationDone(int id) {
        AnimationBase a = animation;
        if (a == null || a.data == null) return true;
        AnimationState.TrackEntry e = a.data.animationState.getCurrent(0);
        return a.state != id || e == null || e.isComplete();
    }

    @Override
    public void deactivate() {
        if (removed) return;
        dyingAnim = NONE;
        super.deactivate();
        enemyList.remove(this);
    }

    @Override
    public void onRemoved() { enemyList.remove(this); }

    /** The plain look: the skeleton in its tint, then the collider outline. */
    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 camera) {
        drawSprite(batch, camera);
        renderOverlay(batch, camera);
    }

    public void drawSprite(PolygonSpriteBatch batch, Vector3 camera) {
        if (animation == null || animation.data == null) return;
        preDraw(batch, camera);
        SpineAnimation.draw(batch, animation.data.skeleton, camera);
    }

    /** Tints the skeleton before it is drawn. */
    public void preDraw(PolygonSpriteBatch batch, Vector3 camera) {
        Color c = tint != null ? tint : skeletonColor;
        if (c != null && animation != null && animation.data != null) animation.data.skeleton.setColor(c);
    }

    public void renderOverlay(PolygonSpriteBatch batch, Vector3 camera) {
        if (collider != null) collider.draw(batch, camera);
    }

    protected void drawCorpse(PolygonSpriteBatch batch, Vector3 camera) {
        if (corpse != null) SpineAnimation.draw(batch, corpse.data.skeleton, camera);
    }

    protected void drawCarried(PolygonSpriteBatch batch, Vector3 camera) {
        if (passenger != null) passenger.draw(batch, camera);
    }

    /** Apart from drawOverlay, which the map calls: NestBoss overrides this one. */
    public void renderBase(PolygonSpriteBatch batch) { drawOverlay(batch); }

    // ---- ranges ----

    /** The range check the kinds override; collidesWith stays the plain bounds test. */
    public boolean canCollideWith(Rectangle r) { return collidesWith(r); }

    @Override
    public boolean isInUpdateRange(Rectangle r) { return isAlwaysActive || canCollideWith(r); }

    // ---- collisions ----

    /**
     * Touching the player while it stands in the enemy's reach is what hurts it; Player checks that.
     * The player coming down on the enemy from above is a jump-over hit, which counts while stunned.
     */
    @Override
    public boolean onCollide(GameObject other) {
        if (other == GameplayView.player && other.velocity.y > 0 && collider != null
                && other.position.y + other.collider.getHeight() / 2 < position.y - collider.getHeight() / 2 + Player.maxFallSpeed + 1) {
            takeDamageWhenStunned(1);
        }
        return false;
    }

    public boolean canBeHitBy(GameObject other) { return !dying && !isHitBlocked(other); }

    public boolean isHitBlocked(GameObject other) {
        return invulnerable;
    }

    public boolean canGrab(GameObject other) { return passenger == null && other == GameplayView.player; }

    // ---- hits: takeDamage picks the side; callers also reach into the back side's later hooks ----

    /** A hit from outside: the front hooks when the player stands on the side the enemy faces. */
    @Override
    public void takeDamage(int damage) {
        if (GameplayView.player == null || (GameplayView.player.position.x - position.x) * facingSign() >= 0) {
            onFrontHit(damage);
        } else {
            onBackHit(damage);
        }
    }

    public void takeDamageWhenStunned(int damage) {
        if (stunned) takeDamage(damage);
    }

    public void onFrontHit(int damage) { takeDamage(damage, hitFrontAnim); }

    /**
     * A hit from behind, handed on through the hooks the kinds override. A blast (BombEnemy) enters
     * at onHitLeft, a thrown box, dive bomb or deflected missile at onHitByPlayer, a falling object
     * at applyDamage, each passing over the hooks above it.
     */
    public void onBackHit(int damage) { onHitLeft(damage); }
    public void onHitLeft(int damage) { onHitByPlayer(damage); }
    public void onHitByPlayer(int damage) { applyDamage(damage); }
    public void applyDamage(int damage) { takeDamage(damage, hitBackAnim); }

    /** Lowers health and plays the hit animation, or starts dying at zero. */
    public void takeDamage(int damage, int hitAnim) {
        if (dying || removed || isHitBlocked(null)) return;
        health -= damage;
        reportHit(true);
        if (health > 0) {
            if (hitAnim != -1) switchAnimation(hitAnim);
        } else {
            startDying(dieAnim);
        }
    }

    /** Shows the impact of a hit that landed. */
    public void reportHit(boolean hit) {
        if (hit) Effect.createAtPoint(Effect.sfxImpact2, position, 1, this, false);
    }

    /** Side-effect free by default; kinds that get up again after a knock-down override it. */
    boolean isRecovering() { return frozen; }
    boolean blocksStomp() { return invulnerable; }

    boolean handleFlippedState() {
        frozen = false;
        return true;
    }

    boolean isProtected() { return invulnerable; }
    boolean isStunned() { return stunned; }

    public void setStunned(boolean value) {
        stunned = value;
        if (value) onStun();
    }

    public void onStun() {
        velocity.x = 0;
        frozen = true;
    }

    /** Hit by a throw (Bomb): the kinds take it in their wake hook, as SwordfishBoss.onWake(bombed) does. */
    public void applyKnockback(int level) {
        knockback = level;
        knockedBack = true;
        knockTimer.start();
        onWake(true);
    }

    public void setActive(boolean value) {
        active = value;
        if (!value) {
            savedFrozen = frozen;
            velocity.x = 0;
        }
    }

    public void setMode(int value) { mode = value; }
    public void freeze(boolean value) { frozen = value; }
    public void unfreeze() { freeze(false); }

    // ---- death and removal ----

    /** Plays anim once; the enemy is removed when it completes. */
    public void startDying(int anim) {
        if (dying) return;
        dying = dead = true;
        active = false;
        health = Math.min(health, 0);
        velocity.x = 0;
        if (anim != -1) {
            dyingAnim = anim;
            switchAnimation(anim);
        } else {
            removeSoon = true;
        }
        onDeath();
    }

    /** Dies in the animation already playing, which a kind sets before handing on here. */
    public void startDying() { startDying(animation != null ? animation.state : dieAnim); }
    void die() { startDying(dieAnim); }
    /** Apart from startDying, which the base's own deaths call: EnemySnail and EnemyRocky override it. */
    protected void die(int anim) { startDying(anim); }
    public void onDeath() { killed = true; }

    /** Starts dying once health is gone. */
    protected void checkDeath() {
        if (health <= 0 && !dying) startDying(dieAnim);
    }

    /** Dies once health is gone, otherwise turns back when more than limit from where it was placed. */
    public void checkStatus(int limit) {
        if (health <= 0) checkDeath();
        else if (spawnKnown && Math.abs(position.x - spawnX) > limit) turnAround();
    }

    /** Crushed when standing inside solid ground. */
    public void resolveCrush() {
        TerrainArea a = GameplayView.map.findColliderAt(position.x, position.y);
        if (a != null && !a.ignoreEnemy) {
            health = 0;
            checkDeath();
        }
    }

    public void explode() {
        Effect.createAtPointScaled(Effect.sfxBlast, position, 1, this, false, 0, 1);
        startDying(dieAnim);
    }

    /** Told when the enemy leaves the area objects are kept in. */
    public void onRemove() {
    }

    /** Knocked down: plays anim once and stops where it is. */
    protected void startDeath(int anim) {
        switchAnimation(anim);
        velocity.x = velocity.y = 0;
        frozen = true;
    }

    public void recoverFromHit() {
        frozen = false;
        if (spawnAnim != NONE) switchAnimation(spawnAnim, true);
    }

    public void clearEffects() {
        hitEffect.reset();
        rewardEffect.reset();
        if (attachedEffect != null) attachedEffect.removeFromWorld();
        attachedEffect = null;
    }

    // ---- animation states ----

    /** Plays anim once; a finished hit returns to the animation the enemy started with. */
    public void switchAnimation(int anim) { switchAnimation(anim, false); }

    private void switchAnimation(int anim, boolean loop) {
        if (animation != null) animation.setState(anim, true, loop ? -1 : 1);
    }

    protected void changeState(int anim) {
        if (anim == dieAnim || anim == deathAnimation) startDying(anim);
        else switchAnimation(anim);
    }


    /** Records the animation the enemy starts in, which hits and resets return to. */
    public void syncState(int anim) {
        spawnAnim = anim;
        captureSpawn();
    }


    public void setLastAnimation(int anim) {
        lastAnim = anim;
        syncState(anim);
    }

    public void setDefaultAnimation(int anim) {
        idleAnimation = anim;
        syncState(anim);
    }

    public void setIdleAnim(int anim) {
        idleAnim = anim;
        syncState(anim);
    }

    /** A finished hit or knock-down goes back to the start animation; a finished death removes. */
    @Override
    public void onAnimationComplete(int id) {
        if (id == dyingAnim) {
            deactivate();
        } else if (!dying && spawnAnim != NONE && id != spawnAnim && (id == hitFrontAnim || id == hitBackAnim)) {
            frozen = false;
            switchAnimation(spawnAnim, true);
        }
        onAnimationEnd();
    }

    public void onAnimationEnd() {
    }

    public void onAnimationChanged() {
        if (animation != null) lastAnim = animation.state;
    }

    // ---- spawn, wake and reset ----

    /** Remembers where the enemy was placed, for resets and for the kinds that move around it. */
    private void captureSpawn() {
        if (position == null) return;
        spawnKnown = true;
        spawnX = anchor.x = position.x;
        spawnY = anchor.y = position.y;
        TerrainArea ground = GameplayView.map == null || GameplayView.map.spatialGrid == null ? null : GameplayView.map.findTopColliderAt(position.x, position.y);
        anchor.groundY = ground == null ? position.y : GeometryUtils.nearestValue(ground.intersectionsAtX(position.x), position.y);
        if (spawnPosition == null) spawnPosition = new Vector3(position);
        if (animation != null && animation.data != null && rootBone == null) rootBone = animation.data.skeleton.h();
        if (corpse == null && animation instanceof SkeletonAnimation) corpse = (SkeletonAnimation) animation;
    }

    public void setPosition(float x, float y, float facing) {
        position.x = x;
        position.y = y;
        setFacing((int) Math.signum(facing));
        captureSpawn();
    }

    /** Back to how the level placed it: position, health, animation and flags. */
    @Override
    public void reset() {
        if (spawnKnown) {
            position.x = spawnX;
            position.y = spawnY;
        }
        velocity.x = velocity.y = 0;
        health = startHealth;
        dying = dead = killed = frozen = stunned = isHurt = flashing = removeSoon = false;
        dyingAnim = NONE;
        freezeTime = 0;
        active = true;
        if (spawnAnim != NONE) switchAnimation(spawnAnim, true);
        clearEffects();
        onReset();
    }

    @Override
    public void onReset() { grounded = false; }

    /** Called once on the first frame: the kind's creation hook. */
    @Override
    public void onSpawn() { wakeTimer.start(); }

    /** Hit by a thrown weapon (see applyKnockback): it costs one point unless a kind says otherwise. */
    public void onWake(boolean forced) {
        takeDamage(1);
    }

    @Override
    public void onActivate() { onSpawn(); }

    /** NestBoss keeps onDeactivate empty and its stomp interruption in onInterrupt. */
    public void onDeactivate() { onInterrupt(); }
    public void onInterrupt() { active = false; }

    public void onEnterSlowMotion() {
    }

    public void onExitSlowMotion() {
    }

    public void setVisible(boolean value) { hidden = !value; }

    public void updateVisibility() {
        if (animation != null && animation.data != null) animation.data.skeleton.setAlpha(hidden ? 0 : 1);
    }

    // ---- config ----

    /** Takes the map object's properties: speed, health and damage when they are given. */
    public void applyProperties(Dictionary<String, String> props) {
        if (props == null) return;
        properties = config = props;
        if (props.containsKey("speed")) speed = Float.parseFloat(props.get("speed"));
        if (props.containsKey("health")) health = startHealth = maxHealth = Integer.parseInt(props.get("health"));
        if (props.containsKey("damage")) damage = Integer.parseInt(props.get("damage"));
    }

    public void applyTint() {
        if (tint != null && animation != null && animation.data != null) animation.data.skeleton.setColor(tint);
    }


    /** Body size from the animation, halved for the ground and edge probes. */
    protected void initStats() {
        if (animation == null) return;
        baseWidth = width = animation.getWidth();
        baseHeight = height = animation.getHeight();
        halfWidth = baseWidth / 2;
        halfHeight = baseHeight / 2;
        scaledWidth = baseWidth / unitScale;
        scaledHeight = baseHeight / unitScale;
    }

    public void refreshBounds() {
        initStats();
        updateBounds();
    }

    protected String[] getHiddenSlots() { return new String[0]; }
    public Bone getHeadBone() { return rootBone; }

    // ---- facing ----

    /** 1 facing right, -1 left, read from whichever facing field the kind keeps. */
    int facingSign() {
        int f = facingDirection != 0 ? facingDirection : facingSign != 0 ? facingSign : direction != 0 ? direction : facing;
        return f < 0 ? -1 : 1;
    }

    private void setFacing(int f) {
        if (f == 0) return;
        facing = f;
        if (facingDirection != 0) facingDirection = f;
        if (facingSign != 0) facingSign = f;
        if (direction != 0) direction = f;
        updateFlip();
    }

    private void turnAround() {
        setFacing(-facingSign());
        turnedAround = true;
    }

    public void setFlipped(boolean flipped) { setFacing(flipped ? -1 : 1); }

    void updateFlip() {
        if (animation != null && animation.data != null) animation.data.skeleton.setFlipX(facingSign() < 0);
    }


    public void updateSkeleton() {
        updateFlip();
        if (animation != null && animation.data != null) animation.data.setTimeScale(suppressed ? 0.5f : 1f);
    }

    /** Turns toward the player. */
    public void faceTarget() {
        if (GameplayView.player != null) setFacing(GameplayView.player.position.x > position.x ? 1 : -1);
    }


    // ---- the player ----

    public float distanceToPlayer() {
        return GameplayView.player == null ? Float.MAX_VALUE : GeometryUtils.distance(position, GameplayView.player.position);
    }

    public boolean isPlayerInRange(float range) { return distanceToPlayer() < range; }

    public void hurtPlayer() {
        if (GameplayView.player != null) GameplayView.player.startHitAction(this);
    }

    public void checkPlayerCollision() {
        if (collider != null && GameplayView.player != null && GameplayView.player.collider != null
                && collider.collidesWith(GameplayView.player.collider)) hurtPlayer();
    }

    /** Bounces the player off the enemy's top. */
    public void stompPlayer() {
        if (GameplayView.player != null) GameplayView.player.velocity.y = -Math.abs(restitution == 0 ? 10 : 20 * restitution);
    }

    /** The player clings to this enemy: it carries the player until release. */
    public void attachPlayer() {
        passenger = GameplayView.player;
        riderX = Float.NaN;
        hasRider = true;
    }

    public void release(int anim) {
        passenger = null;
        hasRider = false;
        switchAnimation(anim, true);
    }

    /** Keeps the rider on top as the enemy moves. */
    public void updateRider() {
        if (passenger == null) return;
        if (!Float.isNaN(riderX)) passenger.position.x += position.x - riderX;
        riderX = position.x;
        passenger.position.y = position.y - halfHeightOf(this) - halfHeightOf(passenger);
    }

    public void setCarrying(boolean carrying) {
        if (!carrying) passenger = null;
    }

    // ---- ground ----

    private static float halfHeightOf(GameObject o) {
        if (o.collider != null && o.collider.getHeight() > 0) return o.collider.getHeight() / 2;
        return o.animation != null ? o.animation.getHeight() / 2f : 0;
    }

    private float halfWidth() {
        if (collider != null && collider.getWidth() > 0) return collider.getWidth() / 2;
        return animation != null ? animation.getWidth() / 2f : 0;
    }

    /** Falls under gravity and lands on the ground below. */
    public void applyGravity() {
        if (!gravityEnabled) return;
        velocity.y = Math.min(velocity.y + gravity * gravityScale, MAX_FALL);
        position.y += velocity.y * timeScale;
        if (!gravityDisabled) snapToGround();
    }

    /** Stands the enemy on the surface under its feet while it is not moving up. */
    public void snapToGround() { snapToGround(false); }

    private void snapToGround(boolean tiltToSlope) {
        float feet = position.y + halfHeightOf(this);
        TerrainArea area = GameplayView.map == null ? null : GameplayView.map.findColliderAt(position.x, feet);
        if (area == null || area.ignoreEnemy || velocity.y < 0) {
            grounded = onGround = false;
            return;
        }
        if (area.deathCollider) {
            startDying(dieAnim);
            return;
        }
        float[] ys = area.intersectionAnglesAtX(position.x);
        int best = 0;
        for (int i = 2; i < ys.length; i += 2) if (Math.abs(feet - ys[i]) < Math.abs(feet - ys[best])) best = i;
        if (ys[best] == Float.MAX_VALUE) return;
        position.y = ys[best] - halfHeightOf(this);
        if (tiltToSlope) rotation = GeometryUtils.lerp(rotation, ys[best + 1] == 90 ? 0 : slopeAngle(ys[best + 1]), 0.4f);
        velocity.y = 0;
        if (!grounded) {
            landed = true;
            onGroundContact(area);
        }
        grounded = onGround = true;
    }

    public void snapToSlope() { snapToGround(true); }

    /** Stands on the surface at the front edge; grounded tells whether there is one. */
    public void snapToSurface() {
        groundAhead = onGround = hasGroundAhead();
        if (groundAhead) snapToGround();
        else grounded = false;
    }

    public void fallOff() {
        grounded = onGround = false;
    }

    /** Loses the ground and falls this frame (the magician drops this way after its last hit). */
    public void startFalling() {
        fallOff();
        applyGravity();
    }
    public void updateVelocity() { velocity.x *= friction; }
    public void onGroundContact(TerrainArea area) { onLanded(); }
    public void onLanded() { launching = false; }

    /** Whether there is ground just past the enemy's front edge. */
    public boolean hasGroundAhead() {
        if (GameplayView.map == null) return true;
        float x = position.x + facingSign() * halfWidth();
        return GameplayView.map.findColliderAt(x, position.y + halfHeightOf(this) + 4) != null;
    }

    private boolean wallAhead() {
        return GameplayView.map != null && GameplayView.map.findColliderAt(position.x + facingSign() * (halfWidth() + Math.abs(velocity.x)), position.y) != null;
    }

    /** The surface tilt for an intersection angle from TerrainArea.intersectionAnglesAtX. */
    public float slopeAngle(float angle) { return GeometryUtils.clamp(-60, 60, angle); }

    /** The angle, eased from current, from the point (x1..x2, y) toward the player. */
    public float computeAngle(float x2, float x1, float y, float current) {
        if (GameplayView.player == null) return current;
        float x = facingSign() > 0 ? x2 : x1;
        float target = GeometryUtils.atan2Degrees(Math.abs(GameplayView.player.position.x - x), GameplayView.player.position.y - y);
        return GeometryUtils.lerp(current, GeometryUtils.clamp(-45, 45, target), 0.1f);
    }

    // ---- walking ----

    /**
     * Walks along the ground at velocity.x in the facing direction and turns at walls, ledges and
     * once it is more than range from where it was placed.
     */
    public void moveHorizontal(int range) {
        if (!canMove || frozen) return;
        if (wallAhead() || (turnAtLedges && grounded && !hasGroundAhead())
                || (spawnKnown && Math.abs(position.x + velocity.x * facingSign() - spawnX) > range)) {
            turnAround();
        }
        position.x += Math.abs(velocity.x) * facingSign() * speedMultiplier * moveFactor;
        updateFlip();
    }

    public void patrol() { moveHorizontal(Integer.MAX_VALUE); }

    public void beginWalking() {
        if (velocity.x == 0) velocity.x = speed;
    }

    /** Swims along its path at speed. */
    public void swimForward() {
        velocity = path.snapToVertex(position, velocity, speed);
        position.x += speed * velocity.x;
        position.y += speed * velocity.y;
    }

    public void chargeAtPlayer() {
        faceTarget();
        patrol();
    }

    /** Moves by velocity each frame, the motion of flyers and thrown enemies. */
    public void applyMotion() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    public void applyVelocity() { position.x += velocity.x * facingSign(); }

    public void advanceMotion() {
        if (stopOnCollision && GameplayView.map != null && GameplayView.map.findColliderAt(position.x, position.y) != null) {
            velocity.x = velocity.y = 0;
        }
    }

    public void setStopped(boolean stop) { stopOnCollision = stop; }

    /** After a knock-back: slides on, slowed by friction. */
    public void moveWhileSliding() {
        position.x += velocity.x;
        velocity.x *= friction;
        if (Math.abs(velocity.x) < 0.05f) {
            velocity.x = 0;
            knockedBack = false;
        }
    }

    public void applyDeathMotion() {
        if (dying) moveWhileSliding();
    }

    public void stopMovement() { velocity.x = 0; }

    /** Keeps the enemy inside the camera's width. */
    public void clampToCamera() {
        float l = CameraManager.getLeft(), r = l + CameraManager.getWidth(), w = halfWidth();
        if (position.x - w < l) position.x = l + w;
        if (position.x + w > r) position.x = r - w;
    }

    /** Off screen the enemy slows to a stop. */
    public void updateOffscreen() {
        onScreen = GameMap.paintRect != null && canCollideWith(GameMap.paintRect);
        if (!onScreen) velocity.x = velocity.x * friction;
    }

    public void updateMovement() {
        onScreen = GameMap.paintRect != null && canCollideWith(GameMap.paintRect);
        snapToSurface();
    }

    public void updateBehaviour() {
        if (GameplayView.player != null && isPlayerInRange(detectRange > 0 ? detectRange : 300)) faceTarget();
    }


    public void updateTimers() {
        if (knockTimer.update()) {
            knockTimer.stop();
            knockedBack = false;
        }
    }

    /** Moves toward the point it follows, the target or the player. */
    public void followTarget() {
        Vector3 to = target != null ? target : GameplayView.player != null ? GameplayView.player.position : null;
        if (to == null) return;
        Vector3 d = GeometryUtils.normalizedDirection(position, to);
        float s = speed != 0 ? speed : 1;
        position.x += d.x * s;
        position.y += d.y * s;
    }

    public void chaseTarget() {
        faceTarget();
        followTarget();
    }

    /** Moves along its path at the path's speeds, or toward its target without one. */
    public void updateFollower() {
        if (path == null) {
            followTarget();
        } else {
            velocity = path.snapToVertex(position, velocity, 1);
            applyMotion();
        }
    }


    /** Circles its anchor. */
    public void orbitMotion() {
        wanderAngle = (wanderAngle + 2) % 360;
        float r = orbitRadius != 0 ? orbitRadius : 100;
        position.x = anchor.x + r * GeometryUtils.cosDegrees(wanderAngle);
        position.y = anchor.y + r * GeometryUtils.sinDegrees(wanderAngle);
    }

    public void updateAttached() {
        if (attachedEffect != null) {
            attachedEffect.position.x = position.x;
            attachedEffect.position.y = position.y;
        }
    }

    public void updateLinkedEnemy() {
        if (linkedEnemy != null) {
            linkedEnemy.position.x = position.x;
            linkedEnemy.position.y = position.y - halfHeightOf(this) - halfHeightOf(linkedEnemy);
        }
    }

    protected void updateRotation() { rotation = (rotation + facingSign() * Math.abs(velocity.x)) % 360; }

    // ---- attacks ----

    public void startAttack() {
        attackTriggered = true;
        faceTarget();
    }

    public void finishAttack() { attackTriggered = false; }

    public void resetAttack() {
        finishAttack();
        hitPending = false;
    }

    public void onLaunchStart() { launching = true; }
    public void showShield() { invulnerable = true; }
    public void hideShield() { invulnerable = false; }
    public void resetDamage() { hitLocked = false; }
    public boolean isKnockedBackSafe() { return knockedBack && !grounded; }

    public void enterRageState() {
        enraged = true;
        rageTimer.start();
    }

    public void playStompEffect() {
        Effect.createAtPoint(Effect.sfxJumpOverCrusherSmack, position, 1, this, false);
    }

    public void playStartEffects() {
        soundPlayed = true;
        Effect.createAtPoint(Effect.sfxSmasherImpact, position, 1, this, false);
    }

    public void startSmash() {
        velocity.y = MAX_FALL;
        isStationary = false;
    }

    boolean onStuck() { return stuck; }

    public void spawnBubbles() {
    }

    public void applyColorDefaults() {
        if (skeletonColor == null) skeletonColor = tint;
        applyTint();
    }

    /** Removes what the enemy fired or carried once it no longer attacks. */
    public void clearBullets() {
        if (attachedEffect != null) attachedEffect.removeFromWorld();
        attachedEffect = null;
    }

    /** Puts the skeleton at the enemy's position and rotation. */
    public void syncTransform() {
        if (animation == null || animation.data == null) return;
        animation.data.skeleton.setPosition(position.x, position.y);
        animation.data.skeleton.getRootBone().setRotation(rotation);
        touchingGround = GameplayView.map != null && GameplayView.map.findColliderAt(position.x, position.y + halfHeightOf(this)) != null;
    }

    public void updateCollider() {
        if (collider != null) collider.update();
    }

    /** The point on a swing of sweep degrees around startAngle at radius from center, at phase angle. */
    public Vector3 orbitAround(float angle, float radius, float startAngle, float sweep, Vector3 center) {
        float a = startAngle + sweep / 2 * (float) Math.sin(angle);
        return new Vector3(center.x + radius * GeometryUtils.cosDegrees(a), center.y + radius * GeometryUtils.sinDegrees(a));
    }

    /** Rides along with the platform it sits on. */
    public void followPlatform() {
        if (attachedPlatform == null) return;
        position.x += attachedPlatform.velocity.x;
        position.y = attachedPlatform.position.y - halfHeightOf(attachedPlatform) - halfHeightOf(this);
    }

    /** Spins in place on the platform it sits on. */
    public void spinAttached() {
        followPlatform();
        updateRotation();
    }
}
