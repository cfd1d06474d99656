/*
 * Drives two layered skeletons, a watch and a dancer, with a speed that counts down once
 * startRunning is called. On each running frame it lowers speed and advances the watch. It
 * advances the dancer only after speed drops below 9000, then copies the dancer's mainBone values
 * onto the watch's mainBone. Both are drawn as an overlay, and only while visible is true.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

public class WatchObject extends GameObject
{
	private float elapsedTime;
	Vector3 drawOffset = new Vector3(0,0,0);
	private SkeletonAnimation watchAnim;
	public float baseSpeed;
	public float speed;
	private boolean running;
	private boolean finishing;
	private boolean visible;
	public Bone watchBone;
	public Bone danceBone;

	public WatchObject(int defaultSpeed)
	{
		this.typeId = 356;
		this.location = new Vector3(750.0F, 100.0F);

		Assets.loadWatchAssets();

		this.watchAnim = new SkeletonAnimation(this, new SpineAnimation(this, Assets.watchAtlas, Assets.watchSkeleton));

		this.watchAnim.setState(RandomUtil.parseAnimationId("watch"), true, -1);
		this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.watchDanceAtlas, Assets.watchDanceSkeleton));
		this.animation.setState(RandomUtil.parseAnimationId("watchDance"), true, -1);
		this.animation.update();
		// baseSpeed keeps the starting value, while speed is the one that counts down.
		this.speed = (this.baseSpeed = defaultSpeed);
		this.running = false;
		this.finishing = false;
		// Takes track 0's entry value, multiplies it by 1000 and divides by baseSpeed. Twice this
		// result becomes the watch's time scale, so a larger starting speed gives a smaller scale.
		// Example: a value of 2 with a speed of 10000 gives 0.2, so the time scale is 0.4.
		float animDuration = ((AnimationState.TrackEntry)((SkeletonAnimation)this.animation).spine.animationState.c().a(0)).b() * 1000.0F / this.baseSpeed;
		this.watchAnim.spine.setTimeScale(animDuration * 2.0F);
		this.watchBone = this.watchAnim.spine.skeleton.a("mainBone");
		this.danceBone = ((SkeletonAnimation)this.animation).spine.skeleton.a("mainBone");
	}

	@Override
	public void onAnimationComplete(int type) {}

	@Override
	public void onAnimationEvent(int frame, float time, String event) {}

	@Override
	public void onActivate() {}

	@Override
	public boolean onCollide(GameObject otherObject) {
		return false;
	}

	@Override
	public boolean isInUpdateRange(Rectangle rect) {
		// Always true, so the watch is updated wherever the view is.
		return true;
	}

	@Override
	public void deallocate() {}

	@Override
	public void update()
	{
		if(this.running) {
			this.speed -= 16.666F;
			// Example: starting from 10000, speed is 9000.04 after 60 frames and drops below 9000
			// on the 61st. Nothing here clears finishing afterwards.
			if (this.speed < 9000.0F) {
				this.finishing = true;
			}
			this.watchAnim.update();
			if (this.finishing) {
				restartDance();
			}
			// Copies dance bone values onto watchBone on every running frame, with the second
			// value of the last pair negated.
			this.watchBone.b(this.danceBone.h(), this.danceBone.i());
			this.watchBone.c(this.danceBone.g());
			this.watchBone.a(this.danceBone.n(), -this.danceBone.o() - 0.0F);
			// Adds one frame at 60 per second in milliseconds, about 16.67.
			this.elapsedTime += (1000.0F / 60.0F);
		}
	}

	private void restartDance()
	{
		this.animation.update();
	}

	@Override
	public void draw(PolygonSpriteBatch spriteBatch, Vector3 point)
	{

	}

	@Override
	public void drawOverlay(PolygonSpriteBatch spriteBatch) {
		// Draws the dancer first and the watch on top, both at the fixed drawOffset. visible
		// starts false, so setVisible(true) is needed before anything shows.
		if(visible) {
			SpineAnimation.draw(spriteBatch, ((SkeletonAnimation)this.animation).spine.skeleton, this.drawOffset);
			SpineAnimation.draw(spriteBatch, this.watchAnim.spine.skeleton, this.drawOffset);
		}
	}

	public void startRunning()
	{
		this.running = true;
	}

	public float getSpeed()
	{
		return this.speed;
	}

	public void stopRunning()
	{
		this.running = false;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
