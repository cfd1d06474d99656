/*
 * Runs a thrown spinning hazard that swings out from the player's position along x and back,
 * hitting objects on the way. activate places it at the player, sets its turn direction from
 * Player.facingRight and builds the collider; until then update does nothing. Each update adds
 * angularSpeed to spinAngle and sets x from the sine of that angle. Past 90 degrees the hazard
 * also moves in y and clears its hit list once. Touching the typeId 100 object after 90 degrees
 * ends the spin and returns one unit of weapon ammo.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.playerstate.Player;

public class SpinHazard extends GameObject{


	public static final int spinAnimId = RandomUtil.getId("spin");
	private float spinAngle;
	
	private Vector3 centerPos;
	private boolean halfTurnPassed;
	int spinDirection;
	private float angularSpeed = 1.7f;
	Player player;
	boolean active;
	
	/**
	 * Objects already damaged in the current pass; presence is tested through get, and the stored
	 * 99 is only a marker.
	 */
	public Dictionary<GameObject, Integer> hitObjects;
	
	public SpinHazard(){
		this.typeId = 303;
		player = GameplayView.player;
		animation = new SkeletonAnimation(this, new SpineAnimation(this,  Assets.spinAtlas, Assets.spinSkeleton));
		active = false;
		velocity = new Vector3(9, 0);
		hitObjects = new Dictionary<GameObject, Integer>();
		gameObject = this;
	}
	
	public void activate(){
		// collider and centerPos are created only here, so this must run before the hazard is
		// active.
		this.position = new Vector3(player.position);
		spinDirection = Player.facingRight?1:-1;
		animation.setState(spinAnimId, false, -1);
		animation.update();
		animation.update();
		this.spinAngle = 0f;
		angularSpeed =  (spinDirection == 1)? angularSpeed : -angularSpeed;

		centerPos = new Vector3(this.position);
		colliderOffsetX = 55;
		colliderOffsetY = 45;
		collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
		active = true;
	}
	
	public void finishSpin(){
			
		Vector3 point = new Vector3();
		Effect.createAtPointScaled(Effect.sfxImpact2, this.position, 1, this, false, 0, 2.0f);
		active = false;
		needsRemoval = true;
		PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() + 1);
	}
	
	public void checkExit(){
		// The hazard is removed only after the half turn, once outside objectRemoveRect and on the
		// far side of the player from the throw. With spinDirection 1, the player at 500 and the
		// hazard at 300, (500-300)/1 is positive.
		if(!isInUpdateRange(GameMap.objectRemoveRect) && Math.abs(spinAngle) > 180 && (player.position.x - this.position.x)/spinDirection > 0){
			needsRemoval = true;
		}
	}
	
	@Override
	public void onAnimationComplete(int trackIndex) {}
	

	@Override
	public void onAnimationEvent(int eventId, float time, String event) {
		
	}
	

	@Override
	public void initialize() {
	}

	@Override
	public boolean onCollide(GameObject obj) {
		
		if(!active)
			return false;
		
		// typeId 305 objects are never hit, and each other object is hit at most once per pass.
		if(obj.canBeHit && hitObjects.get(obj) == null && obj.typeId != 305){
			
			SoundManager.playSound(AnimIds.spinHitSound.intValue());

			hitObjects.put(obj, 99);
			if(obj instanceof Enemy) ((Enemy) obj).takeDamage(1);
			Vector3 point = new Vector3();
			point.y = this.position.y;
			
			if(obj.position.x < this.position.x){
				// The impact effect sits on the collider edge that faces the struck object.
				point.x = this.position.x - this.collider.getWidth()/2;
			}else{
				point.x = this.position.x + this.collider.getWidth()/2;
			}
			Effect.createAtPoint(Effect.sfxImpact2, point, 1, this, false);
			
		}else if(obj.typeId == 100 && Math.abs(spinAngle) > 90){
			finishSpin();
		}
		
		return false;
	}

	@Override
	public void deallocate() {
	}

	@Override
	public void update() {
		if(!active)			
			return;
		
		updateSpin();
		applyFall();
		
		checkExit();
		collider.update();
		animation.update();
	}

	private void applyFall(){
		if(Math.abs(spinAngle) > 90){
			// velocity.y starts at 0 and drops by 0.05 per update, so the vertical drift grows
			// steadily after the turn.
			position.y += velocity.y;
			velocity.y -= 0.05f;
		}
		
	}
	
	private void updateSpin(){
		spinAngle+=angularSpeed;
		// Beyond ±180 degrees, x no longer follows the sine; it moves by a fixed step of
		// sin(181°)−sin(180°) times 350, about 6.1 units per update, continuing in the return
		// direction.
		if(spinAngle > 180 || spinAngle < -180){
			float x = (GeometryUtils.sinDegrees(181) - GeometryUtils.sinDegrees(180)) * 350;
			x = (spinAngle < 0)?-x:x;
			position.x += x;
		}else{
		// Within ±180 degrees, x swings from centerPos out to 350 units at 90 degrees and back at
		// 180; at 1.7 degrees per update that is about 53 updates out and 53 back.
		float x = GeometryUtils.sinDegrees(spinAngle) * 350;
			position.x =  x+centerPos.x;
		}
		
		// Clearing the list once at the far point lets each object be hit again on the way back.
		if(!halfTurnPassed && Math.abs(spinAngle) > 90){
			clearHits();
			halfTurnPassed = true;
		}
	}
	
	private void clearHits(){
		hitObjects.clear();
	}
	
	@Override
	public void draw(PolygonSpriteBatch pbatch, Vector3 pos) {
		if(active)
			SpineAnimation.paintAt(pbatch , animation.data.skeleton, pos);
		this.collider.draw(pbatch, pos);
	}

}
