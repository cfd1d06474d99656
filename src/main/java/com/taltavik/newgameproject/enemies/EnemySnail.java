/*
 * A snail enemy on a Spine skeleton that crawls, is pushed into hurt or shell states when hit, and
 * dies with a small hop. In update, a snail that is inactive or dying slides (only while health
 * remains) and checks for death. An active snail runs the crush check while crawling and resolves
 * crushes. Gravity, slope snapping, the animation and the collider follow. changeState moves it
 * into a hit state and marks it dying. When an animation completes, the snail either restores its
 * spawn state after the hit animation set by onReset, or turns a finished shell animation into the
 * hurt state while active. die treats negative health as already dead.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class EnemySnail extends Enemy {

    /**
     * Kept so initState can restore the starting state after a reset. Only 0 sets health, velocity
     * and the moving state.
     */
    int spawnType = 0;
	private boolean recoiling;
	/**
	 * Threshold passed to checkStatus while crawling, set to 20000 at the end of the first
	 * constructor.
	 */
	int crushDamage;
	
	/** Constructor */
	public EnemySnail(float x, float y, int type) {
		super(2, 1, AnimIds.anim_SNAIL_HURT, AnimIds.anim_SNAIL_SHELL, AnimIds.anim_SNAIL_SHELL);
		typeId = 219;

		spawnType = type;
		speed = 0.75f;
		position = new Vector3(x, y);
		direction = -1;
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.snailAtlas, Assets.snailSkeleton));
		animation.update();
		animation.update();
		collider = new RectCollider(this, 0, 0);
		Logger.log("Enemy snail Created", (short) 1);
		friction = 0.7f;
		// initState sets the animation state, so it must run after the animation exists;
		// syncState then reads that state, so it comes after.
		initState(type);
		syncState(animation.state);
		crushDamage = 20000;
	
	}
	
	/** Constructor */
	public EnemySnail(float x, float y, int type, Color color, Dictionary<String, String> properties) {
		// Tint and properties are applied only after the base constructor has built the animation
		// and state.
		this(x, y, type);
		tint = color;
		applyTint();
		applyProperties(properties);
	}
	
	/** inits the state */
	private void initState(int type) {
		// Any other type leaves health, velocity and animation state unchanged.
		if (type == 0)
		{
			health = 2;
			velocity = new Vector3(speed, 0);
			animation.setState(AnimIds.anim_SNAIL_MOVING, true, -1);
		}
	}

	@Override
	protected String[] getHiddenSlots() {
		return new String[] { "eyeSS", "eyeSS2" };
	}
	
	/** Indicates wether the snail is in its default looking state */
	private boolean isIdle() {
		return animation.state == AnimIds.anim_SNAIL_MOVING;
	}

	@Override
	public void onSpawn() {

	}

	@Override
	public void onAnimationComplete(int state) {
		
		/** change state  */
		if (isStuck()) {
			Logger.debug("STUCKKKK OUT");
			active = true;
			initState(spawnType);
		}
		else if (state == AnimIds.anim_SNAIL_SHELL && active) changeState(AnimIds.anim_SNAIL_HURT);
	}

	@Override
	public void onAnimationEvent(int trackIndex, float time, String name) {

	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public void takeDamage(int damage, int hitType) {
		// In the shell state, hits below 20 are ignored: 19 does nothing, 20 goes through.
		if (animation.state == AnimIds.anim_SNAIL_SHELL && damage < 20) {
			Logger.debug("take damage return");
			return;
		}
		health -= damage;
		// Clamped to 0 so that die, which returns on negative health, still runs. For health 2 and
		// damage 5, health becomes -3, then 0, and the snail dies.
		if (health < 0) health = 0;
		if (health < 1 ) {
			active = false;
			die(AnimIds.anim_SNAIL_HURT);
			return;
		}
		changeState(AnimIds.anim_SNAIL_HURT);
		
	}

	@Override
	public void onFrontHit(int damage) {
		// Front hits are dropped while protected. isProtected below always reports false in the
		// hurt state.
		if (!isProtected()) takeDamage(damage, AnimIds.anim_SNAIL_SHELL);
	}

	@Override
	public void onHitByPlayer(int damage) {
		takeDamage(damage, AnimIds.anim_SNAIL_SHELL);
	}

	@Override
	public void update() {
		/** while inactive or dying, only slide and check for death */
		if ( !active || dying) {
			// A snail at health 0 or -1 does not slide while inactive or dying.
			if (health > 0)
				moveWhileSliding();
			
			checkDeath();
		}
		else  {
			// The crush check runs only in the moving state, but resolveCrush runs on every active
			// frame.
			if (isIdle()) checkStatus(crushDamage);
			resolveCrush();
		}

		applyGravity();

		/** if the snails dead, no need to snap rotation */
		if (health > 0) snapToSlope();
		
		/** update animation */
		animation.update();

		/** update collider */
		collider.update();

	}

	@Override
	public void checkDeath() {
		if (health <= 0) die();
	}

	@Override
	public void snapToGround() {
		if (disabled || health <= 0)
			return;

		// Probes half a height below the centre. No terrain there means the snail is airborne.
		TerrainArea area = GameplayView.map.findColliderAt(this.position.x, this.position.y + (height / 2.0f));

		if (area == null) {
			// somehow if you end up in the middle of no-where
			grounded = false;
			return;
		}

		if (area.deathCollider) {
			die(deathState);
			return;
		}

		float[] intersections = area.intersectionsAtXOffset(this.position.x, this.position.y + height / 2.0f);
		// Uses the terrain crossing nearest the probe point. Math.ceil rounds up, so a target of
		// 10.2 places the snail at 11.
		int i = GeometryUtils.nearestIndex(intersections, this.position.y + height / 2.0f);

		this.position.y = (float) Math.ceil(intersections[i] - height / 2.0f);
		grounded = true;
	}
	
	@Override
	public void draw(PolygonSpriteBatch pspriteBatch, Vector3 point){
	
		SpineAnimation.draw(pspriteBatch, animation.data.skeleton, point);
		collider.draw(pspriteBatch, point);

	}
	
	@Override
	public boolean onCollide(GameObject other) {
		return false;
	}
	
	@Override
	public void onStun() {
		animation.setState(AnimIds.anim_SNAIL_FROZEN, false, -1);
		grounded = false;
	}
	
	@Override
	public void onReset() {
		super.onReset();
		animation.data.setTimeScale(1);
		colliderOffsetX = 0;
		recoiling = false;
		animation.setState(AnimIds.anim_SNAIL_HIT, false, 1);
	}
	
	public boolean isStuck() {
		return animation.state == AnimIds.anim_SNAIL_HIT;
	}

	@Override
	protected void changeState(int state) {
		colliderOffsetX = -200;
		animation.setState(state, true, 1);
		stopMovement();
		// Marking the snail dying sends update down the sliding path on later frames.
		dying = true;
		animation.data.setTimeScale(1.0f);
		velocity.y = 0;

		recoiling = true;
		stopMovement();
		animation.setState(state, false, 1);

		hitEffect.play();
		colliderOffsetX = -200;
	}
	
	@Override
	public void snapToSlope() {
		/** find a ground to this current x position */
		TerrainArea area = GameplayView.map.findColliderAt(this.position.x, this.position.y + this.height * 0.55f);

		if (area == null || area.ignoreEnemy) {
			grounded = false;
		} else if (area.deathCollider) {
			die(deathState);
			velocity.y = 0;
		} else {
			// loop through all intersections then select the nearest one
			float[] intersections = area.intersectionAnglesAtX(position.x);
			// Intersections come in pairs of y and normal angle, so only even indices are compared
			// and index + 1 holds the nearest surface's angle.
			float distance = Math.abs(position.y - intersections[0]);
			int index = 0;
			for (int i = 2; i < intersections.length; i += 2) {
				if (Math.abs(position.y - intersections[i]) < distance) {
					distance = Math.abs(position.y - intersections[i]);
					index = i;
				}
			}

			float normalAngle = intersections[index + 1];
			// A normal of exactly 90 is treated as flat ground and gives rotation 0 without
			// calling slopeAngle.
			float angle = normalAngle == 90 ? 0 : slopeAngle(normalAngle);

			// ease the rotation towards the surface angle
			rotation = GeometryUtils.lerp(rotation, angle, 0.4f);

			this.position.y = (float) Math.ceil(intersections[index] - this.height / 2.0f);
			// The small bang effect plays only on the frame the snail lands after being airborne,
			// and never while disabled.
			if (!grounded && !disabled) {
				Effect.createAtScaled(Effect.sfxBangSmall, position.x, position.y + animation.getHeight() / 2, 1, this, false, 0, 0.4f);
			}

			grounded = true;
			landCooldown = 0.5f;
		}
	}
	
	@Override
	protected void die(int state) {
        // Health -1 marks a completed death, so any later call returns here without touching
        // state.
        if (health < 0)
			return;												// dont update

		if (state == deathState)
		{
			// Setting -1 is what makes the early return above stop further calls.
			health = -1;
			active = false;
			dying = false;
			invulnerable = false;
			grounded = false;

			// The sound and reward effect play only while rewarded is still false.
			if (!rewarded) {
				SoundManager.playSound(AnimIds.SOUND_SNAIL_DEATH.intValue());
				rewarded = true;
				rewardEffect.play();
			}

			// apply a small jump
			velocity.y = -10;
			velocity.x = 0;
			removeFromWorld();
		}
		else {
			// Any other state gives the same upward velocity but keeps the snail in the world.
			velocity.y = -10;
			grounded = false;
		}

		animation.setState(state, true, 1);
	}

	@Override
	boolean isProtected() {
		// The hurt state always counts as unprotected, so front hits reach takeDamage there.
		if(animation.state == AnimIds.anim_SNAIL_HURT) return false;
		return super.isProtected();
	}
	
	@Override
	public void lateUpdate() {
		// The base late update is skipped once health is 0 or below.
		if(health > 0) super.lateUpdate();
		
	}

	@Override
	public void setFlipped(boolean flipped) {
		super.setFlipped(flipped);
	}
}
