/*
 * A snowman enemy on a Spine skeleton whose spawn type picks its starting state. Type 1 stands
 * frozen with no velocity, and type 0 rolls frozen at its speed. Construction and the completion
 * handler both go through setStateWithHealth, which also resets health to 2. In update, an
 * inactive or dying snowman slides and checks for death. While active, type 0 runs the crush check
 * only in the rolling-frozen state, and type 1 slides. Player hits are lethal, while other hits
 * subtract their damage.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

/** This class is responsible to create the EnemySnowMan With All the States  */
public class EnemySnowMan extends Enemy {

	int type;
	/**
	 * Threshold passed to checkStatus while rolling frozen, fixed at 20000.
	 */
	int maxHealth;
	
	/** constructor */
	public EnemySnowMan(float x, float y, int type, Dictionary<String, String> properties) {
		this(x, y, type);
		applyProperties(properties);
		Logger.log("EnemySnowMan Created", (short) 1);
	}
	
	/** constructor */
	public EnemySnowMan(float x, float y, int type) {
		super(2, 1, AnimIds.anim_SLAVE_MOVING, AnimIds.anim_SLAVE_MOVING, AnimIds.anim_SLAVE_ROLL);
		typeId = 209;
		this.type = type;
		speed = 1;
		position = new Vector3(x, y);
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.snowManAtlas, Assets.snowManSkeleton));
		// Stepped twice before the collider is built and the start state is chosen.
		animation.update();
		animation.update();
		collider = new RectCollider(this, 0, 0);
		maxHealth = 20000;
		// Health starts at 2 for every type. Types other than 0 and 1 get no animation state or
		// velocity here.
		setStateWithHealth(type, 2);
		syncState(animation.state);
		Logger.log("Enemy SnowMan Created", (short) 1);
	}
	
	/** called from constructor with state value and health value */
	private void setStateWithHealth(int state, int health) {
		if(state == 1) {
			velocity = new Vector3(0,0);
			animation.setState(AnimIds.anim_FROZEN, true, -1);
		}
		else if(state == 0) {
			velocity = new Vector3(speed,0);
			animation.setState(AnimIds.anim_ROLL_FROZEN, true, -1);

		}
		this.health = health;
	}

	/** called on complete animation of current state */
	@Override public void onAnimationComplete(int state) {
		// When the roll state ends, changeState moves to roll-dead. When the revive state set by
		// onReset ends, the snowman is reactivated with its spawn state and health 2.
		if(state == AnimIds.anim_SLAVE_ROLL) {
			changeState(AnimIds.anim_SLAVE_ROLLDEAD);
		} 
		else if(isRolling()) {
				active = true;
				hitEffect.reset();
				setStateWithHealth(type, 2);
		}
			
	}

	@Override
	public void onAnimationEvent(int trackIndex, float time, String name) {
		
	}
	
	/** when enemy rolled and back from dead */
	@Override
	public void onReset() {
		super.onReset();
		colliderOffsetX = 0;
		animation.setState(AnimIds.anim_SLAVE_REVIVE, false, 1);
		animation.data.setTimeScale(1.0f);
	}
	
	/** when enemy rolls */
	public boolean isRolling()
	{
		return animation.state == AnimIds.anim_SLAVE_REVIVE;
	}

	
	/** if enemy hits by player */
	@Override public void onHitByPlayer(int damage) {
		// Player hits pass anim_SLAVE_MOVING, which takeDamage turns into health 0.
		takeDamage(damage, AnimIds.anim_SLAVE_MOVING);
	}

	/** if enemy hits by projectile */
	@Override public void onFrontHit(int damage) {
		if (!isProtected())
			takeDamage(damage, AnimIds.anim_SLAVE_ROLL);
	}

	@Override
	boolean isProtected() {
		animation.setState(AnimIds.anim_SLAVE_ROLLDEAD, true, -1);
		return super.isProtected();
	}
	
	/** if it reced any damage */
	@Override
	public void takeDamage(int damage, int hitType) {
		// Hits are ignored while the moving or roll state plays, so after a surviving hit sets the
		// roll state, later hits do nothing until the state changes.
		if (animation.state == AnimIds.anim_SLAVE_MOVING || animation.state == AnimIds.anim_SLAVE_ROLL || invulnerable )
			return;
		
		if (hitType == AnimIds.anim_SLAVE_MOVING)
			health = 0;
		else
			health -= damage;
		// From health 2, a hit of 1 leaves 1 and plays hitType once. A hit of 2 or more calls die.
		if (health > 0) {
			animation.setState(hitType, false, 1);
		}
		else
			die(AnimIds.anim_SLAVE_MOVING);
	}
	
	@Override
	public void update() {
		/** checks is active and not dying */
		if (!active || dying) {
			moveWhileSliding();
			checkDeath();
		} else {
			// Only type 0 in the rolling-frozen state checks for crushes.
			if (type == 0 && isFrozen()) {
				checkStatus(maxHealth);
				resolveCrush();
		}
		
			if (type == 1) moveWhileSliding();
			
		}
			
		applyGravity();
		
		// Slope snapping stops once the death state is playing.
		if (animation.state != deathState) snapToSlope();
		
		/** update animation */
		animation.update();
		
		/** update collider */
		collider.update();
	}
	
	@Override public void onStun() {
		animation.setState(AnimIds.anim_SLAVE_INFROZEN, true, -1);				
	}
	
	/** returns if enemy is frozen */
	private boolean isFrozen(){
		return (animation.state == AnimIds.anim_ROLL_FROZEN);
	}
	
	@Override
	public void draw(PolygonSpriteBatch pspriteBatch, Vector3 point) {
		
		SpineAnimation.draw(pspriteBatch, animation.data.skeleton, point);
		if (tint != null) {
			
			animation.data.skeleton.setTint(tint);
		}
		collider.draw(pspriteBatch, point);
	}
	
	@Override protected void changeState(int state) {
		super.changeState(state);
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
	public void setVisible(boolean visible) {
		
	}


}
