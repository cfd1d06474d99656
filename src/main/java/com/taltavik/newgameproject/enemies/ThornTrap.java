/*
 * Runs a thorn that loops rise, idle and sink. While rising, its y is rebuilt each frame from a
 * base of the animation height plus 480 and lowered by a growing slideOffset percent of that
 * height; idle waits a fixed frame count; sinking moves it back up from the last rise position.
 * onAnimationComplete chains sink to rise and rise to idle, zeroing slideOffset each time so each
 * phase starts from its base.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class ThornTrap extends Enemy {
	public ThornTrap(final float x, final float y, final int range) {
		super(1, 1, 1, 1, 1);
		typeId = 226;
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.thornAtlas, Assets.thornSkeleton));
		animation.setState(AnimIds.THORN_RISE, true, 1);
		position = new Vector3(x, y);
		Logger.log("Thorn created ", (short) 1);
		collider = new SkeletonCollider(animation.data.skeleton);
		animation.data.setTimeScale(0.5f);
		verticalSpeed = 2f;
		speed = 2;
		syncState(animation.state);
		isFlying = false;
		isSpiky = true;
		linkAnimations();
	}

	private void linkAnimations() {
		// Near-instant blends between the chained animations.
		animation.data.setMix(AnimIds.THORN_RISE, AnimIds.THORN_IDLE, 0.01f);
		animation.data.setMix(AnimIds.THORN_IDLE, AnimIds.THORN_SINK, 0.01f);
	}

	/**
	 * Holds the last y reached while rising, the start point for sinking.
	 */
	float lastX;
	float slideOffset = 0;

	@Override
	public void onAnimationComplete(final int animationId) {
		if (animationId == AnimIds.THORN_SINK) {
			animation.setState(AnimIds.THORN_RISE, true, 1);
			slideOffset = 0;
		}
		if (animationId == AnimIds.THORN_RISE) {
			animation.setState(AnimIds.THORN_IDLE, true, -1);
			slideOffset = 0;
		}
	}

	@Override
	public void onAnimationEvent(final int frameIndex, final float elapsedTime, final String label) {

	}

	int waitFrames = 0;

	@Override
	public void update() {

		if (animation.state == AnimIds.THORN_RISE) {
			// With height 100 the thorn starts at 580 and drops half a unit per frame, reaching
			// 575 after 10 frames.
			position.y = (animation.getHeight() + 480);
			position.y -= (slideOffset * animation.getHeight()) / 100;
			slideOffset += 0.5f;
			lastX = position.y;
		}
		if (animation.state == AnimIds.THORN_IDLE) {

			waitFrames++;
			// 39 times 8 is 312, so sinking starts on the 313th idle frame.
			if (waitFrames > 39 * 8) {
				waitFrames = 0;
				animation.setState(AnimIds.THORN_SINK, true, 1);
			}
		}
		if (animation.state == AnimIds.THORN_SINK) {
			// Starts from the last rising position with slideOffset at zero, since idle leaves it
			// unchanged after the rise reset.
			position.y = lastX;
			position.y += (slideOffset * animation.getHeight()) / 100;
			slideOffset += 0.5f;
		}
		animation.update();
		collider.update();
	}

	@Override
	public void draw(final PolygonSpriteBatch polygonSpriteBatch, final Vector3 cameraOffset) {
		SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraOffset);
		if (tint != null) {
			animation.data.skeleton.a(tint);
		}
	}

	@Override
	public void onReset() {

	}

	@Override
	public void deallocate() {

	}

	@Override
	public boolean onCollide(final GameObject otherobj) {
		return false;
	}
}
