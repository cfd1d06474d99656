/*
 * Acts as a switch that reads a shared HitCounter every frame. Once the count is zero or below, it
 * turns on its hitTarget. With a hitPosition, it first spawns one award-reveal effect and
 * activates the target when id 22 reaches onEffectEvent; without one, it activates the target
 * directly. Its bounds come from four offsets around location, and the animation reports their
 * size. Bounds, count and target link are drawn only when debug is on.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.core.AnimationBase;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;

public class SwitchObject extends GameObject {
	/**
	 * Gates the switch sound on the direct path, so it plays once even though setActive repeats
	 * every frame.
	 */
	boolean firstHit = true;
	public int remainingHits;
	public EventController hitTarget;
	public Vector3 hitPosition;
	public Effect spawnedObject;
	private float[] offsets;
	/** Hits still needed, shared with whatever counts them; null leaves the switch idle. */
	public HitCounter hitCounter;

	/** A count of remaining hits. */
	public static class HitCounter {
		public int value;

		public int getValue() {
			return value;
		}
	}

	public SwitchObject(float x, float y, float[] mX, float[] offsets, Dictionary<String, String> params)
	{
		this.typeId = 493;
		// Offsets are read as left, top, right and bottom at indices 0, 1, 2 and 3, so the array
		// needs at least four entries.
		this.offsets = offsets;
		location = new Vector3(x, y);
		// Bounds are computed before the animation and collider are built, because the animation's
		// width and height are derived from them.
		computeBounds();
		createAnimListener();
		collider = new RectCollider(this, this.colliderOffsetX, this.colliderOffsetY);
		SoundManager.loadAwardRevealSound();
	}

	private void computeBounds()
	{
		// Example: location (100, 50) with offsets {-10, -20, 10, 0} gives left 90, top 30, right
		// 110 and bottom 50.
		this.right = this.location.x + this.offsets[2];
		this.left = this.location.x + this.offsets[0];
		this.bottom = this.location.y + this.offsets[3];
		this.top = this.location.y + this.offsets[1];
	}

	@Override
	public void onAnimationComplete(int type)
	{

	}

	@Override
	public void onAnimationEvent(int frame, float time, String event)
	{

	}

	@Override
	public void onActivate()
	{

	}


	@Override
	public boolean onCollide(GameObject otherObject)
	{
		return false;
	}

	@Override
	public void deallocate()
	{

	}

	@Override
	public void update()
	{
		if (this.hitCounter != null) {
			this.remainingHits = this.hitCounter.getValue();

			if (this.remainingHits <= 0 && this.hitTarget != null)
			{
				// spawnedObject stays set after the first spawn, so each switch creates only one
				// effect.
				if (this.hitPosition != null && this.spawnedObject == null) {
					this.spawnedObject = Effect.createAtPointScaled(Effect.sfxAwardReveal, this.hitPosition, 1, this, false, 0.0f, 3.0f);
				}
				else if (this.hitPosition == null) {
					// Runs on every frame while the count stays at or below zero.
					this.hitTarget.setActive(true);
					if(firstHit) {
						SoundManager.playSound(AnimIds.switchSound.intValue());
						firstHit = false;
					}
				}
			}
		}
	}

	@Override
	public void onEffectEvent(int code, Effect effect, int id)
	{
		super.onEffectEvent(code, effect, id);
		if (id == 22)
		{
			this.hitTarget.setActive(true);
			// This sound is not gated by firstHit, so it plays each time id 22 arrives.
			SoundManager.playSound(AnimIds.switchSound.intValue());
		}
	}

	@Override
	public void draw(PolygonSpriteBatch batch, Vector3 scrOffset)
	{
		if (Logger.debugEnabled) {
			Bitmap.drawLine(batch,left - scrOffset.x,top - scrOffset.y,left - scrOffset.x,bottom - scrOffset.y, 3, 255, 255, 255, 255);
			Bitmap.drawLine(batch,right - scrOffset.x,top - scrOffset.y,right - scrOffset.x,bottom - scrOffset.y, 3, 255, 255, 255, 255);
			Bitmap.drawLine(batch,right - scrOffset.x,top - scrOffset.y,left - scrOffset.x,top - scrOffset.y, 3, 255, 255, 255, 255);
			Bitmap.drawLine(batch,right - scrOffset.x,bottom - scrOffset.y,left - scrOffset.x,bottom - scrOffset.y, 3, 255, 255, 255, 255);
			if (hitCounter != null) {
				Bitmap.drawTextTinted(batch,"" + this.hitCounter.getValue(),this.location.x - scrOffset.x - Bitmap.getTextWidth("" + this.hitCounter.getValue()) / 2,this.location.y - scrOffset.y - Bitmap.getLineHeight() ,255,255,255,255);
			}
		}

		if (Logger.debugEnabled) {
			try {
				// A missing hitTarget throws here, and the catch turns it into an on-screen
				// message naming the switch.
				Bitmap.drawLine(batch,this.location.x - scrOffset.x, this.location.y - scrOffset.y, this.hitTarget.location.x - scrOffset.x, this.hitTarget.location.y - scrOffset.y, 3, 200, 200, 200, 255);
			} catch (NullPointerException exception) {
				StatsDebugView.showMessage("switch missing for " + this.name, 10000);
				exception.printStackTrace();
			}
		}
		// The linked entity is drawn whether or not debug is on.
		if (this.linkedEntity != null) {
			this.linkedEntity.draw(batch, scrOffset);
		}
		drawDebug(batch, scrOffset);
	}

	private void createAnimListener()
	{
		this.animation = new AnimationBase() {

			@Override
			public void update() {

			}

			@Override
			public void setState(int index, boolean loop, int numOfTimes) {

			}

			@Override
			public int getWidth() {
				return (int)SwitchObject.this.getWidth();
			}

			@Override
			public int getHeight() {
				return (int)SwitchObject.this.getHeight();
			}

			@Override
			public void deallocate() {

			}
		};
	}

	private float getWidth() {
		return Math.abs(this.left - this.right);
	}

	private float getHeight() {
		return Math.abs(this.top - this.bottom);
	}

	public void ensureHitPosition() {
		if (this.hitPosition == null) {
			// A zero vector here moves update onto the effect path instead of direct activation.
			this.hitPosition = new Vector3();
		}
	}

	@Override
	public void updatePosition()
	{
		// Recomputes the bounds from the current location, so moving the switch moves its box.
		computeBounds();
	}
}
