/*
 * A stationary enemy that fires bullets, with the timing driven by its animations. While it is
 * active, the cooldown timer is polled each frame unless the shoot animation is playing, and when
 * the timer fires the shoot animation starts. Finishing shoot starts a non-looping idle, and
 * finishing that idle starts shoot again, so a shot also comes once per idle cycle. Each animation
 * event in shoot spawns an EnemyBomb at the bullet bone's offset from position, aimed by rotation
 * and mirrored by the sign of scaleX. When health reaches zero the turret becomes inactive, and
 * from then on it only falls under gravity and checks for death.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

/**
 * Turret that fires along rotation whenever its cooldown timer or its idle animation runs out.
 */
public class FlowerTurretEnemy extends Enemy
{
	float bulletSpeed = 5f;
	float angle;
	private final Bone bulletBone;
	/**
	 * Started in the constructor and polled only while the turret is active and not already
	 * shooting; a true result from update() begins a shot.
	 */
	FrameTimer cooldownTimer;

	public FlowerTurretEnemy(String name, float x, float y, float angle, float[] scale, Color tint, float cooldown)  {
		super(2, 1, -1, -1, -1);
		typeId = 236;
		this.name = name;
		position = new Vector3(x, y);
		this.angle = angle;

		scaleX = scale[0];
		scaleY = scale[1];
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.flowerTurretAtlas, Assets.flowerTurretSkeleton));
		animation.data.setMix(AnimIds.FLOWER_TURRET_SHOOT,AnimIds.FLOWER_TURRET_IDLE, .005f);
		animation.data.setMix(AnimIds.FLOWER_TURRET_IDLE,AnimIds.FLOWER_TURRET_SHOOT, .005f);
		// Looked up once here; onAnimationEvent reads it on every shot to place the bullet.
		bulletBone =  animation.data.skeleton.a("bullet");
		collider = new RectCollider(this);
		this.tint = tint;

		animation.setState(AnimIds.FLOWER_TURRET_IDLE, true, -1);
		syncState(animation.state);
		spawnPosition = null;
		// Bullet direction is computed from rotation, not from angle, so the two start out equal
		// here.
		rotation = angle;

		cooldownTimer = new FrameTimer(cooldown);
		cooldownTimer.start();
	}

	@Override
	public void onReset()
	{
		animation.setState(AnimIds.FLOWER_TURRET_IDLE, true, -1);
	}

	@Override
	public void updateEnemy() {

		if(active)
		{
			if(animation.state != AnimIds.FLOWER_TURRET_SHOOT)
			{
				if(cooldownTimer.update()) {
					animation.setState(AnimIds.FLOWER_TURRET_SHOOT, false, 1);
				}
			}
		}
		else
		{
			checkDeath();
			applyGravity();
		}

		animation.data.skeleton.h().d(scaleX);
		animation.data.skeleton.h().e(scaleY);
		animation.update();
	}

	@Override
	public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPos) {
		SpineAnimation.draw(spriteBatch, animation.data.skeleton,  cameraPos);
	}

	@Override
	public boolean onCollide(GameObject gameObject) {
		return false;
	}

	@Override
	public void onActivate() {

	}

	@Override
	public void deallocate() {

	}

	@Override
	public void onHitByPlayer(int pushForce)
	{
		// The push force is used directly as damage, and takeDamage below ignores the -1 animation
		// id.
		this.takeDamage(pushForce, -1);
	}

	@Override
	public void takeDamage(int damage, int animDamage)
	{
		health -= damage;
		if(health <= 0) {
			// Reached when health is zero or below, for example health 2 after two hits of 1.
			// Clearing active switches updateEnemy to its falling and death-check branch.
			velocity.y = -5f;
			active = false;
			SoundManager.playSound(AnimIds.SOUND_ENEMY_DIE);
			die();
		}
	}

	@Override
	public void onAnimationComplete(int animId)
	{
		if (animId == AnimIds.FLOWER_TURRET_SHOOT )
		{
			startIdleAnimation();
		}
		else if (animId == AnimIds.FLOWER_TURRET_IDLE)
			animation.setState(AnimIds.FLOWER_TURRET_SHOOT, false, 1);
	}
	private void startIdleAnimation()
	{
		animation.setState(AnimIds.FLOWER_TURRET_IDLE, false, -1);
	}

	@Override
	public void onAnimationEvent(int frameId, float animTime, String value)
	{
		if(name.equalsIgnoreCase("EnemyFlowerTurret.006"))
			Logger.debug("Stop");

		SoundManager.playSound(AnimIds.SOUND_SHOOT);
		// The values read from bulletBone are offsets added to the turret's position.
		float xPos  = bulletBone.n();
				float x = position.x + xPos;
		float yPos = bulletBone.o();
				float y = position.y + yPos;
		EnemyBomb bullet;
		// Only x is mirrored; y is negated in both branches. For example, rotation 30 and speed
		// 5 give (4.33, -2.5), or (-4.33, -2.5) when scaleX < 0.
		if (scaleX<0){
			bullet = new EnemyBomb(x, y, -1, false, bulletSpeed, 1);
			bullet.velocity = new Vector3(-bulletSpeed*GeometryUtils.cosDegrees(rotation), -bulletSpeed*GeometryUtils.sinDegrees(rotation));
		}
		else {
			bullet = new EnemyBomb(x, y, 1, false, bulletSpeed, 1);
			bullet.velocity = new Vector3(bulletSpeed*GeometryUtils.cosDegrees(rotation), -bulletSpeed*GeometryUtils.sinDegrees(rotation));
		}
		// The bullet is added to both map lists and registered with ObjectManager together with
		// this turret.
		GameplayView.map.allEntities.add(bullet);
		GameplayView.map.actors.add(bullet);
		ObjectManager.register(bullet, this, -1 );
	}

}
