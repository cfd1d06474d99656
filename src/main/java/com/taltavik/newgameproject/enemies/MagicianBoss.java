/*
 * Drives a flying boss enemy as a state machine keyed by a private attack enum, with Spine
 * animation callbacks moving it from state to state. Each update runs the wandering-flight logic
 * first and then the update for the current attack. When the attack timer fires, the next attack
 * is drawn from a shuffle bag. Attacks end when their animation completes, which returns the boss
 * to idle flight. Damage can interrupt any attack with a hurt, fall, land and rise sequence; after
 * that the boss chooses between dying, cloning through TwinManager, or going back to idle. A
 * pathMover with left, right, top and bottom bounds must be assigned before the first update,
 * because choosing a flight target reads those bounds.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector2;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Collectible;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PathMover;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;

public class MagicianBoss extends Missile.Deflector {

    public static String cachedText = null;
    /**
     * Clears the shared cached text so a new session starts from null.
     */
    public static void resetStatics(){
        cachedText = null;
    }
    /**
     * Set by faceTarget from the sign of the player's x offset, and used both to mirror the
     * skeleton and as the launch direction for projectiles.
     */
    public int facing;
    public Vector3 targetPos;
    public boolean defeated;
    /**
     * Supplies the left, right, top and bottom bounds that flight targets are picked within; it is
     * dereferenced on the first update, so it must be assigned by then.
     */
    public PathMover pathMover;
    /**
     * True while idle flight may move the boss and count down the attack timer; attacks that move
     * the boss themselves clear it.
     */
    public boolean active;
    private HitFlash hitFlash;
    // Magician boss with different attacks and movement patterns
    private BossAttack currentAttack;
    /**
     * Counts down idle flight time before the next attack is drawn from the bag.
     */
    private FrameTimer attackTimer = new FrameTimer(5.0f);
    /**
     * BOMB_THROW is listed twice, so it has two entries in the bag against one for each other
     * attack.
     */
    private ShuffleBag<BossAttack> attackQueue;
    private boolean started;
    private Bone handBoneLeft;
    private Bone handBoneRight;
    private Bone armBoneLeft;
    private Bone armBoneRight;
    /**
     * Set while a ground energy ball or shockwave is still flying to its target, before its attack
     * animation starts.
     */
    private boolean moving;
    private float height; // height of the boss animation
    private float landingY;      // Y position where boss should stop during HURT


    /**
     * Set and cleared by shockwave animation events; while it is set and aimLocked is not, the arm
     * bones track aimAngle each frame.
     */
    private boolean aiming;
    private float armAngleLeft;
    private float armAngleRight;
    private boolean aimLocked;
    private Rectangle screenRect = new Rectangle();
    /**
     * The value -999 marks that no aim has been taken yet in this shockwave, so the arms are not
     * eased back.
     */
    private float aimAngle = 0;
    /**
     * The spawn point is kept so reset can rebuild the boss where it started.
     */
    private float spawnX;
    private float spawnY;

    public MagicianBoss(float x, float y) {
        super(100, 1, -1, AnimIds.MAGICIAN_HURT, AnimIds.MAGICIAN_HURT);
        spawnX = x;
        spawnY = y;
        initialize(x, y);
    }

    /**
     * Shared by the constructor and reset; it rebuilds the animation, collider, timers and attack
     * bag, and clears started so the next update opens the fight again.
     */
    private void initialize(float x, float y) {
        typeId = 498;
        health = 100;

        boosPhase1Maxhp = health;
        if (LevelManager.levelActive){
            // Health grows by 20 for every six levels of the counter; for example, a counter of 12
            // gives 12 / 6 * 20 + 100 = 140.
            health = LevelManager.levelCounter / 6 * 20 + 100;
            boosPhase1Maxhp = health;
        }

        invulnerable = true;
        isBoss = true;
        aiming = false;
        velocity = new Vector3();
        position = new Vector3(x, y);
        targetPos = new Vector3();
        hitFlash = new HitFlash();
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.MAGICIAN_ATLAS, Assets.MAGICIAN_SKELETON));
        animation.setAnimation(AnimIds.MAGICIAN_FLY, false, -1);
        animation.update();
        SoundManager.loadBossSounds();
        // The hand and arm bones are looked up once; the hands are used as projectile spawn points
        // and the arms are rotated while aiming the shockwave.
        handBoneLeft = animation.data.skeleton.a("bone19");
        handBoneRight = animation.data.skeleton.a("bone20");
        armBoneLeft = animation.data.skeleton.a("bone6");
        armBoneRight = animation.data.skeleton.a("bone9");
        moving = false;
        targetPos = new Vector3();
        started = false;
        defeated = false;
        isAlwaysActive = true;
        attackTimer = new FrameTimer(5.0f);
        active = false;
        attackQueue = new ShuffleBag<>(new BossAttack[]{BossAttack.HAND_STRIKE,
                BossAttack.SHOCKWAVE,
                BossAttack.BOMB_THROW,
                BossAttack.BOMB_THROW,
                BossAttack.GROUND_ENERGY_BALL});
        collider = new SkeletonCollider(animation.data.skeleton);
        // The height is read after the first animation update, and the rise event later uses it to
        // compute landingY.
        height = animation.getHeight();

    }

    // --- Animation Callbacks ---
    @Override
    public void onAnimationComplete(int id) {
        // The first two tests look at the completed id, while most later tests look at the current
        // animation.state; the first branch that matches wins.
        if (id == AnimIds.MAGICIAN_GROUND_ENERGY_BALL) {
            endGroundEnergyBall();
        } else if (isBombThrow(id)) {
            endBombThrow();
        } else if (animation.state == AnimIds.MAGICIAN_SHOCKWAVE) {
            endShockwave();
        } else if (isHandAttack(animation.state)) {
            endHandStrike();
        } else if (animation.state == AnimIds.MAGICIAN_HURT) {
            // The one-shot hurt animation hands over to the fall animation, which updateHurt lets
            // drop until it reaches ground.
            animation.setAnimation(AnimIds.MAGICIAN_FALL, true, -1);
        } else if (animation.state == AnimIds.MAGICIAN_LAND) {
            // After landing, a living boss rises back up; with zero health it goes straight to
            // decideNextAttack, which then starts death.
            if (health > 0) {
                animation.setAnimation(AnimIds.MAGICIAN_RISE, true, 1);
            } else {
                decideNextAttack();
            }
        } else if (animation.state == AnimIds.MAGICIAN_RISE) {
            decideNextAttack();
        } else if (id == AnimIds.MAGICIAN_CLONE_START) {
            // The clone sequence chains start, a loop played with 4 as its last argument, and end;
            // the clones are spawned only when the end animation completes.
            animation.setAnimation(AnimIds.MAGICIAN_CLONE_LOOP, true, 4);
        } else if (id == AnimIds.MAGICIAN_CLONE_LOOP) {
            animation.setAnimation(AnimIds.MAGICIAN_CLONE_END, false, 1);
        } else if (id == AnimIds.MAGICIAN_CLONE_END) {
            endCloning();
        } else if (isHidden()) {
            // TwinManager is told about the hide only while the boss has not been defeated.
            if (!defeated) TwinManager.onBossHidden();
        } else if (id == AnimIds.MAGICIAN_LAUGH) {
            endLaugh();
        }

    }

    @Override
    public void onAnimationEvent(int trackId, float time, String eventName) {
        // The trackId acts as an event selector inside each animation; the same number can mean
        // different things in different animations.
        if (animation.state == AnimIds.MAGICIAN_GROUND_ENERGY_BALL) {
            spawnCollectible();
        } else if (isBombThrow(animation.state)) {
            // During a bomb throw, one event plays the throw sound and another spawns the bombs.
            if (trackId == 88) {
                SoundManager.playSound(AnimIds.SOUND_MAGICIAN_THROW);
            } else if (trackId == 1) {
                spawnBombs(animation.state);
            }
        } else if (isHandAttack(animation.state)) {
            spawnAttackProjectile(animation.state, trackId);
        } else if (animation.state == AnimIds.MAGICIAN_SHOCKWAVE) {
            handleBossEvent(trackId);
        } else if (!isHidden()) {
            if (animation.state == AnimIds.MAGICIAN_RISE) {
                // The rise animation's event sets the height the boss lerps back up to; updateHurt
                // then eases toward it.
                landingY = position.y - height / 2f;
            } else if (animation.state == AnimIds.MAGICIAN_CLONE_START) {
                if (trackId == 2) {
                    SoundManager.playSound(AnimIds.SOUND_MAGICIAN_CLONE);
                }
            } else if (animation.state == AnimIds.MAGICIAN_LAUGH) {
                if (trackId == 80) {
                    SoundManager.playSound(AnimIds.SOUND_MAGICIAN_LAUGH);
                }
            }
        }
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {
        // Main update loop for boss behavior
        if (GameplayView.currentScreen == null) {
            // On the first update the boss goes to idle flight and then starts a hand strike
            // straight away, which replaces the fly animation.
            if (!started) {
                resetToIdle();
                startHandStrike();
                started = true;
            }
            hitFlash.update();
            // The boss does not turn toward the player while hidden, during the shockwave
            // animation, or during the hurt, fall, land and rise sequence.
            if (!isHidden() && !isIdleState() && !isAirborne()) faceTarget();
            // Flight runs every frame whatever the attack, but it only does anything while active
            // is true.
            updateAttack(BossAttack.FLY);
            updateAttack(currentAttack);
            if (!defeated) {
                updateBossBar();
            }
            // The skeleton is flipped before animation.update so that the pose, and the collider
            // that follows it, use this frame's facing.
            animation.data.skeleton.a(facing == -1);
            animation.update();
            collider.update();
        }
    }

    private boolean isIdleState() {
        return animation.state == AnimIds.MAGICIAN_SHOCKWAVE;
    }

    /**
     * The health bar is only created once the boss overlaps the camera rect; after that it is
     * scaled each frame.
     */
    private void updateBossBar() {
        if (HUD.boss == null) {
            CameraManager.applyRect(screenRect);
            if (canCollideWith(screenRect)) {
                HUD.boss = new BossHealthBar();
            }
        } else {
            // The cast keeps the ratio fractional; for example, 70 out of 140 health gives a scale
            // of 0.5.
            HUD.boss.setScale((float) health / boosPhase1Maxhp);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch pbatch, Vector3 point) {
        // In debug mode a defeated boss is drawn at half alpha, keeping its red, green and blue
        // values.
        if (defeated && Logger.debugEnabled) {
            Color skeletonColor = animation.data.skeleton.j();
            animation.data.skeleton.a(skeletonColor.a(skeletonColor.I, skeletonColor.J, skeletonColor.K, 0.5f));
        }
        SpineAnimation.draw(pbatch, animation.data.skeleton, point);
        collider.draw(pbatch, point);
        hitFlash.applyTo(animation.data);
        if (pathMover != null) {
            pathMover.draw(pbatch, point);
        }
        if (Logger.debugEnabled) {
            Bitmap.drawTextTinted(pbatch, "anim: " + RandomUtil.getAnimationName(animation.state), position.x - point.x, position.y + 50 - point.y, 255, 0, 0, 255);
            Bitmap.drawDotBetween(pbatch, position, point);
            if (targetPos != null) {
                Bitmap.drawDotBetween(pbatch, targetPos, point);
            }
        }
    }

    @Override
    public void updateEnemy() {
    }

    @Override
    public boolean onCollide(GameObject object) {
        // Hits are refused while the boss is defeated or hidden; otherwise the result comes from
        // isCollidable.
        if (defeated || isHidden()) return false;
        return isCollidable(object);
    }

    public boolean isCollidable(GameObject obj) {
        return false;
    }

    /**
     * Returns the boss to wandering flight by restarting the attack timer, setting active, and
     * aiming at a new quadrant at speed 2.
     */
    private void resetToIdle() {
        attackTimer.start();
        active = true;
        pickTargetPoint();
        setVelocityTowards(targetPos, 2.0f);
        animation.setAnimation(AnimIds.MAGICIAN_FLY, true, -1);
    }

    private int quadrantOf(Vector3 pos, float midx, float midy) {
        // Quadrants 1 and 4 are below midx; quadrants 1 and 2 are below midy. For example, with
        // centre (400, 300) the point (500, 200) gives quadrant 2.
        return pos.x < midx ? (pos.y < midy ? 1 : 4) : (pos.y < midy ? 2 : 3);
    }

    private float quadrantX(int q, float midx) {
        // Quadrants 1 and 4 pick x between pathMover.left and midx; quadrants 2 and 3 pick x
        // between midx and pathMover.right.
        return (q == 1 || q == 4) ? RandomUtil.randomFloat(pathMover.left, midx) : RandomUtil.randomFloat(midx, pathMover.right);
    }

    private float quadrantY(int q, float midy) {
        // Quadrants 1 and 2 pick y between pathMover.top and midy; quadrants 3 and 4 pick y
        // between midy and pathMover.bottom.
        return (q == 1 || q == 2) ? RandomUtil.randomFloat(pathMover.top, midy) : RandomUtil.randomFloat(midy, pathMover.bottom);
    }

    private void updateFly() {
        if (active) {
            // On reaching a target the boss only picks a new one; movement and the timer continue
            // on the next frame.
            if (isNearTarget()) {
                pickTargetPoint();
                setVelocityTowards(targetPos, 2.0f);
            } else {
                applyVelocity();
                if (attackTimer.update()) {
                    pickNextAttack();
                    // A hand strike keeps active set, so the boss keeps drifting while it strikes;
                    // every other attack clears active so that its own update controls movement.
                    if (isHandStrike(currentAttack)) {
                        stopAttackTimer();
                    } else {
                        endAttack();
                    }
                }
            }
        }
    }

    private void pickTargetPoint() {
        float screenCenterX = (pathMover.right - pathMover.left) / 2f + pathMover.left;
        float screenCenterY = (pathMover.bottom - pathMover.top) / 2f + pathMover.top;

        // The quadrant is taken from the previous target, so the new target lands in a different
        // area from where the boss was heading.
        int currentQ = targetPos != null ? quadrantOf(targetPos, screenCenterX, screenCenterY) : quadrantOf(position, screenCenterX, screenCenterY);
        // pick a quadrant other than the current one
        int nextQ = RandomUtil.randomInt(1, 5);
        if (nextQ == currentQ) {
            // A repeat draw is moved to the next quadrant, wrapping from 4 to 1, so a draw of 4
            // while in quadrant 4 becomes quadrant 1.
            nextQ++;
            if (nextQ > 4) nextQ = 1;
        }

        targetPos.x = quadrantX(nextQ, screenCenterX);
        targetPos.y = quadrantY(nextQ, screenCenterY);
    }

    private boolean isHandStrike(BossAttack attack) {
        return attack == BossAttack.HAND_STRIKE;
    }

    private void endAttack() {
        stopAttackTimer();
        setInactive();
    }

    private void stopAttackTimer() {
        attackTimer.stop();
    }

    private void setInactive() {
        active = false;
    }

    public void onHurt() {
        // Interrupt current attack if any
        finishAttack(currentAttack);
        currentAttack = BossAttack.HURT;
        animation.setAnimation(AnimIds.MAGICIAN_HURT, true, 1);
        endAttack();
        SoundManager.playSound(AnimIds.SOUND_MAGICIAN_HURT);
    }

    private void updateHurt() {
        if (animation.state == AnimIds.MAGICIAN_FALL) {
            snapToGround();
            updateGroundCollision();
            // The land sound, the land animation and a big bang effect drawn just behind the boss
            // are all triggered on the first grounded frame.
            if (grounded) {
                SoundManager.playSoundAtVolume(AnimIds.SOUND_MAGICIAN_LAND, -0.81f);
                position.y = landingY = position.y;
                animation.setAnimation(AnimIds.MAGICIAN_LAND, true, 1);
                Effect.spawn(Effect.sfxBangBig, position.x, position.y, 1, this, false, 0f, 1.2f).sortKey = sortKey - 1;

            }
        } else if (animation.state == AnimIds.MAGICIAN_RISE) {
            // Each frame closes 5% of the gap; for example, rising from 500 toward 400 gives 495
            // and then 490.25.
            position.y = GeometryUtils.lerp(position.y, landingY, 0.05f);
        }
    }

    private boolean isAirborne() {
        // These four states form the knockdown sequence, during which the boss neither turns nor
        // takes hurt damage.
        return (animation.state == AnimIds.MAGICIAN_HURT || animation.state == AnimIds.MAGICIAN_RISE || animation.state == AnimIds.MAGICIAN_FALL || animation.state == AnimIds.MAGICIAN_LAND);
    }

    public void updateGroundCollision() {
        if (animation.state != noGroundCheckAnimation && !ignoreGround) {
            // Ground is probed at the boss position shifted by half of its bounds height.
            TerrainArea ground = GameplayView.map.findColliderAt(this.position.x, this.position.y + (top - bottom) / 2f);
            if (ground == null || (ground != null && ground.ignoreEnemy)) {
                grounded = false;
                // Pass-through ground only makes the boss fall when it is a polygon collider.
                // Having no ground at all always does.
                if (ground != null && (ground.ignoreEnemy && ground.polyCollider)) {
                    startFalling();
                } else if (ground == null) {
                    startFalling();
                }
            } else if (!ground.deathCollider) {
                // Terrain marked dontPatrol is treated as a slope.
                if (ground.dontPatrol) {
                    onSlope = true;
                } else {
                    onSlope = false;
                }
                float[] arr = ground.intersectionsAtXOffset(position.x, position.y + (top - bottom) / 2f);
                int smallestIndex = GeometryUtils.nearestIndex(arr, position.y + (top - bottom) / 2f);
                // Puts the bottom of the bounds on the nearest surface height, rounded up. For
                // example, a surface at 400.3 with a bounds height of 60 gives ceil(370.3), which is
                // 371.
                position.y = (float) Math.ceil(arr[smallestIndex] - (top - bottom) / 2f);
                grounded = true;
                // Death colliders are neither snapped to nor counted as ground.
                onGroundContact(ground);
            }
        }
    }

    private void decideNextAttack() {
        // Death takes priority, then an existing twin pairing; below 60% health an unpaired boss
        // clones. For example, with a maximum of 100, health 59 clones and health 60 returns to
        // idle.
        if (health == 0) {
            currentAttack = BossAttack.DIE;
            startAttack(currentAttack);
        } else if (TwinManager.isPaired()) {
            currentAttack = BossAttack.EMPTY;
            resetToIdle();
        } else if (!TwinManager.isPaired() && health < boosPhase1Maxhp * 0.6) {
            currentAttack = BossAttack.CREATE_CLONE;
            startCloning();
        } else {
            currentAttack = BossAttack.EMPTY;
            resetToIdle();
        }

    }

    @Override
    public void takeDamage(int damage) {
        // Damage is ignored while the boss is hidden, cloning, already hurt or dying, so one
        // knockdown cannot be stacked on another.
        if (defeated || isHidden() || currentAttack == BossAttack.CREATE_CLONE) return;
        if (currentAttack == BossAttack.HURT || currentAttack == BossAttack.DIE) return;
        hitFlash.startFlash();
        health -= damage;
        // Health is clamped at zero so that the death checks, which compare with zero exactly,
        // still fire on overkill.
        if (health < 0) {
            health = 0;
        }
        // A hit of 1 damage only flashes and lowers health; a heavier hit or a lethal one knocks
        // the boss down.
        if (damage > 1 || health == 0) {
            if (health == 0) {
                TwinManager.stop();
                // A lethal hit stops the twins and the music and plays the remaining animations at
                // half speed.
                animationSpeed = 0.5f;
                animation.data.setTimeScale(animationSpeed);
                MusicManager.stopMusic();
            }
            onHurt();
        }
    }

    public void die() {
        currentAttack = BossAttack.DIE;
        endAttack();
        if (LevelManager.levelActive == false) {
            GameController.startTrackingEvent("YOUR_ACHIEVEMENT_ID");
        }
        // The defeated flag ensures that the player release and the death sound happen once, even
        // if die is called again.
        if (!defeated) {
            GameplayView.player.notifyStateRelease(this);
            SoundManager.playSound(AnimIds.SOUND_MAGICIAN_DEATH);
            defeated = true;

        }
    }

    /**
     * While dying, the boss keeps settling onto the ground beneath it.
     */
    private void updateDeath() {
        snapToGround();
        updateGroundCollision();
    }

    private void onDeathEnd() {
    }

    /**
     * Picks one of the two strike animations with even odds, then turns toward the player.
     */
    private void startHandStrike() {
        currentAttack = BossAttack.HAND_STRIKE;
        if (RandomUtil.nextInt(2) == 0) {
            animation.setAnimation(AnimIds.MAGICIAN_HAND_STRIKE_A, true, 1);
        } else {
            animation.setAnimation(AnimIds.MAGICIAN_HAND_STRIKE_B, true, 1);
        }
        faceTarget();
    }

    private void updateHandStrike() {

    }

    /**
     * Hand strike and the other attack end methods share one pattern: clear the attack and go back
     * to idle flight.
     */
    private void endHandStrike() {
        currentAttack = BossAttack.EMPTY;
        resetToIdle();
    }

    private boolean isHandAttack(int animationType) {
        return animationType == AnimIds.MAGICIAN_HAND_STRIKE_A || animationType == AnimIds.MAGICIAN_HAND_STRIKE_B;
    }

    private void spawnAttackProjectile(int animationType, int triggerId) {
        faceTarget();
        Vector3 spawnPos = new Vector3();
        // Strike B fires a homing missile from the left hand when the trigger is 11, and from the
        // right hand for any other trigger; strike A throws a blade from the right hand.
        if (animationType == AnimIds.MAGICIAN_HAND_STRIKE_B) {
            if (triggerId == 11) {
                // The bone values n() and o() are added to the boss position to get the spawn
                // point.
                spawnPos.x = handBoneLeft.n() + position.x;
                spawnPos.y = handBoneLeft.o() + position.y;
            } else {
                spawnPos.x = handBoneRight.n() + position.x;
                spawnPos.y = handBoneRight.o() + position.y;
            }

            HomingMissile missile = new HomingMissile(spawnPos.x, spawnPos.y, facing);
            GameplayView.map.actors.add(missile);
            GameplayView.map.allEntities.add(missile);
            SoundManager.playSound(AnimIds.SOUND_MAGICIAN_THROW);
        } else {
            spawnPos.x = handBoneRight.n() + position.x;
            spawnPos.y = handBoneRight.o() + position.y;
            spawnRotatingBlade(spawnPos, handBoneLeft.g());
            SoundManager.playSound(AnimIds.SOUND_MAGICIAN_BLADE);
        }
    }

    private void spawnRotatingBlade(Vector3 originPoint, float angle) {
        float x = GameplayView.player.position.x;
        float y = GameplayView.player.position.y;
        Vector2 boss = new Vector2();
        boss.x = originPoint.x;
        boss.y = originPoint.y;
        Vector2 player = new Vector2();
        player.x = x;
        player.y = y;
        // The direction is built with the same difference-and-normalize steps that
        // setVelocityTowards uses.
        Vector2 dir = Vector2.difference(boss, player);
        dir.normalize();

        float angleToPlayer = (float) GeometryUtils.reverseAngle(GameplayView.player.position, originPoint);
        RotatingBlade rotatingBlade = new RotatingBlade(boss.x, boss.y, dir.x, dir.y, angleToPlayer, facing);
        GameplayView.map.actors.add(rotatingBlade);
        GameplayView.map.allEntities.add(rotatingBlade);
    }

    private void startGroundEnergyBall() {
        currentAttack = BossAttack.GROUND_ENERGY_BALL;
        // Lines up the boss's collider with the player's; for example, a player at y 300 with
        // height 80 and a boss with height 120 gives 340 - 60 = 280.
        float groundY = (GameplayView.player.position.y + GameplayView.player.collider.getHeight() / 2f) - collider.getHeight() / 2f;
        // Only y changes, so the boss moves straight vertically to that height.
        targetPos.x = position.x;
        targetPos.y = groundY;
        setVelocityTowards(targetPos, 2.0f);
        animation.setAnimation(AnimIds.MAGICIAN_FLY, true, -1);
        facing = velocity.x > 0 ? 1 : -1;
        moving = true;
        // Idle flight is stopped so that updateGroundEnergyBall alone moves the boss until it is
        // within 20 units of the target.
        endAttack();
    }

    private void updateGroundEnergyBall() {
        if (moving) {
            applyVelocity();
            if (isNearTarget()) {
                moving = false;
                animation.setAnimation(AnimIds.MAGICIAN_GROUND_ENERGY_BALL, true, 1);
                SoundManager.playSound(AnimIds.SOUND_MAGICIAN_ENERGY_BALL);
            }
        }
    }

    private void endGroundEnergyBall() {
        SoundManager.stopSound(AnimIds.SOUND_MAGICIAN_ENERGY_BALL);
        currentAttack = BossAttack.EMPTY;
        resetToIdle();
    }

    private void spawnCollectible() {
        // The pickup spawns 45% of the collider height away from the boss centre, moving in the
        // facing direction.
        Collectible collec = new Collectible(position.x, position.y + collider.getHeight() * 0.45f, facing);
        GameplayView.map.actors.add(collec);
        GameplayView.map.allEntities.add(collec);
    }

    private void startShockwave() {
        aimAngle = -999;
        currentAttack = BossAttack.SHOCKWAVE;
        faceTarget();
        aimLocked = false;
        aiming = false;
        // The target is the current position, so on the next update isNearTarget is already true
        // and the shockwave animation starts without travel.
        targetPos.x = position.x;
        targetPos.y = position.y;
        setVelocityTowards(targetPos, 2.0f);
        animation.setAnimation(AnimIds.MAGICIAN_FLY, false, -1);
        moving = true;
    }

    private void handleBossEvent(int trackId) {
        if (trackId == 66) {
            // The aim point is the player position with the player's collider height added to y.
            Vector3 targetPs = new Vector3(GameplayView.player.position.x, GameplayView.player.position.y + GameplayView.player.collider.getHeight());
            aimAngle = (float) GeometryUtils.reverseAngle(position, targetPs);
            aiming = true;
        } else if (trackId == 55) {
            aiming = false;
        } else if (trackId == 77) {
            // Once locked, neither aiming nor easing back runs, so the arms hold their last angle
            // until the animation ends.
            aimLocked = true;
        } else if (trackId == 1) {
            SoundManager.playSound(AnimIds.SOUND_MAGICIAN_SHOCKWAVE);
        }
    }

    private void updateShockwave() {
        if (moving) {
            if (isNearTarget()) {
                animation.setAnimation(AnimIds.MAGICIAN_SHOCKWAVE, true, 1);
                moving = false;
            } else {
                applyVelocity();
            }
        } else if (aiming && !aimLocked) {
            float angle = aimAngle - 45;
            // Subtracts 45 from the aim, and mirrors the result as 90 minus it when facing left,
            // before both arm bones are set to that angle.
            float ang = facing == -1 ? (90 - angle) : angle;
            ang = GeometryUtils.normalizeAngle(ang);
            armBoneLeft.c(ang);
            armBoneRight.c(ang);
            // The applied angles are read back so that the easing later starts from where the arms
            // actually are.
            armAngleLeft = armBoneLeft.g();
            armAngleRight = armBoneRight.g();
        } else if (!aiming && !aimLocked) {
            // ease the arms back to their rest angles after aiming
            if (aimAngle != -999) {
                // Each frame the arms move 10% of the way toward fixed rest angles; for example,
                // 200 becomes 209.109 on the left arm.
                armAngleLeft = GeometryUtils.lerp(armAngleLeft, 291.09f, 0.1f);
                armAngleRight = GeometryUtils.lerp(armAngleRight, 304.71f, 0.1f);
                armBoneLeft.c(armAngleLeft);
                armBoneRight.c(armAngleRight);
            }
        }
    }

    private void endShockwave() {
        SoundManager.stopSound(AnimIds.SOUND_MAGICIAN_SHOCKWAVE);
        currentAttack = BossAttack.EMPTY;

        resetToIdle();
    }

    private void startBombThrow() {
        currentAttack = BossAttack.BOMB_THROW;
        RandomUtil.nextInt(2);
        animation.setAnimation(AnimIds.MAGICIAN_BOMB_THROW, true, 1);
        faceTarget();
    }

    private void updateBombThrow() {
    }

    private void endBombThrow() {
        currentAttack = BossAttack.EMPTY;
        resetToIdle();
    }

    private boolean isBombThrow(int animId) {
        return animId == AnimIds.MAGICIAN_BOMB_THROW;
    }

    /**
     * Bombs leave the left hand; the bombs are spawned only for the bomb throw animation.
     */
    private void spawnBombs(int animationId) {
        float x = handBoneLeft.n() + position.x;
        float y = handBoneLeft.o() + position.y;
        float speedY = 8.0f;
        if (animationId == AnimIds.MAGICIAN_BOMB_THROW) {
            // Each bomb after the first is thrown 1 to 4 units faster upward than the one before,
            // spreading their arcs; for example, 8, then 11, then 12.
            int numOfBombs = RandomUtil.randomInt(2, 5);
            for (int i = 0; i < numOfBombs; i++) {
                Missile mis = new Missile(x, y, facing, speedY);
                speedY += RandomUtil.nextInt(4) + 1;
                GameplayView.map.actors.add(mis);
                GameplayView.map.allEntities.add(mis);
            }
        }
    }

    public void startCloning() {
        // Idle flight stops while the clone animations play; onAnimationComplete chains them
        // through to endCloning.
        endAttack();
        animation.setAnimation(AnimIds.MAGICIAN_CLONE_START, false, 1);
    }

    public void updateCloning() {

    }

    /**
     * The clones are created only after the end animation, and the boss then goes back to idle
     * flight.
     */
    public void endCloning() {
        SoundManager.stopSound(AnimIds.SOUND_MAGICIAN_CLONE);
        TwinManager.spawnClones(this);
        currentAttack = BossAttack.EMPTY;
        resetToIdle();
    }

    private void updateShuffle() {
    }

    @Override
    public void faceTarget() {
        // Facing is set from the sign of the player's x offset, which sets which way the boss
        // turns and fires.
        facing = GeometryUtils.signOf(GameplayView.player.position.x - position.x);
    }

    /**
     * Like cloning, laughing stops idle flight, and its completion callback returns the boss to
     * idle.
     */
    public void startLaugh() {
        currentAttack = BossAttack.LAUGH;
        animation.setAnimation(AnimIds.MAGICIAN_LAUGH, false, 1);
        endAttack();
    }

    public void updateLaugh() {

    }

    public void endLaugh() {
        currentAttack = BossAttack.EMPTY;
        resetToIdle();
    }

    /**
     * EMPTY has no case, so when no attack is running only the flight update acts.
     */
    private void updateAttack(BossAttack attack) {
        switch (attack) {
            case BOMB_THROW:
                updateBombThrow();
                break;
            case DIE:
                updateDeath();
                break;
            case SHOCKWAVE:
                updateShockwave();
                break;
            case FLY:
                updateFly();
                break;
            case HURT:
                updateHurt();
                break;
            case HAND_STRIKE:
                updateHandStrike();
                break;
            case GROUND_ENERGY_BALL:
                updateGroundEnergyBall();
                break;
            case SHUFFLE:
                updateShuffle();
                break;
            case CREATE_CLONE:
                updateCloning();
                break;
            case LAUGH:
                updateLaugh();
                break;
        }
    }

    /**
     * The result is a velocity of length speed pointing at the target; for example, a target 30
     * right and 40 down at speed 2 gives (1.2, 1.6).
     */
    private void setVelocityTowards(Vector3 targetPos, float speed) {
        Vector2 boss = new Vector2();
        boss.x = position.x;
        boss.y = position.y;
        Vector2 target = new Vector2();
        target.x = targetPos.x;
        target.y = targetPos.y;
        Vector2 velocityVector = Vector2.difference(boss, target);
        velocityVector.normalize();

        velocity.x = velocityVector.x * speed;
        velocity.y = velocityVector.y * speed;
    }

    public void applyVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    public boolean isNearTarget() {
        float dx = position.x - targetPos.x;
        float dy = position.y - targetPos.y;
        // Squared distances are compared to avoid a square root; for example, dx 12 and dy 15 give
        // 369, which is within 400, so the boss is near.
        return (dx * dx + dy * dy) <= (20.0f * 20.0f);
    }

    public void pickNextAttack() {
        // The attack kinds come from the shuffle bag, so each kind is started through the same
        // switch that decideNextAttack uses.
        startAttack(attackQueue.next());
    }

    private void startAttack(BossAttack attack) {
        switch (attack) {
            case BOMB_THROW:
                startBombThrow();
                break;
            case DIE:
                die();
                break;
            case SHOCKWAVE:
                startShockwave();
                break;
            case FLY:
                resetToIdle();
                break;
            case HURT:
                onHurt();
                break;
            case HAND_STRIKE:
                startHandStrike();
                break;
            case GROUND_ENERGY_BALL:
                startGroundEnergyBall();
                break;
            case CREATE_CLONE:
                startCloning();
                break;
            case LAUGH:
                startLaugh();
                break;
        }
    }

    /**
     * Lets other code interrupt the boss the same way a hurt does, by running the end method of
     * whatever attack is active.
     */
    public void finishCurrentAttack() {
        finishAttack(currentAttack);
    }

    private void finishAttack(BossAttack attack) {
        switch (attack) {
            case BOMB_THROW:
                endBombThrow();
                break;
            case DIE:
                onDeathEnd();
                break;
            case SHOCKWAVE:
                endShockwave();
                break;
            case HURT:
                // Ending a hurt goes through decideNextAttack, so the boss may die, clone or idle
                // rather than simply resume.
                decideNextAttack();
                break;
            case HAND_STRIKE:
                endHandStrike();
                break;
            case GROUND_ENERGY_BALL:
                endGroundEnergyBall();
                break;
            case CREATE_CLONE:
                endCloning();
                break;
            case LAUGH:
                endLaugh();
                break;
        }
    }

    public void enterHiddenState() {
        // When the hide animation completes, TwinManager is told the boss is hidden, and while it
        // is hidden the boss takes no damage or collisions.
        animation.setAnimation(AnimIds.MAGICIAN_HIDE, false, 1);
    }

    public boolean isHidden() {
        return animation.state == AnimIds.MAGICIAN_HIDE;
    }

    @Override
    public void reset() {
        // Active twins are always finished; a defeated boss otherwise keeps its state instead of
        // being rebuilt at its spawn point.
        TwinManager.finishActive();
        if (!defeated) {
            TwinManager.resetAll();
            super.reset();
            initialize(spawnX, spawnY);
        }
    }

    @Override
    public void onWake(boolean byForce) {
        // A zero-damage hit passes the same guards as a real one and flashes the boss, but does
        // not lower health; it only knocks the boss down if health is already zero.
        takeDamage(0);
    }

    /**
     * EMPTY means no attack is in progress; FLY is run every frame regardless of the current
     * attack.
     */
    private enum BossAttack {
        FLY,
        HURT,
        DIE,
        LAUGH,
        HAND_STRIKE,
        GROUND_ENERGY_BALL,
        SHOCKWAVE,
        BOMB_THROW,
        EMPTY,
        SHUFFLE,
        CREATE_CLONE
    }


}
