/*
 * Launches the player off a rope: setTarget stores the rope and bone, enter derives a direction
 * from the rope's swing and calls launch, and update hands over to WaitState once the player
 * starts moving down. Input handling and target-speed updates are overridden to do nothing, so the
 * launch speed is kept until the state ends. exit clears the stored rope and bone, so setTarget
 * must run again before each entry.
 */
package com.taltavik.newgameproject.playerstate;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GeometryUtils;
import com.taltavik.debug.Logger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Rope;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;

public class JumpState extends PetMovementState {

    private static Rope target;
    private static Bone jumpBone;
    private static JumpState instance = null;

    public JumpState() {
        this.stateId = 912;
    }

    @Override
    public void exit() {
        target = null;
        jumpBone = null;
    }

    @Override
    public void enter(int fromStateId) {
        // target must be set before enter, since swingDirection is called on it.
        int direction = GeometryUtils.signOf(target.swingDirection(jumpBone));
        float jumpSpeed = 1.5f * 4;
        float jumpHeight = 10.0f;

        int directionCode = 0;
        if (SceneManager.secondModeActive) {
            directionCode = -1;
        }
        // firstModeActive is checked last, so it wins when both modes are on; the mode only
        // changes facing, not the sign of the launch speed.
        if (SceneManager.firstModeActive) {
            directionCode = 1;
        }

        int finalDirection = directionCode != 0 ? directionCode : direction;
        // Example: a swing direction of -1 gives a horizontal speed of -6 and a vertical speed of
        // 10.
        launch(direction * jumpSpeed, jumpHeight, finalDirection);

        Logger.log("jumpVelX: " + (direction * jumpSpeed));
        SoundManager.playSound(AnimIds.SND_JUMP.intValue());
    }

    private void launch(float horizontalSpeed, float verticalSpeed, int direction) {
        player.animation.setState(AnimIds.JUMP_MULTI_B, true, 1);
        // Only the magnitude is stored, so targetSpeed is 6 either way; velocity.y becomes -10.
        this.targetSpeed = Math.abs(horizontalSpeed);
        player.velocity.y = -Math.abs(verticalSpeed);

        Player.facingDirection = direction;
        Player.facingRight = (direction == 1);
        this.damping = 1.0f;
    }

    @Override
    public PlayerState update() {
        PlayerState next = super.update();
        return next != null ? next : this.nextAirState();
    }

    public PlayerState nextAirState() {
        // Positive y velocity means the rise of the jump is over.
        return player.velocity.y > 0.0f ? WaitState.getInstance() : null;
    }

    @Override
    public void updateTargetSpeed() {
        // Do nothing
    }

    @Override
    public float computeVelocity(float deltaTime) {
        return GeometryUtils.moveTowards(player.velocity.x, deltaTime, this.damping);
    }

    @Override
    public void resetTargetSpeed() {
        // Do nothing
    }

    @Override
    protected void handleInput() {
        // Do nothing
    }

    public static void setTarget(Rope rope, Bone bone) {
        target = rope;
        jumpBone = bone;
    }

    public static void reset() {
        target = null;
        jumpBone = null;
        instance = null;
    }

    public static JumpState getInstance() {
        if (instance == null) {
            instance = new JumpState();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
