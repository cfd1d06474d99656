/*
 * Runs short-lived visual effects that either play a frame sequence (type 1, built by the boolean
 * constructor) or a skeleton animation (every other type, built by the no-argument constructor).
 * The static create method picks a source by type, configures the effect through init or setup,
 * and adds it to GameplayView.map.allEntities. initPools or preallocatePool must run before
 * create, since create reads the static pool and list directly. Each update can pin the effect to
 * its owner and then advances the animation. When the animation completes, the owner is told and
 * returnToPool flags the effect for removal and stores it for reuse.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Animator;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.ObjectPool;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;

public class Effect extends GameObject
{
	/**
	 * Selects the branch in update and draw: 1 means a frame-based effect, anything else a
	 * skeleton effect whose animation state setup takes from this value.
	 */
	private int type;
	private Entity owner;
	/**
	 * When true, update copies the owner's position and angle every frame, so owner must stay
	 * non-null while it is set.
	 */
	private boolean followsOwner;
	/**
	 * Set only by the frame-based constructor and subtracted from the draw position of type 1
	 * effects.
	 */
	private int offsetX, offsetY;
	/**
	 * Not a time: update applies it as the skeleton root bone scale, so 1.0 draws at natural size
	 * and 2.0 at double size.
	 */
	private float duration;
	/**
	 * step moves the effect only while this is non-null; setup removes the effect from this list
	 * and clears the field.
	 */
	private ObjectList<Entity> currentList;
	/**
	 * Shared by all effects: pool recycles skeleton effects and reusableEffects holds frame-based
	 * ones.
	 */
	private static ObjectPool pool;
	private static ObjectList<Effect> reusableEffects;

	/**
	 * Replaces both stores with empty ones and drops any effects they held; while a store is
	 * empty, create returns null for that kind of effect.
	 */
	public static void initPools()
	{
		pool = null;
		pool = new ObjectPool();
		reusableEffects = new ObjectList<Effect>();
	}

	/**
	 * Builds a skeleton effect from the shared effects atlas and skeleton; create gets these
	 * either from new (award reveal) or from the pool.
	 */
	public Effect()
	{
		position = new Vector3();
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.effectsAtlas, Assets.effectsSkeleton));
		tint = new Color();
	}

	/**
	 * Builds a frame-based effect; the argument is not read. The offsets come from the current
	 * frame at construction, e.g. a 64x32 frame gives offsetX 64 and offsetY 16.
	 */
	public Effect(boolean pool)
	{
		position = new Vector3();
		tint = new Color();
		animation = new Animator(this);
		((Animator) animation).setFrames(Assets.effectFrames, 400);
		offsetX = animation.frames[animation.state][animation.frame].bitmap.getWidth();
		offsetY = animation.frames[animation.state][animation.frame].bitmap.getHeight() / 2;
	}

	/**
	 * Re-arms a frame-based effect taken from reusableEffects. Only type, position,
	 * followsOwner and owner are applied, and the animation restarts at state 0.
	 */
	public void init(int type, float x, float y, boolean followsOwner, int initialAnimation, float angle, float duration, boolean flip, float r, float g, float b, float a, Entity owner)
	{
		this.type = type;
		position.x = x;
		position.y = y;
		this.followsOwner = followsOwner;
		this.owner = owner;
		animation.setState(0, true, 1);
		// returnToPool set this flag, so clearing it keeps the reused effect from being dropped
		// again.
		needsRemoval = false;
	}

	/**
	 * Fills the pool with 20 skeleton effects and the list with 20 frame-based ones; any exception
	 * is printed, and the stores keep whatever was built up to that point.
	 */
	public static void preallocatePool()
	{
		try
		{
			pool = new ObjectPool();
			pool.prefill(Effect.class, 20);
			reusableEffects = new ObjectList<Effect>();
			for (int i = 0; i < 20; i++)
				reusableEffects.add(new Effect(true));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Effect type ids, looked up by name through RandomUtil.getId when the class loads; create and
	 * returnToPool compare against sfxAwardReveal.
	 */
	public static final int sfxAwardReveal = RandomUtil.getId("awardReveal");
	public static final int sfxBangBig = RandomUtil.getId("bangBig");
	public static final int sfxBangSmall = RandomUtil.getId("bangSmall");
	public static final int sfxBlast = RandomUtil.getId("blast");
	public static final int sfxDust = RandomUtil.getId("dust");
	public static final int sfxEelStrike = RandomUtil.getId("eelStrike");
	public static final int sfxHaHaHa = RandomUtil.getId("haHaHA");
	public static final int sfxImpact = RandomUtil.getId("impact");
	public static final int sfxJellyStrike = RandomUtil.getId("jellyStrike");
	public static final int sfxJumpOverCrusherSmack = RandomUtil.getId("jumpOverCrusherSmack");
	public static final int sfxSmasherImpact = RandomUtil.getId("smasherImpact");
	public static final int sfxPickupBig = RandomUtil.getId("pickupBig");
	public static final int sfxPlayerLand = RandomUtil.getId("playerLand");
	public static final int sfxScaarShout = RandomUtil.getId("scaarShout");
	public static final int sfxSharkSucking = RandomUtil.getId("sharkSucking");
	public static final int sfxImpact2 = RandomUtil.getId("impact2");
	public static final int sfxRunDust = RandomUtil.getId("runDust");
	public static final int sfxIceball = RandomUtil.getId("iceball");
	public static final int sfxCheckpoint = RandomUtil.getId("checkpoint");
	public static final int sfxEnemyToFruit = RandomUtil.getId("enemyToFruit");
	public static final int sfxIceCubeBreak = RandomUtil.getId("iceCubeBreak");
	public static final int sfxTyreJump = RandomUtil.getId("tyreJump");
	public static final int sfxIceWallBreak = RandomUtil.getId("iceWallBreak");

	/**
	 * Shorthand for create with angle 0, scale 1, no flip and an opaque white tint; the x and y of
	 * position are read at call time.
	 */
	static public Effect createAtPoint(int type, Vector3 position, int initialAnimation, Entity owner, boolean followsOwner)
	{
		return create(type, position.x, position.y, followsOwner, initialAnimation, 0.0f, 1.0f, false, 1.0f, 1.0f, 1.0f, 1.0f, owner);
	}

	static public Effect createAtPointScaled(int type, Vector3 position, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration)
	{
		return create(type, position.x, position.y, followsOwner, initialAnimation, angle, duration, false, 1.0f, 1.0f, 1.0f, 1.0f, owner);
	}

	static public Effect createAtPointFlipped(int type, Vector3 position, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration, boolean flip)
	{
		return create(type, position.x, position.y, followsOwner, initialAnimation, angle, duration, flip, 1.0f, 1.0f, 1.0f, 1.0f, owner);
	}

	/**
	 * The int channels are passed to create as given, with no division by 255.
	 */
	static public Effect createAtPointTinted(int type, Vector3 position, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration, int color_r, int color_g, int color_b, int color_a)
	{
		return create(type, position.x, position.y, followsOwner, initialAnimation, angle, duration, false, color_r, color_g, color_b, color_a, owner);
	}

	static public Effect createAtPointColored(int type, Vector3 position, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration, Color color)
	{
		return create(type, position.x, position.y, followsOwner, initialAnimation, angle, duration, false, color.r, color.g, color.b, color.a, owner);
	}

	static public Effect createAt(int type, float x, float y, int initialAnimation, Entity owner, boolean followsOwner)
	{
		return create(type, x, y, followsOwner, initialAnimation, 0.0f, 1.0f, false, 1.0f, 1.0f, 1.0f, 1.0f, owner);
	}

	static public Effect createAtScaled(int type, float x, float y, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration)
	{
		return create(type, x, y, followsOwner, initialAnimation, angle, duration, false, 1.0f, 1.0f, 1.0f, 1.0f, owner);
	}

	/**
	 * spawn and createAtScaledBottom both forward unchanged to createAtScaled.
	 */
	static public Effect spawn(int type, float x, float y, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration)
	{
		return createAtScaled(type, x, y, initialAnimation, owner, followsOwner, angle, duration);
	}

	static public Effect createAtScaledBottom(int type, float x, float y, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration)
	{
		return createAtScaled(type, x, y, initialAnimation, owner, followsOwner, angle, duration);
	}

	/**
	 * Converts 0–255 channels to the 0–1 range that the tint uses, e.g. 128 becomes about 0.502.
	 */
	static public Effect createAtTinted(int type, float x, float y, int initialAnimation, Entity owner, boolean followsOwner, float angle, float duration, int color_r, int color_g, int color_b, int color_a)
	{
		return create(type, x, y, followsOwner, initialAnimation, angle, duration, false, color_r / 255.0f, color_g / 255.0f, color_b / 255.0f, color_a / 255.0f, owner);
	}

	/**
	 * Type 1 takes the head of reusableEffects. The award-reveal type is always built with new and
	 * never pooled. Every other type comes from the ObjectPool; if the list or the pool is empty,
	 * null is returned and nothing is registered. Both successful paths end by adding the effect to
	 * GameplayView.instance.player.
	 */
	static public Effect create(int type, float x, float y, boolean followsOwner, int initialAnimation, float angle, float duration, boolean flip, float r, float g, float b, float a, Entity owner)
	{
		Effect effect;
		switch (type)
		{
			case 1:
				// type 1 effects come from the preallocated frame-based list
				if (reusableEffects.size() == 0)
					return null;
				// Taking and removing the head means a list of 20 yields 20 effects before create
				// starts returning null, until effects come back through returnToPool.
				effect = reusableEffects.get(0);
				reusableEffects.removeAt(0);
				effect.init(type, x, y, followsOwner, initialAnimation, angle, duration, flip, r, g, b, a, owner);
				break;
			default:
				// Award-reveal effects are built fresh, which is why returnToPool only flags them
				// instead of storing them.
				if (type == sfxAwardReveal)
					effect = new Effect();
				else
					effect = (Effect) pool.obtain(Effect.class);

				// pool.obtain may give null, and then nothing is set up or registered.
				if (effect == null)
					return null;

				effect.setup(type, x, y, followsOwner, initialAnimation, angle, duration, flip, r, g, b, a, owner);
				break;
		}

		GameplayView.map.allEntities.add(effect);
		return effect;
	}

	/**
	 * Re-arms a skeleton effect. It resets the pose, sets the animation state from type, applies
	 * angle, scale, flip and tint, and takes its draw order from the owner, so owner must be
	 * non-null here.
	 */
	public void setup(int type, float x, float y, boolean followsOwner, int initialAnimation, float angle, float duration, boolean flip, float r, float g, float b, float a, Entity owner)
	{
		this.type = type;
		position.x = x;
		position.y = y;

		this.followsOwner = followsOwner;

		// A failed pose reset is printed and logged, and setup carries on with the remaining
		// steps.
		try
		{
			animation.data.skeleton.resetPose();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("dcd");
		}

		animation.setState(type, true, initialAnimation);

		if (currentList != null)
			currentList.remove(this);
		currentList = null;

		this.angle = angle;
		this.duration = duration;

		tint.r = r;
		tint.g = g;
		tint.b = b;
		tint.a = a;
		this.owner = owner;
		reverse = flip;

		// The tint is pushed to the skeleton only here, so later changes to tint need another
		// setColor to show.
		animation.data.skeleton.setColor(tint);

		needsRemoval = false;

		// Advances the animation once during setup, before the next frame's update runs.
		animation.update();
		name = RandomUtil.getName(type);
		// One above the owner's sort key, so the effect orders just after its owner.
		this.sortKey = owner.sortKey + 1;
	}

	/**
	 * Set from flip in setup and applied to the skeleton's X flip in update.
	 */
	boolean reverse;

	@Override
	public void initialize()
	{

	}

	@Override
	public void update()
	{
		// Reads owner without a null check, so a following effect needs an owner.
		if (followsOwner)
		{
			position.x = owner.position.x;
			position.y = owner.position.y;
			angle = owner.angle;
		}
		animation.update();
		switch (type)
		{
			// Frame-based effects have no skeleton to scale or flip.
			case 1:
				break;
			default:
				animation.data.skeleton.getRootBone().setScale(duration);
				animation.data.skeleton.setFlipX(reverse);
				break;
		}
	}

	@Override
	public boolean onCollide(GameObject other)
	{
		return false;
	}

	/**
	 * Both range checks return true, so viewport culling never skips an effect.
	 */
	@Override
	public boolean isInPaintRange(Rectangle viewPort)
	{
		return true;
	}

	@Override
	public boolean isInUpdateRange(Rectangle viewPort)
	{
		return true;
	}

	@Override
	public void drawOverlay(PolygonSpriteBatch patchSpriteBatch)
	{
		// A zero offset draws at the effect's own coordinates, with no camera shift.
		draw(patchSpriteBatch, Vector3.ZERO);
	}

	@Override
	public void draw(PolygonSpriteBatch patchSpriteBatch, Vector3 offset)
	{
		switch (type)
		{
			case 1:
				// The frame is shifted left by its full width and by half its height, e.g. at
				// (200,100) with offsets 64 and 16 it is passed (136,84) before the camera offset.
				Bitmap.drawAtOffset(patchSpriteBatch, animation.frames[animation.state][animation.frame], position.x - offset.x - offsetX, position.y - offset.y - offsetY);
				break;
			default:
				SpineAnimation.render(patchSpriteBatch, animation.data.skeleton, offset);
				break;
		}
	}

	@Override
	public void step(float dx, float dy, float dAngle)
	{
		if (currentList != null)
			super.step(dx, dy, dAngle);
	}

	@Override
	public void deallocate()
	{

	}

	@Override
	public void onAnimationComplete(int state)
	{
		// The owner is told first, so it can react before the effect is flagged and stored.
		if (owner != null)
			owner.onEffectComplete(type, this);
		returnToPool();
	}

	@Override
	public void onAnimationEvent(int state, float trackTime, String event)
	{
		if (owner != null)
			owner.onEffectEvent(type, this, state);
	}

	/**
	 * Award-reveal effects, checked by animation state rather than by type, are only flagged
	 * because they were built with new. Other effects are flagged and then stored: in the pool
	 * when animation.data is set, and in reusableEffects otherwise.
	 */
	public void returnToPool()
	{
		if (animation.state == sfxAwardReveal)
		{
			needsRemoval = true;
		}
		else
		{
			needsRemoval = true;
			if (animation.data != null)
				pool.release(this);
			else
				reusableEffects.add(this);
		}
	}
}
