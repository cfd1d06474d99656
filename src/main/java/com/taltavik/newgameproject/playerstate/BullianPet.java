/*
 * Drives a pet character as a per-frame state machine whose current animation state doubles as its
 * behaviour state. update runs updateState to pick the next animation from grounded, velocity and
 * timers, then handles input, friction and a physics pass of gravity, ground probe, ceiling and
 * wall checks. Animation completions feed back through onAnimationComplete to choose follow-up
 * states, so many transitions take two steps. Press and release callbacks start a charged roll
 * (isRolling with ANIM_CHARGE) and release it into a jump, while hits, walls and death zones
 * cancel the charge. jumpSpeed, cooldownTimer and instance2 are static and so shared by every
 * instance.
 */
package com.taltavik.newgameproject.playerstate;

import static com.taltavik.newgameproject.AnimIds.*;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.ActivationTrigger;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.SpineAnimation;

public class BullianPet extends Player{
    /**
     * Upward launch speed for a normal jump in setActive. startCharging sets it to 12 and
     * updateRopePosition lowers it to 11, so a jump after a release is slightly weaker.
     */
    public static int jumpSpeed  = 12;
    /**
     * Static, so one countdown serves every instance and outlives any single pet. It is restarted
     * in resetPosition and after each strike, and polled in updateState to begin the next strike
     * from idle.
     */
    private static final FrameTimer cooldownTimer = new FrameTimer(10.0f);
    /**
     * Last constructed instance; the constructor always overwrites it and getInstance creates one
     * when it is null.
     */
    public static BullianPet instance2 = null;
    /**
     * Set when direction input arrives during a grounded charge; when ANIM_RELEASE completes, a
     * dodge starts instead of idle. While true, handleInput ignores all input.
     */
    protected boolean pendingJump;
    protected int spawnFrames;
    /**
     * Becomes true once comboTimer expires during a charge; onReleaseInput ends a roll only when
     * it is set, and updateRopePosition clears it.
     */
    private boolean comboReady;
    private FrameTimer comboTimer;
    /**
     * initAnimation2 puts the body into ANIM_SPAWN, which makes updateState and onReleaseInput
     * return early until the spawn animation completes. Health is read from the static
     * petBullianHp only here.
     */
    public BullianPet() {
        position = new Vector3();
        frameIndex = 1;
        headSprite = new SpineAnimation(this, Assets.headSkeletonData, Assets.headAtlasData);
        headSprite.setState(ANIM_HEAD_IDLE, true);

        initAnimation2();
        resetPosition();
        health = petBullianHp;
        instance2 = this;

        initTimers();
        comboTimer= new FrameTimer(1.0f);
    }
    @Override
    public void initAnimation(){
        animation = new SkeletonAnimation(this,new SpineAnimation(this, Assets.bodySkeletonData, Assets.bodyAtlasData));
    }
    private void initAnimation2(){
        animation.setState(ANIM_SPAWN, false, 1);
        animation.update();
        SoundManager.playSound(SOUND_SPAWN);
    }
    /**
     * Outside BULL_RUNNING levels the pet is offset from the main player by minus a quarter of its
     * own width and height; in that level type its position is left unchanged. Restarting
     * cooldownTimer delays the first strike.
     */
    protected void resetPosition(){
        velocity.x = 0;
        spawnFrames = 20;
        cooldownTimer.start();
        if (LevelManager.levelType != LevelType.BULL_RUNNING) {
            position.x = GameplayView.player.position.x - (animation.getWidth() / 4);
            position.y = GameplayView.player.position.y - (animation.getHeight() / 4);
        }
    }

    /**
     * Chooses the follow-up state when a one-shot animation ends. The isSpawning test sits in the
     * ANIM_HURT branch, so any completion while spawning leads to idle. A finished dodge or
     * landing goes to idle when stopped or to ANIM_FALL when still moving. The death branch is
     * reached only for events not matched earlier.
     */
    @Override
    public void onAnimationComplete(int eventValue) {
        if (eventValue == ANIM_STRIKE) {
            cooldownTimer.start();
            startIdle();
        } else if (eventValue == ANIM_RELEASE) {
            clearCharge();
            // A pending jump queued during the charge turns the release into a dodge, and the flag
            // is cleared so it fires once.
            if (!pendingJump) {
                startIdle();
            } else {
                startDodge();
                pendingJump = false;
            }
        } else if (eventValue == ANIM_HURT || isSpawning()) {
            startIdle();
        } else if (eventValue == ANIM_JUMP_START) {
            animation.setState(ANIM_JUMP_AIR, false, -1);
        } else if (eventValue == ANIM_DODGE) {
            if(grounded){
                if(velocity.x == 0){
                    startIdle();
                } else {
                    startBrake();
                }
            }else{
                animation.setState(ANIM_JUMP_AIR, false, 1);
            }
        }   else if (eventValue == ANIM_LAND) {
            if (velocity.x == 0) {
                startIdle();
            } else {
                startBrake();
            }
        } else if (isDead()) {
            // touchedDeathZone is cleared here only while the bonus area is active.
            GameplayView.queueTransition(4);
            if (touchedDeathZone && CameraManager.isBonusAreaActive()) {
                touchedDeathZone = false;
            }
        }
    }
    @Override
    public void onAnimationEvent(int id,float b,String name){
        facingDirection = -facingDirection;
    }
    @Override
    public void idle() {

    }
    @Override
    public boolean onCollide(GameObject other) {
        // Rolling into a hostile object knocks it aside instead of taking the hit
        if (other.isEnemy && isRolling &&(other.typeId != 231)) {
           Enemy enemy = (Enemy) other;
           enemy.setMode(2);
            enemy.setStunned(true);
        } else {
            // While charging, touching one of these four type ids ends the charge before the
            // normal collision handling runs.
            if(animation.state == ANIM_CHARGE &&(other.typeId == 308 ||other.typeId == 327 ||other.typeId == 496 ||other.typeId == 332)){
                updateRopePosition();
            }
            super.onCollide(other);

        }

        // Returns false whichever branch ran.
        return false;
    }
    @Override
    public void update() {
        if (!isDisabled) {
            updateState();
            applyFriction();
            updateAll();
            updateBlinkTimer();
            updateComboTimer();
            if(animation.state != ANIM_CHARGE && SoundManager.isSoundPlaying(SOUND_HOLD)){
                SoundManager.stopSound(SOUND_HOLD);
            }
        }
    }
    /**
     * Counts only during ANIM_CHARGE. The timer restarts when not running and on every frame
     * touchDownFlag is set, so a held touch keeps the combo from becoming ready; comboReady stays
     * true until updateRopePosition clears it.
     */
    private void updateComboTimer() {
        if (animation.state ==  ANIM_CHARGE) {
            if(!comboTimer.isRunning() || SceneManager.touchDownFlag) {
                comboTimer.start();
            }
            if (comboTimer.update()) {
                comboReady = true;
            }
        }
    }
    @Override
    public void applyDrift() {
        if (isHurt()) {
            adjustToWall(-facingDirection);
        } else {
            adjustToWall(facingDirection);
        }
    }
    /**
     * Physics order: gravity moves y, the ground probe may snap y and tilt, then ceiling and wall
     * checks correct position before the skeleton flip and animation update. flipX is true when
     * facing +1.
     */
    private void updateAll(){
        beginUpdate();
        resetFrameFlags();
        applyGravity();
        checkGroundBelow();
        resolveCeiling();
        applyDrift();
        animation.data.skeleton.setFlipX(facingDirection == 1);
        facingRight = (facingDirection == 1);
        updateAnimation();
        updateTimers();
        super.postUpdate();
        endUpdate();
    }
    @Override
    protected void applyGravity() {
        // No gravity while paused or after a death-zone touch, so the pet stays where it died.
        if (isPaused || touchedDeathZone) return;
        // velocity.y is scaled by gravityScale twice, once on gain and once on apply: at scale 1.5
        // a frame adds 0.75 and then moves 1.5 times the capped velocity.
        velocity.y += 0.5f * gravityScale;
        if (velocity.y > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }
        position.y += velocity.y * gravityScale;
    }
    @Override
    protected void attachToGround(TerrainArea surface, float xHint) {
        surface.active = true;
        currentGround = surface;
        snapToSurface(surface);
        resetIdleCounter();
    }
    /**
     * The intersections are read as pairs: even indices are candidate surface heights and odd ones
     * their angles. The pair whose height is nearest a point one third of the collider height
     * below position.y is chosen.
     */
    private void snapToSurface(TerrainArea surface) {
        float[] intersections = surface.intersectionAnglesAtX(surface.pivotX);
        float closestPoint = position.y + collider.getHeight() / 3.0f;
        float bestIndex = 0;
        float minDiff = Math.abs(closestPoint - intersections[0]);
        for (int k = 2; k < intersections.length; k += 2) {
            float diff = Math.abs(closestPoint - intersections[k]);
            if (diff < minDiff) {
                minDiff = diff;
                bestIndex = k;
            }
        }

        baseOffsetX = intersections[(int) bestIndex + 1];
        // Angles beyond 60 degrees either way leave angle and y unchanged, so such surfaces are
        // not snapped onto.
        if (Math.abs(baseOffsetX) > 60) return;


        // The angle is mirrored when facing left, and shifted by -360 when more than 180 away from
        // the current angle before lerping.
        baseOffsetX = (facingDirection == 1) ? baseOffsetX : -baseOffsetX;
        if (Math.abs(angle - baseOffsetX) > 180) {
            baseOffsetX -= 360;
        }

        // angle lerps toward the target with factor 0.23. y is set so the collider centre sits
        // half its height above the chosen surface height, rounded up to a whole unit.
        angle = GeometryUtils.lerp(angle, baseOffsetX, 0.23f);
        position.y = (float) Math.ceil(intersections[(int) bestIndex] - collider.getHeight() / 2.0f);
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 position) {
        renderSprites(polyBatch, position);
    }
    /**
     * Input is ignored while hurt, while a dodge plays (clampToScreen only tests ANIM_DODGE) or
     * with a jump pending. secondModeActive is handled before firstModeActive, and both may run in
     * one frame.
     */
    private void handleInput() {
        if (isHurt() || clampToScreen() || pendingJump) return;

        if (SceneManager.secondModeActive) {
            handleRightInput();
        }

        if (SceneManager.firstModeActive) {
            handleLeftInput();
        }
    }
    /**
     * Input matching the current facing (-1 here) acts in place: grounded and charging it queues a
     * jump and releases, grounded without a roll it dodges, and in the air it turns to +1 and
     * drops the charge. Input the other way, when not rolling, sets speed 4 on the ground or 6 in
     * the air and faces +1.
     */
    private void handleLeftInput() {
        if (facingDirection == -1) {
            if (grounded) {
                if (isRolling) {
                    if (animation.state == ANIM_CHARGE) {
                        pendingJump = true;
                        updateRopePosition();
                    }
                } else {
                    startDodge();
                }
            } else {
                facingDirection = 1;
                clearCharge();
            }
        } else {
            if (!isRolling) {
                if (grounded) {
                    updateInput();
                } else {
                    triggerSpecial();
                }
                facingDirection = 1;
            }
        }
    }
    /**
     * Mirror of handleLeftInput with directions swapped; unlike it, turning while not rolling also
     * calls clearCharge.
     */
    private void handleRightInput() {
        if (facingDirection == 1) {
            if (grounded) {
                if (isRolling) {
                    if (animation.state == ANIM_CHARGE) {
                        pendingJump = true;
                        updateRopePosition();
                    }
                } else {
                    startDodge();
                }
            } else {
                facingDirection = -1;
                clearCharge();
            }
        } else {
            if (!isRolling) {
                if (grounded) {
                    updateInput();
                } else {
                    triggerSpecial();
                }
                facingDirection = -1;
                clearCharge();
            }
        }
    }
    /**
     * Ends a charge. On the ground it plays ANIM_RELEASE, whose completion leads to idle or a
     * pending dodge; in the air it only clears the roll flag. It also lowers jumpSpeed to 11 and
     * resets the combo, so the next charge must wait for comboTimer again.
     */
    protected void updateRopePosition() {
        if (grounded) {
            SoundManager.playSound(SOUND_RELEASE);
            animation.setState(ANIM_RELEASE, true, 1);
        } else {
            clearCharge();
        }
        stopEffect();
        jumpSpeed = 11;
        comboReady = false;
        comboTimer.stop();
    }

    protected void startDodge() {
        animation.setState(ANIM_DODGE, true, 1);
    }

    /**
     * Only reports whether a dodge is playing; handleInput uses it to block input.
     */
    protected boolean clampToScreen() {
        return animation.state == ANIM_DODGE;
    }
    /**
     * Walk, air and sprint speeds (4, 6, 8) scale with the cosine of slopeAngle; at 60 degrees
     * updateInput gives 4 × 0.5 = 2. The sign comes from facingDirection in applyFriction.
     */
    public void updateInput() {
        velocity.x = 4* GeometryUtils.cosDegrees(slopeAngle);
    }
    public void triggerSpecial() {
        velocity.x = 6 * GeometryUtils.cosDegrees(slopeAngle);
    }
    public void setSprintSpeed() {
        velocity.x = 8* GeometryUtils.cosDegrees(slopeAngle);
    }
    /**
     * Dead or spawning pets skip state changes and input; hurt pets only slide with drag and take
     * no input. On the ground the checks run in priority order: landing from an airborne state,
     * moving outside dodge, land and release, cooldown expiry starting a strike from idle, and
     * otherwise idle unless a strike, dodge, landing or release is still playing. In the air only
     * a positive velocity.y, a fall, starts the jump animation.
     */
    public void updateState() {
        if (isDead() || isSpawning()) return;
        if(isHurt()){
            applyDrag();
        }else {
            if (grounded) {
                resetIdleCounter();

                if (isAirborneState()) {
                    if (isRolling) {
                        tryStartCombo();
                    } else {
                        startLanding();
                    }
                } else if (velocity.x != 0 && animation.state != ANIM_DODGE && animation.state != ANIM_LAND &&  animation.state != ANIM_RELEASE ) {
                    if (isRolling) {
                        tryStartCombo();
                    } else {
                        startBrake();
                    }
                } else if (cooldownTimer.update()) {
                    if (animation.state == ANIM_IDLE) startAttack();
                } else if (animation.state != ANIM_STRIKE && animation.state != ANIM_DODGE && animation.state != ANIM_LAND &&  animation.state != ANIM_RELEASE) {
                    startIdle();
                }
            } else {
                if (!grounded && velocity.y > 0) {
                    startJump();
                }
            }
            handleInput();
        }

    }
    private void startLanding() {
        velocity.x= 0;
        animation.setState(ANIM_LAND, false, 1);
    }
    public void startAttack() {
        animation.setState(ANIM_STRIKE, true, 3);
    }

    public void startBrake() {
        animation.setState(ANIM_FALL, false, -1);
    }
    protected boolean isHurt() {
        return animation.state == ANIM_HURT;
    }

    /**
     * Starts or keeps a charge only when grounded and not in ANIM_RELEASE or ANIM_DODGE, and
     * raises gravityScale to 1.5.
     */
    private void tryStartCombo() {
        if (animation.state != ANIM_RELEASE
                && (grounded || !(velocity.y > 0) || animation.state == ANIM_JUMP_START) && grounded
                && animation.state != ANIM_DODGE) {
            gravityScale = 1.5f;
            startCharge();
        }
    }
    /**
     * Guarded so the hold sound and state are set once per charge, not restarted each frame by
     * tryStartCombo.
     */
    public void startCharge(){
        if(animation.state != ANIM_CHARGE ) {
            SoundManager.playSound(SOUND_HOLD);
            animation.setState(ANIM_CHARGE, false, -1);
        }
    }
    /**
     * Ignored while already in a jump phase, dodging or landing. Falling during a release cancels
     * the charge and any pending jump, and angle resets to 0 so the pet is level in the air.
     */
    protected void startJump() {
        if (animation.state == ANIM_JUMP_START || animation.state == ANIM_JUMP_AIR || animation.state == ANIM_DODGE || animation.state == ANIM_LAND) return;
        if (animation.state == ANIM_RELEASE) {
            clearCharge();
            pendingJump = false;
        }
        angle = 0;
        SoundManager.stopSound(SOUND_JUMP);
        animation.setState(ANIM_JUMP_START, false, 1);
    }
    protected void startIdle() {
        if (animation.state != ANIM_IDLE)
            animation.setState(ANIM_IDLE, false, -1);
    }
    @Override
    public void deallocate() {
        cooldownTimer.stop();
    }
    @Override
    public void onHoldInput() {
        if (!isDead() && !isSpawning() && !isPaused && !ActivationTrigger.triggeredAny
                && (idleFrames < 2 && !isDead() || isHanging || hitSpikes)) {
            setActive(false);
            idleFrames++;
        }
    }
    @Override
    public void setActive(boolean isEnemy) {
        if (grounded) hurtTimer.start();
        if (isHanging) {
            velocity.y = -8;
        } else if (!isEnemy) {
            velocity.y = -jumpSpeed;
        } else {
            velocity.y = -16;
        }
        stopEffect();
        SoundManager.playSound(SOUND_LAUNCH);
        angle = 0;
        animation.setState(ANIM_JUMP_UP, true, 1);
        grounded = false;
        pendingJump = false;
    }
    @Override
    public void onReleaseInput() {
        if (ActivationTrigger.triggeredAny) {
            for (int k = 0; k < activeObjects.size(); k++) {
                GameObject g = activeObjects.get(k);
                if (!g.isTriggerOwner) continue;
                ActivationTrigger at = (ActivationTrigger) g;
                if (at.isComplete()) at.triggerSensor();
                return;
            }
        }

        if(isDead() || isSpawning()) return;

        if (!isRolling && !isDead() && grounded) {
            startCharging();
        } else if (isRolling && comboReady) {
            clearCharge();
            if (animation.state == ANIM_CHARGE) {
                updateRopePosition();
            }

        }
    }
    /**
     * Clears the roll flag and hold sound but leaves the animation state; callers pair it with
     * updateRopePosition when the state is ANIM_CHARGE.
     */
    public void clearCharge(){
        isRolling = false;
        SoundManager.stopSound(SOUND_HOLD);
    }
    protected void startCharging() {
        isRolling = true;
        setSprintSpeed();
        jumpSpeed = 12;
        startCharge();
    }
    /**
     * Skipped while hurt, since applyDrag moves the pet then, and while dead. A roll keeps its
     * speed; otherwise speed decays. velocity.x holds a magnitude and facingDirection supplies the
     * sign.
     */
    protected void applyFriction() {
        if (isHurt() || isDead()) return;

        if (!isRolling) {
            velocity.x = lerpVelocity(velocity.x);
        }

        position.x += velocity.x * facingDirection;
    }

    private float lerpVelocity(float current) {
        return grounded
                ? GeometryUtils.lerpDeadzone(current, 0.03f)
                : GeometryUtils.moveTowards(current, 0f, 0.1f);
    }
    @Override
    public void startHitAction(GameObject other) {
        if (movementState == 1 || movementState == 3 || movementState == 2 || animation.state == ANIM_DEATH || isInvulnerable){
            return;
        }

        SoundManager.playSound(SOUND_HIT);
        takeHit(other);
        other.onPlayerHit();
        beginStun();
    }
    /**
     * Knockback faces the pet toward the attacker, then sets velocity.x to -facingDirection × 5.
     * With the attacker on the left, facing becomes -1, velocity.x becomes 5, and applyDrag pushes
     * the pet right, away from it.
     */
    protected void takeHit(GameObject other){
        health -= other.damage;
        if (health > 0) {
            animation.setState(ANIM_HURT, true, 1);
            int direction;
            if (other != null) {
                direction = (position.x > other.position.x) ? -1 : 1;
                facingDirection = direction;
            }
        } else {
            die();
        }
        clearCharge();
        stopEffect();
        velocity.x = -facingDirection * 5;
    }

    protected void stopEffect() {
        SoundManager.stopSound(SOUND_HOLD);
    }

    /**
     * Death-zone deaths outside the bonus area skip the death animation, queue transition 4 and
     * zero the main player's health. All other deaths play ANIM_DEATH once, guarded so the sound
     * does not repeat.
     */
    protected void die() {
        if(touchedDeathZone && !CameraManager.isBonusAreaActive()) {
            GameplayView.queueTransition(4);
            GameplayView.player.health = 0;
            touchedDeathZone = false;
        }else {
            health = 0;
            if (animation.state != ANIM_DEATH){
                SoundManager.playSound(SOUND_DEATH);
                animation.setState(ANIM_DEATH, true, 1);
            }
        }
    }
    @Override
    public void releaseGrip() {
        die();
    }
    public boolean isDead() {
        return animation.state == ANIM_DEATH;
    }
    public boolean isSpawning() {
        return animation.state == ANIM_SPAWN;
    }
    /**
     * Unlike applyFriction, velocity.x is added without facingDirection, so the sign set by
     * takeHit gives the direction.
     */
    protected void applyDrag() {
        velocity.x = GeometryUtils.lerpDeadzone(velocity.x, 0.05f);
        position.x += velocity.x;
    }
    @Override
    public void setupCollisionPairs(){
        animation.data.setMixTime(ANIM_JUMP_START, ANIM_IDLE, 0.002f);
        animation.data.setMixTime(ANIM_FALL, ANIM_IDLE, 0.005f);
        animation.data.setMixTime(ANIM_FALL, ANIM_CHARGE, 0.004f);
        animation.data.setMixTime(ANIM_CHARGE, ANIM_RELEASE, 0.004f);
        animation.data.setMixTime(ANIM_RELEASE, ANIM_IDLE, 0.004f);
        animation.data.setMixTime(ANIM_STRIKE, ANIM_IDLE, 0.004f);
        animation.data.setMixTime(ANIM_IDLE, ANIM_STRIKE, 0.004f);
        animation.data.setMixTime(ANIM_DODGE, ANIM_JUMP_START, 0.004f);
        animation.data.setMixTime(ANIM_DODGE, ANIM_JUMP_AIR, 0.004f);
        animation.data.setMixTime(ANIM_JUMP_UP, ANIM_JUMP_START, 0.04f);
        animation.data.setMixTime(ANIM_LAND, ANIM_FALL, 0.0001f);
        animation.data.setMixTime(ANIM_JUMP_START, ANIM_JUMP_AIR, 0.003f);
        animation.data.setMixTime(ANIM_DODGE, ANIM_FALL, 0.004f);
        animation.data.setMixTime(ANIM_FALL, ANIM_DODGE, 0.004f);

    }
    public static BullianPet getInstance() {
        if (instance2 == null) instance2 = new BullianPet();
        return instance2;
    }
    @Override
    protected void adjustToWall(float direction) {
        float boxX = position.x + (collider.getWidth() / 2.0f + velocity.x) * direction;
        TerrainArea surface = GameplayView.map.findColliderAt(boxX, position.y);
        if (surface == null) {
            float offsetY = position.y + collider.getHeight() * 0.3f;
            float dummyY = position.y - collider.getHeight() * 0.3f;
            float angledX1 = GeometryUtils.rotateY(position.x, position.y, boxX, dummyY, -baseOffsetX * direction);
            float angledX2 = GeometryUtils.rotateY(position.x, position.y, boxX, offsetY, -baseOffsetX * direction);
            baseOffsetX = 0;
            if (surface == null) {
                surface = GameplayView.map.findColliderAt(boxX, angledX2);
            }
            if (surface == null) {
                surface = GameplayView.map.findColliderAt(boxX, angledX1);
            }
            if (surface == null) {
                boxX = position.x + (collider.getWidth() / 2.0f + (velocity.x / 2.0f)) * direction;
                surface = GameplayView.map.findColliderAt(boxX, position.y);
            }
        }
        if (surface == null || touchedDeathZone) return;
        if (surface.ignoreTopAndSide || surface == null || touchedDeathZone || isStunned) return;

        if (surface.secretArea) {
            hitHazard = true;
            surface.resolveSecretArea();
            return;
        }
        if (surface.mudSwap || surface.secretArea) return;
        float[] intersections = surface.intersectionAnglesAtY(surface.pivotY);
        int index = findNearestIndex(intersections, boxX);

        float wallX = intersections[index];
        float wallAngle = intersections[index + 1] * direction;
        // Wall angles between -45 and 0, after multiplying by direction, do not block.
        if (wallAngle < 0 && wallAngle > -45) return;
        // Blocking puts the collider edge on wallX, e.g. wallX 100, width 20 and direction 1 give
        // x 90; horizontal motion stops and any charge ends.
        position.x = wallX - ((collider.getWidth() / 2.0f) * direction);
        velocity.x = 0;
        if (isRolling) {
            clearCharge();
            if (animation.state == ANIM_CHARGE) {
                updateRopePosition();
            }
        }
    }
    public boolean isAirborneState() {
        return animation.state == ANIM_JUMP_AIR || animation.state == ANIM_JUMP_UP || animation.state == ANIM_JUMP_START;
    }
    @Override
    protected void checkGroundBelow() {
        // Probes at the collider's bottom edge (position.y plus half its height), centre first,
        // then ±0.3 widths only when not moving up.
        float checkY = position.y + (collider.getHeight() / 2.0f);
        TerrainArea surface = GameplayView.map.findColliderAt(position.x + (collider.getWidth() * 0f) * facingDirection, checkY);
        if (touchedDeathZone) return;
        if (velocity.y >= 0) {
            float leftBox = position.x + (collider.getWidth() * 0.3f);
            float rightBox = position.x - (collider.getWidth() * 0.3f);
            // On tilts over 20 degrees, the side probes collapse onto the centre.
            if(Math.abs(angle) > 20) {
                rightBox = position.x;
                leftBox = position.x;
            }
            if (surface == null) surface = GameplayView.map.findColliderAt(leftBox, checkY);
            if (surface == null) surface = GameplayView.map.findColliderAt(rightBox, checkY);
        }

        // Death colliders kill once per touch, hurt colliders stun, and other surfaces go to
        // handleTerrainContact. With no surface, gravityScale returns to 1 and the charge sound
        // stops.
        if (surface != null) {
            if (surface.secretArea) return;
            if (surface.ignorePlayer) return;

            if (surface.deathCollider) {
                if (!touchedDeathZone) {
                    touchedDeathZone = true;
                    die();
                }
            } else if (surface.hurtCollider) {
                if(!isStunned){
                    isStunned = true;
                }
            } else {
                handleTerrainContact(surface);
            }
        } else if (surface == null) {
            Player.gravityScale = 1f;
            if (animation.state == ANIM_CHARGE) {
                SoundManager.stopSound(SOUND_HOLD);
            }
        }
        // While hanging and falling, gravityScale lerps toward 0.05 with factor 0.2, otherwise it
        // is reset to 1.
        if (isHanging) {
            idleFrames = 1;
            if (velocity.y > 0) {
                Player.gravityScale = GeometryUtils.lerp(Player.gravityScale, 0.05f, 0.2f);
            } else {
                Player.gravityScale = 1f;
            }
        } else {
            // A grounded pet that has not collided is reattached to the surface and given downward
            // velocity 5. Tilts beyond 20 degrees raise gravityScale to 1.5.
            if(!hasCollided && grounded){
                gravityScale = 1;
                moveMultiplier = 1;
                attachToGround(surface, checkY);
                velocity.y = 5;
            }
            if (Math.abs(angle) > 20) {
                gravityScale = 1.5f;
            }
        }
    }
    @Override
    public boolean isInSpecialAnim() {
        return animation.state == ANIM_DEATH;
    }

    /**
     * Increments only while at most 6, so the cap is 7, and stores the value as a string under
     * HP_PET_BULLIAN. Existing pets keep their health, since the constructor reads it only once.
     */
    public static void increaseHp() {
        if (petBullianHp <= 6) {
            petBullianHp++;
            Preferences.save("HP_PET_BULLIAN", String.valueOf(petBullianHp));
        }else {
            Logger.log("Max Limit reached");
        }
    }
    @Override
    public void applySkinColor() {
        if (tint != null) {
            hideSlotsExcept(new String[]{"__leaf", "__leaf2", "__leaf3", "__leaf4", "__belt", "__noseOranament","__horn", "__horn2", "cap", "cap2"});
        }
    }
    /**
     * Stores the flag as the string form of the boolean.
     */
    public static void markWalkOnSpike() {
        bullianWalkOnSpike = true;
        Preferences.save("bullian_walk_on_spike", bullianWalkOnSpike + "");
    }
}
