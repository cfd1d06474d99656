/*
 * Base movement state: each update clears the target speed, lets mode input set direction and a
 * slope-scaled speed, then eases velocity.x toward it and moves position.x by velocity times
 * facingDirection and moveMultiplier. Without input the speed decays; update returns null.
 */
package com.taltavik.newgameproject.playerstate;

import com.taltavik.core.GeometryUtils;
import com.taltavik.newgameproject.SceneManager;

public abstract class PetMovementState extends PlayerState {
	public float targetSpeed;
	public float damping = 0.05f;
	@Override
	public PlayerState update() {
		resetTargetSpeed();
		handleInput();
		applyVelocity();
		return null;
	}
	public void resetTargetSpeed() {
		targetSpeed = 0f;
	}
	protected void applyVelocity() {
		player.velocity.x = computeVelocity(targetSpeed);
		player.position.x += player.velocity.x * Player.facingDirection * Player.moveMultiplier;
	}
	public float computeVelocity(float param) {
		return param == 0
				? GeometryUtils.lerpDeadzone(player.velocity.x, damping)
				: GeometryUtils.lerp(player.velocity.x, param, damping);
	}
	/**
	 * When both modes are active, firstModeActive runs last and wins, leaving facing at +1.
	 */
	protected void handleInput() {
		if (SceneManager.secondModeActive) {
			Player.facingRight = false;
			Player.facingDirection = -1;
			updateTargetSpeed();
		}

		if (SceneManager.firstModeActive) {
			Player.facingRight = true;
			Player.facingDirection = 1;
			updateTargetSpeed();
		}
	}
	public void updateTargetSpeed() {
		targetSpeed =  Player.phase * GeometryUtils.cosDegrees(player.slopeAngle);
	}
}
