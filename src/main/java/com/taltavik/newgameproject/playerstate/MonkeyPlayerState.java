/*
 * Drives a monkey pet in bonus mode with three health points, kept as a lazily built singleton in
 * instance3. Each update, unless disabled, chooses an animation in updateState, applies friction,
 * then runs the movement pipeline in updateUpdate and the blink timer. Finished animations chain
 * into the next: a turn or a non-fatal hit resumes charging once initialized is set, or idles
 * before that, while a fatal hit costs a life and reports the death. initialized is set once, by
 * the first press or release or by either input mode becoming active, and cleared again by reset.
 */
package com.taltavik.newgameproject.playerstate;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.RollingBoulder;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.enemies.Enemy;

public class MonkeyPlayerState extends BullianPet {

    private static final FrameTimer cooldownTimer2 = new FrameTimer(10f);

    public static MonkeyPlayerState instance3 = null;

    private boolean initialized;

    public MonkeyPlayerState() {
        isInBonusMode = true;
        velocity.x = 0f;
        startIdle();
        initialized = false;
        health = 3;
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == AnimIds.MONKEY_HIT) {
            // die() clears active before playing this animation. A false value here means the
            // hit was fatal, so a life is lost and the pet ends.
            if (!active) {
                Player.lives--;
                handleInput();
            } else if (initialized) {
                startCharging();
            } else {
                startIdle();
            }
        } else if (animId == AnimIds.MONKEY_LAND) {
            startIdle();
        } else if (animId == AnimIds.MONKEY_JUMP_PEAK) {
            animation.setState(AnimIds.MONKEY_FALL, false, -1);
        } else if (animId == AnimIds.MONKEY_TURN) {
            if (initialized) {
                startCharging();
            } else {
                startIdle();
            }
        }
    }

    @Override
    public void applyDrift() {
        adjustToWall(facingDirection);
    }

    @Override
    protected void adjustToWall(float floatSignal) {
        // Probes just past the collider's leading edge, half its width plus this frame's x speed
        // in the facing direction; e.g. x 100, width 40, speed 5 and facing 1 probe x 125.
        float newX = position.x + (collider.getWidth() / 2f + velocity.x) * floatSignal;
        TerrainArea tileMapArea = GameplayView.map.findColliderAt(newX, position.y);
        if (tileMapArea == null) {
            // When the direct probe misses, two points 30 percent of the height off centre, tilted
            // by -baseOffsetX through rotateY, are tried in turn, then a probe using half the
            // speed; baseOffsetX is consumed here and reset to 0.
            float lowerY = position.y + collider.getHeight() * 0.3f;
            float upperY = position.y - collider.getHeight() * 0.3f;
            float lowerYNewSlide = GeometryUtils.rotateY(position.x, position.y, newX, upperY, -baseOffsetX * floatSignal);
            float upperYNewSlide = GeometryUtils.rotateY(position.x, position.y, newX, lowerY, -baseOffsetX * floatSignal);
            baseOffsetX = 0f;
            if (tileMapArea == null) {
                tileMapArea = GameplayView.map.findColliderAt(newX, upperYNewSlide);
            }
            if (tileMapArea == null) {
                tileMapArea = GameplayView.map.findColliderAt(newX, lowerYNewSlide);
            }
            if (tileMapArea == null) {
                newX = position.x + (collider.getWidth() / 2f + velocity.x / 2f) * floatSignal;
                tileMapArea = GameplayView.map.findColliderAt(newX, position.y);
            }
        }

        // No collider, a touched death zone, freezing, or a collider flagged to ignore the player
        // or its top and sides leaves the position unchanged.
        if (tileMapArea == null || touchedDeathZone || tileMapArea.ignoreTopAndSide || isFrozen || tileMapArea.ignorePlayer) {
            return;
        }

        if (tileMapArea.secretArea) {
            hitHazard = true;
            tileMapArea.resolveSecretArea();
        } else if (!tileMapArea.mudSwap && !tileMapArea.secretArea) {
            // Reads the crossing values at the collider's pivot height and the entry after the one
            // nearest the probe, so that entry must exist; a magnitude under 45 counts as a
            // walkable slope and no push-back happens.
            float[] xValues = tileMapArea.intersectionAnglesAtY(tileMapArea.pivotY);
            int xIndex = findNearestIndex(xValues, newX);
            float nearestX = xValues[xIndex];
            float nextAngleValue = xValues[xIndex + 1];
            if (Math.abs(nextAngleValue) < 45f) {
                return;
            }
            // Snaps the leading edge onto the wall: nearestX 130, width 40 and facing 1 put x at
            // 110.
            position.x = nearestX - collider.getWidth() / 2f * floatSignal;
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String data) {
    }

    @Override
    public void idle() {

    }

    @Override
    public boolean onCollide(final GameObject other) {
        // The cast relies on typeId 327 being a RollingBoulder; touching one that is chasing is
        // fatal whatever the health.
        if (other.typeId == 327 && ((RollingBoulder) other).chasing) {
            health = 0;
            die();
        } else if (other.isEnemy && isRolling && other.typeId != 231) {
            Enemy enemy = (Enemy) other;
            enemy.setMode(2);
            enemy.setStunned(true);
        } else {
            if (animation.state == AnimIds.MONKEY_ATTACK && (other.typeId == 308 || other.typeId == 327 || other.typeId == 496 || other.typeId == 332)) {
                updateRopePosition();
            }

            // Stunned monkeys skip the parent collision handling; every path returns false.
            if (!isStunned) {
                super.onCollide(other);
            }
        }
        return false;
    }

    @Override
    public void update() {
        if (!isDisabled) {
            updateState();
            applyFriction();
            updateUpdate();
            updateBlinkTimer();
        }
    }

    private void updateUpdate() {
        beginUpdate();
        resetFrameFlags();
        applyGravity();
        checkGroundBelow();
        resolveCeiling();
        applyDrift();
        // Flip and facingRight both come from facingDirection before updateAnimation, so the frame
        // uses this update's facing.
        animation.data.skeleton.setFlipX(facingDirection == 1);
        facingRight = facingDirection == 1;
        updateAnimation();
        updateTimers();
        super.postUpdate();
        endUpdate();
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {
        renderSprites(polygonSpriteBatch, cameraPosition);
    }

    private void updateAll() {
        // Either input mode becoming active starts charging the first time, the same as a press.
        if (SceneManager.secondModeActive || SceneManager.firstModeActive) {
            initializeOnce();
        }
    }

    @Override
    protected void takeHit(final GameObject other) {
        // E.g. health 3 and damage 1 leave 2 and play the hit animation, whose completion resumes
        // charging or idling; reaching 0 or below goes to die.
        health -= other.damage;
        if (health > 0) {
            animation.setState(AnimIds.MONKEY_HIT, true, 1);
        } else {
            die();
        }
        stopEffect();
    }

    @Override
    protected void die() {
        // A death zone kills at once, so the life is lost here rather than after the hit
        // animation.
        if (touchedDeathZone) {
            Player.lives--;
            active = false;
            SoundManager.playSound(AnimIds.SOUND_DEATH);
            health = 0;
            handleInput();
        } else if (active || animation.state != AnimIds.MONKEY_HIT) {
            animation.setState(AnimIds.MONKEY_HIT, true, 1);
            active = false;
            SoundManager.playSound(AnimIds.SOUND_DEATH);
            health = 0;
        }
    }

    /**
     * Ends bonus mode for the player and tells the gameplay view the player died; both death paths
     * finish here.
     */
    private void handleInput() {
        Player.isInBonusMode = false;
        GameplayView.getInstance().onPlayerDied();
    }

    @Override
    public void updateState() {
        if (isSpawning() || isDead()) {
            return;
        }
        if (isHurt()) {
            applyDrag();
        } else {
            if (grounded) {
                // Stopped on the ground with input against the facing plays the turn, which
                // resumes charging or idling when it completes.
                if (isReversing() && velocity.x == 0) {
                    animation.setState(AnimIds.MONKEY_TURN, false, 1);
                } else if (isRolling) {
                    handleLeftInput();
                }
                // Runs on every grounded frame, after the turn or roll handling.
                clearCharge();
            } else if (!grounded && velocity.y > 0) {
                startJump();
            }

            updateAll();
        }
    }

    /** True while the input asks for the way the monkey is not facing. */
    private boolean isReversing() {
        // && binds before ||, so each mode is paired with its own facing value.
        return SceneManager.firstModeActive && facingDirection == -1 || SceneManager.secondModeActive && facingDirection == 1;
    }

    private void handleLeftInput() {
        if (animation.state == AnimIds.MONKEY_RUN_START) {
            return;
        }
        // Only the grounded case acts: outside the stop animation it raises gravityScale to 1.5
        // and starts charging.
        if (grounded || !(velocity.y > 0) || animation.state == AnimIds.MONKEY_JUMP_PEAK) {
            if (grounded && animation.state != AnimIds.MONKEY_STOP) {
                gravityScale = 1.5f;
                startCharging();
            }
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onHoldInput() {
        initializeOnce();
        // Each jump here increments idleFrames, so once it reaches 2 further presses jump only
        // while invulnerable.
        if (!isSpawning() && !isDead() && !isRecoilActive && (idleFrames < 2 && !isSpawning() || isInvulnerable)) {
            setActive(false);
            idleFrames++;
        }
    }

    @Override
    public void onReleaseInput() {
        initializeOnce();
    }

    private void initializeOnce() {
        if (!initialized) {
            startCharging();
            initialized = true;
        }
    }

    @Override
    public void setActive(boolean movementPlayer) {
        if (grounded) {
            hurtTimer.start();
        }
        if (!movementPlayer) {
            // Negative y speed is the jump: false uses jumpSpeed, true a fixed 16.
            velocity.y = -jumpSpeed;
        } else {
            velocity.y = -16f;
        }
        SoundManager.playSound(AnimIds.SOUND_JUMP);
        stopEffect();
        angle = 0f;
        animation.setState(AnimIds.MONKEY_JUMP, true, 1);
        grounded = false;
        pendingJump = false;
    }

    @Override
    public void reset() {
        // Restores the values the constructor sets, after the parent reset and repositioning.
        super.reset();
        resetPosition();
        isInBonusMode = true;
        velocity.x = 0f;
        startIdle();
        initialized = false;
        health = 3;
    }

    public static void clearInstance3() {
        instance3 = null;
    }

    public static MonkeyPlayerState getInstance3() {
        if (instance3 == null) {
            instance3 = new MonkeyPlayerState();
        }
        return instance3;
    }

}
