package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;

/**
 * Fixed pool of droplets that are recycled. They spawn from the parent's bone when attached,
 * otherwise from this position.
 */
public class DropletEmitter extends GameObject {

	private Vector3[] positions;
	private float[] alphas;
	private float lastSpawnY;
	private int dropletCount = 2;
	private float fallSpeed = -1.1f;
	private int minRandom = 2, maxRandom = 5;
	private boolean attached = false; //Defines whether the droplets are to be spawned from parent's holder bone
	Bone bone;
	public GameObject parent;//Spreader or Falling Stalactite

	public DropletEmitter(float x, float y) {
		position = new Vector3(x, y);
		updateBounds();
		initDroplets();
	}

	public DropletEmitter(float x, float y, GameObject _parent) {
		attached = true;
		bone = _parent.getBone();
		parent = _parent;
		position = new Vector3(x, y);
		// Parent typeId 213 gets 4 droplets falling at -2.0.
		if (parent.typeId == 213) {
			dropletCount = 4;
			fallSpeed = -2.0f;
		}
		initDroplets();
	}
	
	@Override
	public void update()
	{
		if (parent != null && parent.needsRemoval) {
			needsRemoval = true;
		}
		// alpha is both opacity and speed factor, e.g. alpha 0.3 with fallSpeed -1.1 falls 0.33
		// per frame.
		for (int i = 0; i < positions.length; i++)
		{
			//ADD SPEED TO POSITION
			positions[i].y += fallSpeed * alphas[i];

			//IF BELOW SCREEN RESPAWN AT NEW LOCATION
			if (isBelowScreen(i))
			{
				// Respawns only at least 200 below the last spawn height and while the parent is
				// visible. Otherwise it keeps falling off screen.
				if(lastSpawnY - positions[i].y >= 200 && (parent == null || parent.isInUpdateRange(GameplayView.map.visibleRect)))
					resetDroplet(i);  
			}

			//IF OUTSIDE BOUNDS RESPAWN AT NEW LOCATION
			else if(isOutsideBounds(i))
			{
				resetDroplet(i);
			}
		}
	}
	
	//RANDOM SPEED AND POSITION FOR DROPLET 
	private void resetDroplet(int i) {
		alphas[i] = randomSpeed();
		placeDroplet(i);
	}

	//CHECK FOR IF THE DROPLET HAS GONE BELOW SCREEN
	private boolean isBelowScreen(int i) {
		return positions[i].y < GameMap.paintRect.getBottom();
	}

	//CHECK FOR IF THE DROPLET IS OUTSIDE LEFT, RIGHT OR TOP BOUNDS
	private boolean isOutsideBounds(int i) {
		return positions[i].x < GameMap.paintRect.getLeft() || positions[i].x > GameMap.paintRect.getRight() || positions[i].y > GameMap.paintRect.getTop();
	}

	//PLACE THE DROPLET AT NEW POSITION
	private void placeDroplet(int i) {
		// lastSpawnY is shared by all droplets and is updated only when attached.
		if (attached == true) {
			positions[i].x = bone.n() + parent.position.x;
			positions[i].y = bone.o() + parent.position.y;
			lastSpawnY = positions[i].y;
		} 
		else if (attached == false) {
			positions[i].x = position.x;
			positions[i].y = position.y;
		}
	}
	
	//RANDOM SPEED FROM minRandom..maxRandom, IN TENTHS
	private float randomSpeed() {
		// Gives tenths, e.g. 3 becomes 0.3.
		return RandomUtil.randomInt(minRandom, maxRandom) / 10.0f;
	}
	
	@Override
	public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
		//DRAW THE DROPLETS
		for (int i = 0; i < positions.length; i++) {
			Bitmap.drawScaled(
					batch, Assets.dropletTexture, 
					(int)(positions[i].x - GameplayView.map.cameraPosition.x), (int)(positions[i].y - GameplayView.map.cameraPosition.y), 
					0, 0, 0, 
					alphas[i], alphas[i]
					);
		}
		drawChildren(batch,cameraPosition);
	}
	
	@Override
	public void deallocate() {
		positions = null;
		alphas = null;
	}
	
	private void initDroplets()
	{
		//CREATE THE DROPLETS
		positions = new Vector3[dropletCount];
		alphas = new float[dropletCount];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = new Vector3();
			resetDroplet(i);
		}
	}
	
	@Override
	public void onAnimationComplete(int currentState) {
		
	}


	@Override
	public void onAnimationEvent(int id, float value, String stringValue) {
		
	}
	
	@Override
	public void onActivate() {
		
	}
	
	@Override
	public boolean onCollide(GameObject gameObject) {
		return false;
	}

	@Override
	public boolean isInUpdateRange(Rectangle visibleRect) {
		// Always true, so view culling never skips it.
		return true;
	}
	
	@Override 
	public boolean isInPaintRange(Rectangle visibleRect) {
		return true;
	}

}
