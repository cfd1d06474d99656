/*
 * Runs a reward object that falls, lands and waits to be touched, then shows a video ad and drops
 * a random pickup. The constructor starts two frame timers: once popTimer fires, the object
 * accepts a touch from a typeId 100 object, and if lifeTimer fires first the object is removed. A
 * touch pauses the display, logs analytics, stops lifeTimer and passes this object to
 * GameController.showVideoAd. Update then turns that into a jump toward targetX, and the first
 * grounded update after the jump plays rewardAnim, whose completion spawns the pickup and removes
 * this object. Gravity, ground snapping and horizontal drift run on each update except while the
 * loading state plays.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.Display;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

public class AdRewardScreen extends GameObject{

	public static final int tvFruitAnim = RandomUtil.getId("tvFruit");
	public static final int tvAnim = RandomUtil.getId("tv");
	public static final int rewardAnim = RandomUtil.getId("reward");
	public static final int loadingAnim = RandomUtil.getId("loading");
	/** States of the watch-ad button skeleton (gameOverScreen/watchAd): a video is ready, or not. */
	public static final int videoAvailableAnim = RandomUtil.getId("videoAvailable");
	public static final int videoUnavailableAnim = RandomUtil.getId("videoUnavailable");
	
	private FrameTimer popTimer = new FrameTimer(1);
	/**
	 * Set by update once popTimer fires and cleared when the ad is launched, so each object
	 * launches at most one ad.
	 */
	private boolean adWatchPending;
	/**
	 * Stopped when the ad is launched, so after that only spawnReward removes the object.
	 */
	private FrameTimer lifeTimer = new FrameTimer(12);
	boolean deallocRequested;
	public boolean adUnavailable;
	private boolean needsReward;
	/**
	 * Set by onCollide and read by handleLanding, which delays the jump by one update through
	 * landingPending.
	 */
	private boolean rewardShown;
	private boolean landingPending;
	/**
	 * Sign applied to the horizontal step in applyHorizontalMotion; it starts as the spawner value
	 * and jump resets it to point at targetX.
	 */
	private int direction = -1;
	private Bone anchorBone;
	float targetX;
	
	public AdRewardScreen(float x, float y, int spawner, float targetX){
		this.position = new Vector3(x, y);
		this.velocity = new Vector3();
		this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.tvAtlas, Assets.tvSkeleton));
		this.animation.setState(tvAnim, true, -1);
		animation.update();
		// spawnReward adds values read from this bone to position to get the spawn point, so the
		// skeleton must contain bone8.
		this.anchorBone = animation.data.skeleton.findBone("bone8");
		this.targetX = targetX;
		direction = spawner;
		this.collider = new RectCollider(this, 0, 0);
		this.collider.update();
		lifeTimer.start();
		popTimer.start();
		initialize();
		GameMap.addDeferred(this);
	}
	
	@Override
	public void initialize() {
	}

	@Override
	public void deallocate() {
		
	}

	@Override
	public boolean onCollide(GameObject other) {
		if(adWatchPending && other.typeId == 100){
			try {
				// Failures of the pause and of the analytics call are only logged, so the ad is
				// still requested.
				Display.instance.pause();
			} catch (Exception e) {
				Logger.log("Error in Pause");
			}
			if(!SceneManager.isDisabled()) {
				SceneManager.resetFlags();
			}
			try {
				EventParams ep = new EventParams();
				ep.put("LaunchCount ",  Preferences.getValue("launchCount", "Unable To read Launch Count"));
				ep.put("CurrentFruits",  ""+PlayerInventory.getFruitCount());
				Analytics.logEvent("WatchAdGameObject",ep , false);
			} catch (Exception e) {
				Logger.log("Error While Creating Analytics watch ad gameObject Event");
			}
			lifeTimer.stop();
			GameController.showVideoAd(this);
			rewardShown = true;
			adWatchPending = false;
		}
		return false;
	}
	
	private void jump(){
		// velocity.y grows downward, since gravity adds to it, so subtracting 15 sends the object
		// up. It subtracts from whatever velocity is left: a landed object still holding the 8.0
		// cap ends at -7.
		velocity.y -= 15f;
		// 6.0 decays by 0.1 per update in applyHorizontalMotion, which gives about 60 updates and
		// roughly 177 units of travel.
		velocity.x = 6.0f;

		if(targetX > position.x)
			direction = 1;
		else
			direction = -1;

		needsReward = true;
	}
		
	@Override
	public void onAnimationComplete(int trackIndex) {
		// Completion of the reward animation is the only path to spawnReward.
		if(trackIndex == rewardAnim)
			spawnReward();
	}
	
	private void spawnReward(){
		float x = position.x + anchorBone.n();
		float y = position.y + anchorBone.o();
		
		GameObject pickup = null;
		// Each case from 0 to 7 builds one pickup and gives it an analytics name; cases 0 and 7
		// also add 50 to Fruit.pickupCounter.
		int n = RandomUtil.randomInt(8);
		switch(n){
		case 0 : pickup = new ItemPickup(x, y, 9, 1); Fruit.pickupCounter += 50; pickup.name = "AdTreastureBig"; ((ItemPickup)pickup).levelClearBonus = true; break;
		case 1 : pickup = new ItemPickup(x, y, 6, 1); pickup.name = "AdSmallHealth"; break;
		case 2 : pickup = new ItemPickup(x, y, 7, 1); pickup.name = "AdMediumHealth"; break;
		case 3 : pickup = new PlayerCharacter(x, y, 14, 1); pickup.name = "AdGenieFemale";break;
		case 4 : pickup = new PlayerCharacter(x, y, 13, 1); pickup.name = "AdGenieMale";break;
		case 5 : pickup = new ItemPickup(x, y, 4, 1); pickup.name = "AdOneUp";break;
		case 6 : pickup = new ItemPickup(x, y, 2, 10); pickup.name = "AdSnowBall"; break;
		case 7 : pickup = new Fruit(x, y, 8); pickup.name = "Ad50Fruits";((Fruit)pickup).fruitValue = 50; Fruit.pickupCounter += 50;break;
		}
		try {
			EventParams ep = new EventParams();
			ep.put("AdWatchedAndReceived ",  pickup.name);
			Analytics.logEvent("WatchedEggAd",ep , false);
		} catch (Exception e) {
			Logger.log("Error While Creating Analytics Level clear Event");
		}
		// The pickup goes straight into the map's entity and actor lists, and this object is
		// marked for removal in the same call.
		pickup.gameObject = pickup;
		GameplayView.map.allEntities.add(pickup);
		GameplayView.map.actors.add(pickup);
		Logger.log("Spawned "+pickup+" AT: "+x+", yPos: "+y);
		this.needsRemoval = true;
	}

	@Override
	public void onAnimationEvent(int eventId, float time, String event) {
		// Event id 1 plays the reward sound, but only during the reward animation.
		if(animation.state == rewardAnim && eventId == 1)
			SoundManager.playSound(AnimIds.rewardSound.intValue());
	}

	@Override
	public void update() {
		// removeFromWorld only raises the flag; the removal itself happens here on the next
		// update.
		if(deallocRequested)
			needsRemoval = true;
		
		// While the loading animation plays, physics, timers and the collider are frozen and only
		// the skeleton advances.
		if(animation.state == loadingAnim){
			animation.update();
			return;
		}
		
		
		// Order matters: a pending jump sets velocity before gravity and snapToGround use it, and
		// grounded is fresh when it is checked below.
		handleLanding();
		applyGravity();
		snapToGround();
		applyHorizontalMotion();
		
		// needsReward is set only by jump, so the reward animation starts on the first grounded
		// update after the jump.
		if(needsReward && grounded){
			needsReward = false;
			triggerReward();
		}
		
		if(lifeTimer.update())
			needsRemoval = true;
		
		if(popTimer.update()){
			adWatchPending = true;
			popTimer.stop();
		}				
		
		animation.update();
		animation.data.skeleton.h().f(1.2F);
		collider.update();
	}
	
	private void handleLanding(){
		if(landingPending){
			jump();
			landingPending = false;
		}
		// Copies this update's rewardShown so that the jump fires on the following update;
		// rewardShown is consumed here.
		landingPending = rewardShown;
		rewardShown = false;
		
	}
	
	private void triggerReward(){
		this.animation.setState(rewardAnim, true, 1);
	}
	
	//horizontal motion
	private void applyHorizontalMotion(){
		// Friction of 0.1 per update, clamped at zero so the drift never reverses; direction alone
		// sets the sign of the step.
		velocity.x -= 0.1f;
		if(velocity.x < 0)
			velocity.x = 0;
		position.x += velocity.x * direction;
	}
	
	//snap to ground
	private void snapToGround(){
		// Probes the bottom edge (half the collider height below position) shifted by the coming
		// vertical step, so a landing is caught before the object falls through; death colliders
		// count as air.
		TerrainArea gridCollision = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight()/2 + velocity.y);
		
		if(gridCollision != null && !gridCollision.deathCollider){
			float[] containingIds = gridCollision.intersectionsAtXOffset(position.x, position.y + collider.getHeight()/2);
			int collisionIndex = GeometryUtils.nearestIndex(containingIds, position.y + collider.getHeight()/2);
			
			//place on ground
			position.y = (float) (Math.ceil(containingIds[collisionIndex] - collider.getHeight()/2));
			grounded = true;
		}else{
			grounded = false;
		}
	}
	
	//apply gravity
	private void applyGravity(){
		if(!grounded){
			// Adds 0.5 per update up to a cap of 8.0; position moves vertically only while the
			// object is airborne.
			velocity.y += 0.5f;
			if(velocity.y > 8.0f)
				velocity.y = 8.0f;
			position.y += velocity.y;
		}
	}
	
	@Override
	public void draw(PolygonSpriteBatch pbatch, Vector3 pos) {
		SpineAnimation.paintAt(pbatch , animation.data.skeleton, pos);
		collider.draw(pbatch, pos);
	}
	
	@Override
	public void removeFromWorld() {
		super.removeFromWorld();
		deallocRequested = true;
	}
	
	@Override
	public boolean isInUpdateRange(Rectangle rect) {
		// Always true, so the object keeps updating and its timers keep counting while it is off
		// screen.
		return true;
	}
}
