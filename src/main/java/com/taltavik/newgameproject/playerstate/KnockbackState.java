/*
 * Fires the player out of a cannon and flies them along a ballistic arc. enter reads the cannon's
 * angle, fire speed, tip position, scale and gravity-off time. It splits the speed into a
 * horizontal knockbackSpeed and a vertical velocity and places the player at the tip. update moves
 * the player, lets two scene mode flags steer the horizontal speed, and applies gravity only once
 * the optional gravity-off timer has ended. A hit through onDamage sets hasLanded, which freezes
 * that motion until the hit animation's event clears it. nextState picks game over or landing, and
 * onTransition uses DeathState's static flags to queue a level transition.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;

public class KnockbackState extends PlayerState {
    /**
     * Cannon set through setPlayer; DeathState.nextState sets it just before switching here.
     */
    protected static CoconutCannon player3;
    private static float speedFactor = 0.2f;
    private static KnockbackState instance = null;
    /**
     * Horizontal speed per frame, kept apart from player.velocity.x; its sign sets the facing
     * direction.
     */
    private float knockbackSpeed;
    private FrameTimer timer;
    private boolean hasLanded;
    /**
     * Multiplies both movement axes and gravity; reset to 1 once the player starts descending.
     */
    private float speedScale = 1.0f;

    public KnockbackState() {
        this.stateId = 923;
    }

    @Override
    public void enter(int enteringDirects) {
        player.isBlinking = false;
        player.grounded = false;
        // Java's % keeps the sign, so a negative angle stays negative; the cosine and sine results
        // are unaffected.
        float angle = player3.getAngle() % 360.0f;
        float velocityMagnitude = player3.getFireVelocity();
        Vector3 tipPosition = player3.getTipPosition();
        this.speedScale = player3.getScale();
        // The timer stays null unless the cannon has a nonzero gravity-off time, so gravity can
        // apply from the first frame.
        this.timer = null;
        float gravityDelay = player3.getGravityOffDuration();
        if (gravityDelay != 0.0f) {
            this.timer = new FrameTimer(gravityDelay);
            this.timer.start();
        }
        float cosAngle = GeometryUtils.cosDegrees(angle);
        // The sine is negated because y grows downward here (gravity adds to y). Example: angle
        // 90, speed 10 gives knockbackSpeed 0 and velocity.y -10, straight up.
        float sinAngle = -GeometryUtils.sinDegrees(angle);
        this.knockbackSpeed = velocityMagnitude * cosAngle;
        player.velocity.y = sinAngle * velocityMagnitude;
        player.animation.data.setTimeScale(1.3f);
        player.animation.setState(AnimIds.airBallAnim, true, -1);
        SoundManager.playSound(AnimIds.cannonShootSound.intValue());
        Player.isPaused = true;
        player.position.x = tipPosition.x;
        player.position.y = tipPosition.y;
    }

    @Override
    public PlayerState update() {
        if (!hasLanded) {
            applyInput();
            // A knockbackSpeed of 6 with speedScale 1.5 moves the player 9 units this frame.
            player.position.x += knockbackSpeed * speedScale;
            player.position.y += player.velocity.y * speedScale;
            if (timer != null) {
                if (timer.update()) {
                    timer = null;
                }
            } else {
                // Gravity adds 0.5 times the scale each frame, capped at Player.maxFallSpeed.
                player.velocity.y += 0.5f * speedScale;
                if (player.velocity.y > Player.maxFallSpeed * 1.0f) {
                    player.velocity.y = Player.maxFallSpeed * 1.0f;
                }
            }
            // Once the player is falling, speeds and gravity drop back to their unscaled values.
            if (player.velocity.y > 0.0f) {
                speedScale = 1.0f;
            }
            Player.facingDirection = GeometryUtils.signOf(knockbackSpeed);
        }
        // This runs even after a hit, so the sound stops whenever the ball animation has been
        // replaced.
        if (player.animation.state != AnimIds.airBallAnim && SoundManager.isSoundPlaying(AnimIds.cannonShootSound.intValue())) {
            SoundManager.stopSound(AnimIds.cannonShootSound.intValue()); // stop the shoot sound once the ball animation is no longer playing
        }
        return nextState();
    }

    @Override
    public void exit() {
        SoundManager.stopSound(AnimIds.cannonShootSound.intValue());
        hasLanded = false;
        Player.isPaused = false;
        speedFactor = 0.2f;
        player.animation.data.setTimeScale(1.0f);
    }

    @Override
    public void onTransition(PlayerState playerState) {
        // The state id 922 check ignores going back into a cannon. On water levels transition 2 is
        // queued and the flag is left set; elsewhere, a living player gets transition 1 at
        // DeathState.savedIndex and the flag is cleared.
        if (DeathState.transitioning && playerState.stateId != 922) {
            if (LevelManager.levelType == LevelType.Water) {
                GameplayView.queueTransition(2);
            } else if (Player.getInstance().health > 0) {
                GameplayView.queueTransitionAt(1, DeathState.savedIndex);
                DeathState.transitioning = false;
            }
        }
    }

    private void applyInput() {
        // The first mode speeds up rightward and the second leftward, by 0.5 times the scale,
        // clamped to ±Player.phase; e.g. phase 8, speed 7.8, scale 1 gives 8.3, clamped to 8. With
        // both flags set, the two changes cancel.
        if (SceneManager.firstModeActive) {
            this.knockbackSpeed += this.speedScale * 0.5f;
            if (this.knockbackSpeed > Player.phase) {
                this.knockbackSpeed = Player.phase;
            }
        }
        if (SceneManager.secondModeActive) {
            this.knockbackSpeed -= this.speedScale * 0.5f;
            if (this.knockbackSpeed < (-Player.phase)) {
                this.knockbackSpeed = -Player.phase;
            }
        }
    }

    @Override
    public void onEvent(int eventType) {
        // The end of the hit animation resumes flight motion and restores the ball animation.
        if (eventType == AnimIds.airBallHitAnim) {
            this.hasLanded = false;
            player.animation.setState(AnimIds.airBallAnim, false, -1);
        }
    }

    public PlayerState nextState() {
        // Health is checked first, so a hit that empties health goes to game over even if the
        // player is grounded.
        return player.health <= 0 ? GameOverState2.getInstance() : player.grounded ? LandState2.getInstance() : null;
    }

    public static void setPlayer(CoconutCannon cannon) {
        player3 = cannon;
    }

    /**
     * Freezes the flight motion and plays the hit animation. A null other deals no damage, and the
     * hurt sound plays only while health stays above zero.
     */
    public void onDamage(GameObject other) {
        this.hasLanded = true;
        player.animation.setState(AnimIds.airBallHitAnim, false, 1);
        if (other != null) {
            player.health -= other.damage;
        }
        if (player.health > 0) {
            SoundManager.playSound(AnimIds.hurtSound.intValue());
        }
    }

    public static void reset() {
        speedFactor = 0.2f;
        player3 = null;
        instance = null;
    }

    public static KnockbackState getInstance() {
        if (instance == null) {
            instance = new KnockbackState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
