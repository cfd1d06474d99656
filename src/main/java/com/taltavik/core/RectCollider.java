/*
 * Axis-aligned box that follows a GameObject. On each update it takes its size from the follower's
 * animation times scale, centres itself on the follower's position and then shrinks by the
 * follower's viewOffsetX and viewOffsetY percentages. Edges are ints, so positions are truncated.
 * collidesWith tests box overlap when the other collider has bounds and otherwise passes the test
 * to that collider's polygon.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.newgameproject.camera.CameraManager;

public class RectCollider extends Collider{

    public int left;
    public int right;
    public int bottom;
    public int top;
    
    GameObject follower;
    int offsetX, offsetY;
    
    /**
     * Multiplier on the animation size used by update; the constructor sets it to 1.
     */
    float scale;
    
    public RectCollider(GameObject following, int offsetX, int offsetY){
    	follower = following;
    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    	// Pointing bounds at itself lets another collider's collidesWith treat this collider as a
    	// box.
    	bounds = this;
    	
    	scale = 1f;
    }
    
    public RectCollider(GameObject following){
    	this(following, 0, 0);
    }
    
    /**
     * The percentage applies to the whole size and is split across both edges: width 100 with
     * xPercentage 20 gives 100*20/2/100 = 10 off each side, so 20 in total.
     */
    public void insetBy(int xPercentage, int yPercentage){
    	int width = (right - left);
    	int height = (top - bottom);
    	
    	left += ((width * xPercentage / 2) / 100);
    	right -= ((width * xPercentage / 2) / 100);
    	
    	bottom += ((height * yPercentage / 2) / 100);
    	top -= ((height * yPercentage / 2) / 100);
    }
    
    @Override
    public void update(){
    	// Size comes from the follower's animation times scale. The box is then recentred on the
    	// follower's position.
    	int width = (int)(follower.animation.getWidth() * scale);
    	int height = (int)(follower.animation.getHeight() * scale);
    	
        left = (int)(follower.position.x - width/2);
        right = (int)follower.position.x + width/2;

        bottom = (int)follower.position.y - height/2;
        top = (int)(follower.position.y + height/2);
        
        // The box is rebuilt from the full animation size before the inset, so the percentages are
        // applied fresh on every update and don't compound.
        insetBy(follower.viewOffsetX, follower.viewOffsetY);
    }

    @Override
    public void draw(PolygonSpriteBatch g, Vector3 camPos){

        if(Logger.debugEnabled) {
            Bitmap.drawPolyline(g,
                    new float[]{left, bottom,
                            right, bottom,
                            right, top,
                            left, top},
                    (int) CameraManager.pixelScale, 4, 255, 0, 0, 255,
                    -camPos.x, -camPos.y);
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return x > left && x < right && y > bottom && y < top;
    }

    @Override
    public boolean collidesWith(Collider c){
    	boolean result = false;
    	
    	if(c.bounds != null) {
            RectCollider BC = c.bounds;
    		// Strict comparisons mean two boxes that only touch along an edge don't collide.
    		if (left < BC.right && right > BC.left
    	            && bottom < BC.top && top > BC.bottom) {
    	        result = true;
    	    }
    	}
    	else if(c.polygon != null){
    		result = c.polygon.collidesWith(this);
    	}
    	
    	return result;
    }
    
    @Override
    public float getWidth(){
    	return right - left;
    }
    
    @Override
    public float getHeight(){
    	return top - bottom;
    }
    
    // converts the wanted width into the horizontal inset percentage used by update()
    public void setWidth(float pWidth){
    	// Example: follower at x 100, box from 60 to 140 (80 wide), pWidth 40: originX is 80 and
    	// (80-60)*200/80 = 50, and insetBy(50) on an 80-wide box trims 20 per side, leaving 40.
    	float originX = (int)(follower.position.x - pWidth/2f);
    	
    	follower.viewOffsetX = (int)(((originX - left) * 200f)/getWidth());
    }
    
    // converts the wanted height into the vertical inset percentage used by update()
    public void setHeight(float pHeight){
    	float originY = (int)(follower.position.y - pHeight/2f);
    	
    	follower.viewOffsetY = (int)((originY - bottom) * 200f/getHeight());
    }
    
    public void setScale(float pScale){
    	scale = pScale;
    }
    
    public float getScale(){
    	return scale;
    }
}
