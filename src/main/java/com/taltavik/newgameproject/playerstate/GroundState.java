/*
 * Flies the player out of a cannon using MoveState's movement. enter turns off blinking and
 * grounding, speeds the animation to 1.3 and plays the shoot sound. applyVelocity only calls
 * moveStep, and the emptied handleInput and updateTargetSpeed stop the player from steering. Once
 * the parent update returns no state, update stops the shoot sound after the ball animation ends
 * and asks startMovement whether the flight is over. setTarget must receive a CoconutCannon,
 * because startMovement casts the target to that type.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GameObject;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.SoundManager;

public class GroundState extends MoveState {
    private static GroundState instance = null;

    private GroundState() {
        this.stateId = 920;
    }

    @Override 
    public void enter(int direction) {
        super.enter(direction);
        player.isBlinking = false;
        player.grounded = false;
        this.active = true;
        player.animation.data.setTimeScale(1.3f);
        SoundManager.playSound(AnimIds.cannonShootSound.intValue());
    }

    @Override
    protected void applyVelocity()
    {
        this.moveStep();
    }

    @Override
    public PlayerState update() {
        // A state returned by MoveState takes priority; the flight checks below run only when it
        // returns null.
        PlayerState playerState = super.update();
        if (playerState == null) {
            if (player.animation.state != AnimIds.airBallAnim && SoundManager.isSoundPlaying(AnimIds.cannonShootSound.intValue())) {
                SoundManager.stopSound(AnimIds.cannonShootSound.intValue());
            }
            playerState = startMovement();
        }
        return playerState;
    }

    @Override
    protected void handleInput()
    {
    }

    @Override
    public void updateTargetSpeed(){
    }

    public PlayerState startMovement() {
        PlayerState playerState = null;
        // The player goes idle only when the cannon has stopped shooting and both velocity
        // components are exactly zero. Failing that, a slope zeroes the velocity and sends the
        // player to FallState; otherwise null keeps the flight going.
        if (!((CoconutCannon) target).isShooting() && player.velocity.y == 0.0f && player.velocity.x == 0.0f) {
            playerState = IdleState.getInstance();
        } else if (player.isOnSlope) {
            player.velocity.x = 0.0f;
            player.velocity.y = 0.0f;
            playerState = FallState.getInstance();
        }
        return playerState;
    }

    public static void setTarget(GameObject target2) {
        target = target2;
    }

    public static GroundState getInstance() {
        if (instance == null) {
            instance = new GroundState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
