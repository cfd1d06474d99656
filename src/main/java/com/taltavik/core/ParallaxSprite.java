/*
 * Draws a single bitmap region that shifts against the camera in proportion to its depth, and
 * tests rectangles against it with the same shift. The constructor scales the sprite's box, turns
 * its four corners by the rotation, keeps their enclosing box as the initial bounds and widens a
 * copy into left/right/bottom/top by depth. Drawing and both collision tests read the position
 * array, which updatePosition refreshes from location.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.debug.Logger;

public class ParallaxSprite extends Entity {

	//Bitmap of the region of the texture referenced by this Object.
	public Bitmap sprite;
	/**
	 * The caller's array is kept by reference, so updatePosition also writes into it.
	 */
	public float[] position;
	public float[] scale;
	public int[] tint;
	private float width;
	private float height;
	/**
	 * Enclosing box of the scaled, rotated sprite before depth widening; within this class only
	 * the constructor sets these.
	 */
	float initialLeft;
	float initialRight;
	float initialBottom;
	float initialTop;

	/**
	 * Zero when |z| is 20 or less, otherwise -z/1000, so z = 300 gives -0.3; no property switches
	 * it.
	 */
	private float parallaxFactor;
	private final boolean lockX;
	private final boolean lockY;

    //Create a new sprite object of variables
    //@sprite : the Bitmap to draw
    //@position : position of the object -> [x,y,z]
    //@rotation : rotation of the object
    //@scale : scales in each axis ->   [scalex,scaley]
    //@tint : color components in 0..1 -> [r,g,b,a]
    public ParallaxSprite(String name,Bitmap sprite,float[] position,float rotation,float[] scale,float[] tint,Dictionary<String,String> properties) {

		this.name = name;
		this.sprite = sprite;
		this.location = new Vector3(position[0],position[1],position[2]);
		this.position = position;
        this.rotation  = rotation;
        this.scale = scale;
        this.properties = properties;
		this.tint = new int[4];
		this.tint[0] = (int)(tint[0]*255);
		this.tint[1] = (int)(tint[1]*255);
		this.tint[2] = (int)(tint[2]*255);
		this.tint[3] = (int)(tint[3]*255);
        this.width = sprite.getWidth();
        this.height = sprite.getHeight();

		// Scale is taken as absolute, so a mirrored sprite gets the same box: width 100 at scale
		// -2 spans 100 either side of x.
		this.left =  (this.initialLeft = (position[0]-(this.width/2.0f) * Math.abs(scale[0])));
		this.right =  (this.initialRight = (position[0]+(this.width/2.0f) * Math.abs(scale[0])));
		this.bottom = (this.initialBottom = (position[1]-(this.height/2.0f) * Math.abs(scale[1])));
		this.top =  (this.initialTop = (position[1]+(this.height/2.0f) * Math.abs(scale[1])));


		if(Math.abs(position[2]) > 20.0f)
		{
			this.parallaxFactor = -position[2]/1000.0f;
		}else{
			this.parallaxFactor = 0;
		}

		this.lockX = properties.get("lockX","false").equals("true");
		this.lockY = properties.get("lockY","false").equals("true");

		// Every corner is passed with the centre and -|rotation| to GeometryUtils, so rotations of
		// 30 and -30 yield the same bounds.
		float rotationAngle = -Math.abs(rotation);
		Vector3 rightBottom = new Vector3(this.right,this.bottom);
		Vector3 leftBottom = new Vector3(this.left,this.bottom);
		Vector3 rightTop = new Vector3(this.right,this.top);
		Vector3 leftTop = new Vector3(this.left,this.top);
		Vector3 rotV = new Vector3();

		rotV.x = GeometryUtils.rotateX(position[0], position[1], rightBottom.x, rightBottom.y,rotationAngle);
		rotV.y = GeometryUtils.rotateY(position[0], position[1], rightBottom.x, rightBottom.y,rotationAngle);

		rightBottom.x = rotV.x;
		rightBottom.y = rotV.y;

		rotV.x = GeometryUtils.rotateX(position[0], position[1], leftTop.x, leftTop.y,rotationAngle);
		rotV.y = GeometryUtils.rotateY(position[0], position[1], leftTop.x, leftTop.y,rotationAngle);

		leftTop.x = rotV.x;
		leftTop.y = rotV.y;

		rotV.x = GeometryUtils.rotateX(position[0], position[1], leftBottom.x, leftBottom.y,rotationAngle);
		rotV.y = GeometryUtils.rotateY(position[0], position[1], leftBottom.x, leftBottom.y,rotationAngle);

		leftBottom.x = rotV.x;
		leftBottom.y = rotV.y;

		rotV.x = GeometryUtils.rotateX(position[0], position[1], rightTop.x, rightTop.y,rotationAngle);
		rotV.y = GeometryUtils.rotateY(position[0], position[1], rightTop.x, rightTop.y,rotationAngle);

		rightTop.x = rotV.x;
		rightTop.y = rotV.y;

		float[] bounds = {-1,-1,-1,-1};

		computeBounds(bounds,new Vector3[]{rightBottom,leftTop,leftBottom,rightTop});


		this.left = bounds[0];
		this.right = bounds[1];
		this.bottom = bounds[2];
		this.top = bounds[3];

		// The enclosing box of the turned corners replaces the unrotated box stored above.
		this.initialLeft = left;
		this.initialRight = right;
		this.initialTop = top;
		this.initialBottom = bottom;

		// Widening uses the unscaled width and height plus 1200 or 720: at z = 200 the factor is
		// 200/800 = 0.25, so a 100-wide sprite gains 0.25*1300/2 = 162.5 on each side.
		if(Math.abs(position[2]) <=  1000.0f)
		{
			this.left -= ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(width+1200.0f)/2);
			this.right += ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(width+1200.0f)/2);
			this.bottom -= ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(height+720.0f)/2);
			this.top += ((Math.abs(position[2])/(1000.0f-Math.abs(position[2])))*(height+720.0f)/2);

		}
	}

	/**
	 * Writes [minX, maxX, minY, maxY] into outBounds, seeded from the first vector, so vectors
	 * must not be empty; the caller's -1 seeds are always overwritten.
	 */
	private void computeBounds(float[] outBounds,Vector3[] vectors)
	{
		outBounds[0] = vectors[0].x;
		outBounds[1] = vectors[0].x;

		outBounds[2] = vectors[0].y;
		outBounds[3] = vectors[0].y;

		for(int i = 0; i < vectors.length; i++)
		{
			if(vectors[i].x < outBounds[0]) outBounds[0] = vectors[i].x;
			if(vectors[i].x > outBounds[1]) outBounds[1] = vectors[i].x;
			if(vectors[i].y < outBounds[2]) outBounds[2] = vectors[i].y;
			if(vectors[i].y > outBounds[3]) outBounds[3] = vectors[i].y;
		}
	}

	@Override
	public void updatePosition(){
		// Must run after location changes, since draw and the collision tests read position rather
		// than location.
		position[0] = location.x;
		position[1] = location.y;
		position[2] = location.z;
	}

	@Override
	public void draw(PolygonSpriteBatch gl, Vector3 renderPoint){

		int alpha =  Logger.fullOpacity?255:tint[3];
		// Shift from the camera centre, zero on a locked axis; the draw origin is position less
		// half the unscaled size and renderPoint, plus the shift, truncated to int.
		float dx = (CameraManager.getCenterX() - position[0])*(lockX?0:this.parallaxFactor);
		float dy = (CameraManager.getCenterY() - position[1])*(lockY?0:this.parallaxFactor);

		Bitmap.drawRegionTransformed(gl,sprite,
				(int)(dx + (position[0] -width/2.0f - renderPoint.x)),
				(int)(dy + (position[1] -height/2.0f - renderPoint.y)),
				-1,-1,-1,-1,
				tint[0],
				tint[1],
				tint[2],
				alpha,
				width/2.0f,height/2.0f,
				rotation,
				scale[0],
				scale[1]);
		drawChildren(gl, renderPoint);
	}

	@Override
	public boolean collidesWith(Rectangle rectangle){
		// Tests the unscaled, unrotated sprite rectangle around position, shifted by the factor
		// from the rectangle's centre; touching edges do not count.
		float dx = (rectangle.getCenterX() - position[0])*(lockX?0:this.parallaxFactor);
		float dy = (rectangle.getCenterY() - position[1])*(!lockY?this.parallaxFactor:0);

		return	 position[0] - width/2.0f + dx < rectangle.right &&
				 position[0] + width/2.0f  + dx > rectangle.left &&
				 position[1] -height/2.0f  + dy < rectangle.top  &&
				 position[1] +height/2.0f  + dy > rectangle.bottom;
	}

	@Override
	public boolean collidesWithBounds(Rectangle rectangle){

		// Uses the constructor's rotated, scaled box, which updatePosition does not move.
		float dx = (rectangle.getCenterX() - position[0])*(lockX?0:this.parallaxFactor);
		float dy = (rectangle.getCenterY() - position[1])*(!lockY?this.parallaxFactor:0);

		return	 initialLeft + dx   < rectangle.right &&
				 initialRight + dx  > rectangle.left &&
				 initialBottom + dy  < rectangle.top  &&
				 initialTop + dy  > rectangle.bottom;
	}
}
