/*
 * A bomb projectile that flies in a straight line until it reaches terrain or leaves the map's
 * paint rectangle. Each update moves it by velocity scaled by timeScale, disarms it once it can no
 * longer collide with that rectangle, probes the terrain below it, and steps the animation only
 * while state 1 plays. disarm zeroes velocity and deactivates the bomb. It then starts state 1 for
 * type 1 or flags removal for any other type, and drops the collider. When state 1 completes,
 * removal is flagged. The current frame is drawn rotated about its centre.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class EnemyBomb extends Enemy {
	
	/**
	 * Type 1 plays state 1 before removal. Any other value is removed at once when it is disarmed
	 * or touches a qualifying object.
	 */
	private int type;
	
	public EnemyBomb(float posX, float posY, int direction, int type) {
		super(231, 1, -1, -1, -1);
		this.type = type;
		typeId = 242;
		solid = true;
		isProjectileTarget = true;
		active = false;
		this.direction = direction;
		animation = new Animator(this);
		if (type == 0) {
			((Animator) animation).setFrames(new Bitmap[]{ Assets.bombBitmap }, 100);
		} else {
			((Animator) animation).setFrames(new Bitmap[]{ Assets.explodingBombBitmap }, 100);
		}
		((Animator) animation).setFrames(Assets.bombExplosionFrames, 100);
		position = new Vector3(posX, posY);
		// Default speed is 5 units per update along the facing direction. The six-argument
		// constructor replaces this velocity.
		velocity = new Vector3(5.0f * direction, 0);
		if (direction == -1) {
			this.rotation = 180;
			// Facing left turns the sprite 180 degrees and shifts the collider 10 on x.
			colliderOffsetX = 10;
		} else
			this.rotation = 0;
		colliderOffsetY = 10;
		collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
		collider.update();
		source = this;
	}
	
	public EnemyBomb(float posX, float posY, int direction, boolean rotate, float negOffSet, int type) {
		this(posX, posY, direction, type);
		if (rotate) {
			// A rotated bomb moves 2 on x and direction * negOffSet on y. For direction 1 and
			// negOffSet 3, velocity is (2, 3) and rotation is 270.
			this.velocity = new Vector3(2, direction * negOffSet);
			if (direction == 1)
				this.rotation = 270;
			else
				this.rotation = 90;
			collider.update();
			// Width and height are taken crosswise from the animation size because the sprite is
			// turned a quarter turn.
			collider.bounds.setHeight(animation.getWidth());
			collider.bounds.setWidth(animation.getHeight());
		} else {
			this.velocity = new Vector3(direction * negOffSet, 0);
		}
	}
	
	@Override
	public void update() {
		// The step is scaled by timeScale, so velocity.x 5 with timeScale 0.5 moves 2.5 per
		// update.
		this.position.x += this.velocity.x * this.timeScale;
		this.position.y += this.velocity.y * this.timeScale;
		
		// disarm() clears the collider, which makes the landing check and collider update
		// below do nothing.
		if(!canCollideWith(GameMap.paintRect)){
			// deactivate 
			disarm();
			
		}
		
		checkLanding();
		
		if(collider != null)this.collider.update();
		
		// Only state 1 is stepped, so that sequence advances toward onAnimationComplete while
		// other states hold their frame.
		if(animation.state == 1) animation.update();
		
	}
	
	@Override
	public void updateBounds(){
		if (animation != null) {
			this.left = this.position.x - this.animation.getWidth() / 2;
			this.right = this.position.x + this.animation.getWidth() / 2;
			this.bottom = this.position.y - this.animation.getHeight() / 2;
			this.top = this.position.y + this.animation.getHeight() / 2;
		}
	}
	
	private void checkLanding() {
		TerrainArea terrain;
		// Probes the terrain half the collider height from the centre on y. After a disarm the
		// collider is null and the check returns at once.
		if (collider != null)
			terrain = GameplayView.map.findColliderAt(this.position.x, this.position.y + (this.collider.getHeight() / 2.0f));
		else
			return;
		if (terrain != null) {
			disarm();
		}
	}
	
	private void disarm() {
		velocity.x = 0;
		velocity.y = 0;
		active = false;
		if (type == 1)
			animation.setState(1, false, 1);
		else
			needsRemoval = true;
		// With the collider gone, update, checkLanding and draw all skip their collider work.
		collider = null;
	}
	
	@Override
	public void draw(PolygonSpriteBatch pspriteBatch, Vector3 point) {
		Bitmap.drawScaled(pspriteBatch, animation.frames[animation.state][animation.frame].bitmap,
				(int) (position.x - point.x - animation.getWidth() / 2),
				(int) (position.y - point.y - animation.getHeight() / 2),
				animation.getWidth() / 2, animation.getHeight() / 2,
				rotation, 1, 1);
		
		if (collider != null)
			collider.draw(pspriteBatch, point);
	}
	
	@Override
	public boolean onCollide(GameObject other) {
		// Objects with one of the listed type ids are skipped, except that a type 1 bomb touching
		// 308 is flagged for removal. Any other non-solid object starts state 1 or flags removal,
		// as disarm does.
		if (other.typeId != 242) {
			if (other.typeId != 304 && other.typeId != 242 && other.typeId != 100 && other.typeId != 220
					&& other.typeId != 308 && other.typeId != 231) {
				if (!other.solid) {
					if (type == 1)
						animation.setState(1, false, 1);
					else
						needsRemoval = true;
				}
			}
			else if (type == 1 && other.typeId == 308) {
				needsRemoval = true;
			}
		}
		return false;
	}
	
	@Override
	public void onSpawn() {
		
	}
	
	@Override
	public void deallocate() {
		
	}
	
	@Override
	public void onAnimationComplete(int state) {
		if (state == 1) {
			needsRemoval = true;
			
		}
	}
	
	@Override
	public void onAnimationEvent(int trackIndex, float time, String name) {
		
	}
	
	@Override
	public void postUpdate() {
		
	}
	
	@Override
	public void setVisible(boolean visible) {
		
	}
	
	@Override
	public void onRemove() {
		// Removal runs the same stop path as landing.
		disarm();
	}
	
}
