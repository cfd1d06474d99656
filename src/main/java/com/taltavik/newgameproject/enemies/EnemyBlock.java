/*
 * A block enemy drawn with a Spine skeleton. Its behaviour each frame depends on its type. The
 * constructor sets the idle block state and steps the animation three times, then builds the
 * collider and syncs state from the animation. In update, an inactive or dying block slides and
 * checks for death. An active block of type 1 checks status and resolves crushes, and an active
 * block of type 0 slides. Gravity, slope snapping (skipped in the death state), the animation and
 * the collider then update, in that order.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class EnemyBlock extends Enemy {

	/**
	 * Chooses the active behaviour in update: 1 runs the crush check, 0 slides, and any other
	 * value does neither.
	 */
	int type;
	
	/** constructor */
	public EnemyBlock(float x, float y, int type, Dictionary<String, String> properties) {
		super(1, 1, AnimIds.anim_GROUND, AnimIds.anim_GROUND, AnimIds.anim_GROUND);
		typeId = 359;
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.blockAtlas, Assets.blockSkeleton));
		this.type = type;
		position = new Vector3(x, y);
		speed = 0.7f;
		// Uses the speed assigned just above as the horizontal part and gravity as the vertical
		// part, so speed must be set first.
		velocity = new Vector3(speed, gravity);
		animation.setState(AnimIds.anim_BLOCK_IDLE, false, -1);
		// The collider and syncState come after these steps and the setState call, so they see the
		// idle state already set.
		animation.update();
		animation.update();
		animation.update();
		collider = new RectCollider(this);
		syncState(animation.state);
		// Runs after every default above has been assigned.
		applyProperties(properties);
	}
	
	@Override
	public void update() {
		/** checks is active and not dying */
		if (!active || dying) {
			moveWhileSliding();
			checkDeath();
		} else {
			/** type one checks for crushing */
			if (type == 1 ) {
				checkStatus(99999);
				resolveCrush();
			}

			/** check if the block is slideable or not  */
			if (type == 0) moveWhileSliding();
		}
			
		applyGravity();
		/** snap to the slope unless dead */
		if (animation.state != deathState) snapToSlope();
		
		/** update animation */
		animation.update();
		
		/** update collider */
		collider.update();
	}
	
	@Override
	public void draw(PolygonSpriteBatch pspriteBatch, Vector3 point) {
		SpineAnimation.draw(pspriteBatch, animation.data.skeleton, point);
		
		if (tint != null ) {
			animation.data.skeleton.setTint(tint);
		}
		collider.draw(pspriteBatch, point);
	}
	
	@Override
	public boolean onCollide(GameObject other) {
		return false;
	}
	
	@Override public void onSpawn() {
		
	}

	@Override public void deallocate() {
		
	}

	@Override
	public void onAnimationComplete(int state) {
		if (state == AnimIds.anim_GROUND) {
		}
		
	}

	@Override
	public void onAnimationEvent(int trackIndex, float time, String name) {
		
	}

	@Override
	public void takeDamage(int damage, int hitType) {
		// The super call passes the ground id for all three states, and any hit arriving while
		// that state plays is ignored.
		if(animation.state == AnimIds.anim_GROUND ||  invulnerable) 
			return;
			health -= damage;
		// A surviving hit plays hitType once (no loop, count 1). A hit that takes health to zero
		// or below calls die instead.
		if(health > 0) animation.setState(hitType, false, 1);
		else die(AnimIds.anim_BEE_DEAD);
	}

	@Override
	public void onFrontHit(int damage) {
		// Both hit paths pass the ground id as hitType, so a surviving hit sets exactly the state
		// that makes takeDamage ignore the hits that follow.
		takeDamage(damage, AnimIds.anim_GROUND);
	}

	@Override
	public void onHitByPlayer(int damage) {
		takeDamage(damage, AnimIds.anim_GROUND);
	}
	
}
