/*
 * A walking armoured enemy whose vulnerability is tracked by spikesActive and the current
 * animation. In the walk animation with spikes retracted, takeDamage(int) makes it block, and a
 * crush hit makes it hurt without losing health. Finishing hurt starts a looping spike attack that
 * sets spikesActive, and finishing block retracts the spikes and resumes walking. Hits from the
 * player or from takeDamage(int) reach the health check only while the spikes are out or the crush
 * animation plays. Each hit attempt also sets hitLocked and starts hurtTimer if the timer is idle,
 * which blocks later hits that test hitLocked.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class TortoKingEnemy extends Enemy
{
	int spawnType;
	private boolean spikesActive;
	int attackDamage;
	
	public TortoKingEnemy(float x, float y, int spawnType)
	{
		super(3, 1, AnimIds.TORTO_KING_DIE, AnimIds.TORTO_KING_CRUSH, AnimIds.TORTO_KING_HURT);
		typeId = 210;
		this.spawnType = spawnType;

		moveSpeed = 1f;
		gravityScale = 2f;

		position = new Vector3(x, y);
		spawnPosition = new Vector3(position);
		health = 3;
		armor = 1;
		collisionType = 1;

		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.tortoKingAtlas, Assets.tortoKingSkeleton));
		// Runs before rootBone and collider are assigned; it sets velocity, the spike slots, the
		// walk animation and health 3.
		onReset();
		rootBone = animation.data.skeleton.h();

		collider = new RectCollider(this, 0, 0);
		Logger.log("Enemy TortoKing Created", (short) 1);

		attackDamage = 20000;
		deathAnimId = AnimIds.TORTO_KING_DIE;
		hurtAnimId = AnimIds.TORTO_KING_HURT;
		
		syncState(animation.state);
	}

	public TortoKingEnemy(float x, float y, int spawnType, Dictionary<String, String> config)
	{
		this(x, y, spawnType);
		applyProperties(config);
	}

	@Override
	public void takeDamage(int pushForce, int damage) {
		
		// Damage is ignored while hurt, dying or blocking.
		// A crush hit while walking with spikes out plays the hurt animation,
		// otherwise health drops and the hit animation plays, or the enemy dies when it runs out.
		
		if ((animation.state == AnimIds.TORTO_KING_HURT) || (animation.state == AnimIds.TORTO_KING_DIE)  || (animation.state == AnimIds.TORTO_KING_BLOCK)) 
			return;
		
		// Matches only with spikes retracted: resetDamage runs and HURT plays with no health loss,
		// and HURT's completion then starts the spike attack.
		if ((animation.state == AnimIds.TORTO_KING_WALK) && (damage == AnimIds.TORTO_KING_CRUSH)&& !spikesActive )
		{
			resetDamage();
			animation.setState(AnimIds.TORTO_KING_HURT, false, 1);
		}
		else {

			// pushForce is the amount removed; for example, health 3 and a push force of 1 leave
			// 2, and the requested animation plays.
			health -= pushForce;
			if (health > 0) {
				playAnimation(damage);
			} else {
				super.die(AnimIds.TORTO_KING_DIE);
			}
		}
	}

	protected void playAnimation(int damage)
	{
		if (damage == AnimIds.TORTO_KING_FALL)
		{
			// FALL is the only animation that loops here; it also sets velocity.y to -10 and
			// clears airborne, while any other id plays once.
			velocity.y = -10f;
			airborne = false;
			animation.setState(damage, true, 1);
		}
		else
			animation.setState(damage, false, 1);
	}

	@Override
	public void takeDamage(int damage)
	{
		if (isKnockedBackSafe())
			return;

		// From here the two-argument takeDamage receives CRUSH, so with health left the crush
		// animation plays and its completion switches to FALL.
		if ((spikesActive && !hitLocked) || animation.state == AnimIds.TORTO_KING_CRUSH)
		{
			Logger.debug("Take DAMAGE 1");
			takeDamage(damage, AnimIds.TORTO_KING_CRUSH);
		}
		else if (animation.state == AnimIds.TORTO_KING_WALK && !spikesActive)
		{
			Logger.debug("Take DAMAGE 2");
			resetDamage();
			animation.setState(AnimIds.TORTO_KING_BLOCK, false, 1);
		}

		// Runs even when the hit above did nothing, as long as the timer is not already running.
		if (!hurtTimer.isActive())
		{
			hitLocked = true;
			hurtTimer.start();
		}
	}

	@Override
	public void onHitByPlayer(int damage)
	{
		Logger.debug("takeDamageFromAttack..");
		// HURT is passed as the animation, so a hit that leaves health plays HURT, whose
		// completion restarts the spike attack.
		if (!hitLocked && (spikesActive || animation.state == AnimIds.TORTO_KING_CRUSH))
			takeDamage(damage, AnimIds.TORTO_KING_HURT);

		if (!hurtTimer.isActive())
		{
			hitLocked = true;
			hurtTimer.start();
		}
	}

	@Override
	public void onActivate()
	{

	}

	@Override
	public boolean onCollide(GameObject gameObject) 
	{
		if (gameObject.isEnemy)
		{
			if (((Enemy)gameObject).passive)
				return false;
		}
		
		return false;
	}

	@Override
	public void onAnimationComplete(int animId) 
	{	
		if (animId == AnimIds.TORTO_KING_HURT)
		{
			startSpikeAttack();
		}
		else if (animId == AnimIds.TORTO_KING_CRUSH)
		{
			changeState(AnimIds.TORTO_KING_FALL);
		}
		else if(isRaging())
		{
			activated = true;
			onReset();
			rageTimer.stop();
		}
		else if (animId == AnimIds.TORTO_KING_BLOCK)
			resetSpikes();
	}
	
	private void startSpikeAttack()
	{
		animation.setState(AnimIds.TORTO_KING_SPIKE_ATTACK, true, -1);
		extendSpikesLocal();
	}
	
	// Clears the attachment of every spike slot.
	private void extendSpikesLocal()
	{
		spikesActive = true;

		// Uses the same twelve slot names, __Spike1 to __Spike12, that resetSpikes sets back.
		for (int i = 1; i <= 12; i++)
		{ 
			animation.data.skeleton.b("__Spike" + i).a(null);
		}
	}

	@Override
	public void onAnimationEvent(int frameId, float animTime, String value) 
	{
		switch(frameId) 
		{
		case 10:
			velocity.x = 1;
			break;
			
		case 20:
			velocity.x = 0;
			break;
		}
	}

	@Override
	public void deallocate() 
	{
	
	}

	@Override
	public void updateEnemy() {

		// When inactive or dead, only base behaviour and the death check run here. The flip,
		// animation, gravity, camera clamp and collider updates below run in every case, except
		// that the clamp is skipped during DIE.
		if(!activated || dead)
		{
			updateBehaviour();
			checkDeath();
		}
		else
		{
			if(animation.state != AnimIds.TORTO_KING_CRUSH)
			{
				moveHorizontal(attackDamage);
				updatePosition();
			}
		}
		
		updateFlip();
		animation.update();
		applyGravity();
		
		if(animation.state != AnimIds.TORTO_KING_DIE)
		{
			clampToCamera();
		}
		
		collider.update();
	}

	@Override
	public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) 
	{
		SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPos);
		
		if(tint != null)
			animation.data.skeleton.a(tint);
		
		collider.draw(spriteBatch, cameraPos);
	}
	
	public void onReset()
	{
		velocity = new Vector3(moveSpeed, 0);
		resetSpikes();
		health = 3;
		animation.update();
		animation.update();
	}
	
	private void resetSpikes()
	{
		spikesActive = false;
		animation.setState(AnimIds.TORTO_KING_WALK, true, -1);

		for (int i = 1; i <= 12; i++)
			animation.data.skeleton.b("__Spike" + i, "__Spike");
	}

	@Override
	public void die()
	{
		animation.setState(AnimIds.TORTO_KING_FALL, true, -1);
		animation.data.setSpeed(1);
	}

	@Override
	public void enterRageState()
	{
        super.enterRageState();
        animation.data.setSpeed(1);
        offsetX = 0;

        // RAGE plays once, and its completion reaches the isRaging branch of onAnimationComplete.
        animation.setState(AnimIds.TORTO_KING_RAGE, false, 1);
	}

	public boolean isRaging()
	{
		return (animation.state == AnimIds.TORTO_KING_RAGE);
	}

}
