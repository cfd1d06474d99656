/*
 * An enemy bullet on a Spine skeleton that flies at a fixed velocity, with a collider that follows
 * the skeleton. The constructor turns an angle in degrees and a direction sign into that velocity.
 * Each update adds the velocity to the position and flags removal once the bullet can no longer
 * collide with the map's update rectangle. It also flips the skeleton to face the horizontal
 * motion, then steps the animation and the collider.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;

public class EnemyBullet extends Enemy {

	/** Public variables */
	public float bulletSpeed = 5;
	
	/** Constructor */
	public EnemyBullet(float posX, float posY, float angle, float direction) {
		super(3, 1, -1, -1, -1);
		typeId = 230;
		position = new Vector3(posX, posY);

		// bulletSpeed is read only here, so changing it later does not affect a bullet already
		// built. With speed 5, direction 1 and angle 0, velocity is (5, 0). At angle 90 it is
		// about (0, -5), because y is negated.
		final float velX = bulletSpeed * GeometryUtils.cosDegrees(angle) * direction;
		final float velY = -bulletSpeed * GeometryUtils.sinDegrees(angle);
		velocity = new Vector3();
		/** animation */
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.bulletAtlas, Assets.bulletSkeleton));
		animation.setState(AnimIds.anim_IDLE,true,-1);

		collider = new SkeletonCollider(animation.data.skeleton);

		isProjectile = true;

		rotation = angle;

		velocity.x = velX;
		velocity.y = velY;
		source = this;
	}

	@Override public void onRemove() {
		needsRemoval = true;
	}

	@Override public void onSpawn() {
		
	}

	@Override public void onAnimationComplete(int state) {
		
	}

	@Override public void onAnimationEvent(int trackIndex, float time, String name) {
		
	}

	@Override public void deallocate() {
		
	}

	@Override public void update() {		
		/** update position */
		position.x += velocity.x;
		position.y += velocity.y;

		/** check if the bullet is out of screen */
		if (!canCollideWith(GameMap.updateRect)) needsRemoval = true;
		
		// Flipped whenever x velocity is negative. A zero x velocity leaves it unflipped.
		animation.data.skeleton.setFlipX(velocity.x < 0);
		
		/** update animation */
		animation.update();
		
		/** update collider */
		collider.update();
	}

	@Override
	public void draw(PolygonSpriteBatch pspriteBatch, Vector3 point) {
		SpineAnimation.draw(pspriteBatch,animation.data.skeleton,point);
		collider.draw(pspriteBatch, point);
	}

	@Override
	public boolean onCollide(GameObject other) {
		return false;
	}
}
