/*
 * A stationary shooter whose firing comes entirely from its animation cycle: shoot finishes into
 * idle, idle finishes back into shoot, and a hit animation also finishes into shoot. Each event
 * from the shoot animation plays a sound and spawns an EnemyBomb at the offset of the bone named
 * bone41, with direction -1 when scaleX is negative and 1 otherwise. updateEnemy only passes
 * scaleX and scaleY to the skeleton and advances the animation, with no movement, gravity or death
 * check.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.SoundManager;

public class ShootingEnemy extends Enemy
{
	float bulletSpeed = 5f;
	float angle;

	public ShootingEnemy(String name, float x, float y, float angle, float[] scale, Color tint)  {
		super(1, 1, AnimIds.SHOOTER_HIT, AnimIds.SHOOTER_HIT, AnimIds.SHOOTER_HIT);
		// Runs before Assets.shooterAtlas and Assets.shooterSkeleton are read further down.
		Assets.loadShooterAssets();

		typeId = 236;
		this.name = name;
		position = new Vector3(x, y);
		this.angle = angle;

		scaleX = scale[0];
		scaleY = scale[1];

		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.shooterAtlas, Assets.shooterSkeleton));
		collider = new RectCollider(this);
		this.tint = tint;

		initStats();

		animation.setState(AnimIds.SHOOTER_SHOOT, true, 2);
		syncState(animation.state);
		spawnPosition = null;
	}

	@Override
	public void onReset()
	{
		animation.setState(AnimIds.SHOOTER_SHOOT, true, 2);
	}

	@Override
	public void updateEnemy() {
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
	public void onHitByPlayer(int pushForce) {
		// Base hit handling runs first, then the hit animation is set, and its completion in
		// onAnimationComplete restarts shooting.
		super.onHitByPlayer(pushForce);
		animation.setState(AnimIds.SHOOTER_HIT, false, 1);
	}

	@Override
	public void onAnimationComplete(int animId) {
		if (animId == AnimIds.SHOOTER_IDLE )
		{
			playFireAnimation();
		}
		else if (animId == AnimIds.SHOOTER_SHOOT)
			animation.setState(AnimIds.SHOOTER_IDLE, false, 1);

		else if (animId == AnimIds.SHOOTER_HIT)
			playFireAnimation();
	}
	private void playFireAnimation()
	{
		animation.setState(AnimIds.SHOOTER_SHOOT, false, 2);
	}

	@Override
	public void onAnimationEvent(int frameId, float animTime, String value)
	{
		SoundManager.playSound(AnimIds.SOUND_SHOOT);
		// bone41 is looked up by name on every event, once for each coordinate.
		float xPos  = animation.data.skeleton.a("bone41").n();
				float x = position.x + xPos;
		float yPos = animation.data.skeleton.a("bone41").o();
				float y = position.y + yPos;
		EnemyBomb bullet;
		// Unlike FlowerTurretEnemy, no velocity is set here; only the ±1 direction and bulletSpeed
		// go to the bomb's constructor.
		if (scaleX<0){
			bullet = new EnemyBomb(x, y, -1, false, bulletSpeed, 1);
		}
		else {
			bullet = new EnemyBomb(x, y, 1, false, bulletSpeed, 1);
		}
		GameplayView.map.actors.add(bullet);
		GameplayView.map.allEntities.add(bullet);
		ObjectManager.register(bullet, this, -1 );
	}

}
