/*
 * Drives an enemy that flies along its angle at its speed and dodges the player through three
 * states. Each update measures the distance to GameplayView.player, lets the current state steer
 * angle toward a target by 5% per update, and then move advances position. Within 150 units the
 * enemy escapes sideways at speed 2. Past 200 units it steers back toward its spawn height homeY,
 * and on reaching it resumes normal flight at speed 1. Drawing reuses the shared tickerAnimation
 * skeleton and prints the state name.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;

public class OrbitingEnemy extends GameObject {
	
	private enum MoveState{
		NORMAL,
		ESCAPE,
		RESTORE,
	};

	private float targetAngle;
	private float distanceToTarget;
	
	/**
	 * The gap between 150 here and chaseDistance 200 keeps the state from flipping on every update
	 * near a single threshold.
	 */
	private final int retreatDistance = 150;
	private final int chaseDistance = 200;
	private float escapeSpeed = 2.0f;
	
	private float homeY;
	
	private int frameCounter;
	/**
	 * Cleared by a non-negative scale property; move then mirrors the x step and the sign of the y
	 * step.
	 */
	boolean movesRight = true;
	private MoveState state;
	
	Color tint;

	public OrbitingEnemy(float x, float y, Dictionary<String, String> objProps){
		this.typeId = 488;
		this.state = MoveState.NORMAL;
		this.position = new Vector3(x,y);
		this.speed = 1f;
		
		// Any scale of zero or more flips the enemy and starts it at 180 degrees; parseFloat
		// throws on text that isn't a number.
		if(objProps != null && objProps.get("scale") != null && Float.parseFloat(objProps.get("scale")) >= 0){
			movesRight = false;
			angle = 180;
		}
		
		float tintValues[];
		// tintColor must parse to at least four floats, red, green, blue and alpha; without it the
		// tint is opaque white.
		if (objProps != null && objProps.get("tintColor") != null) {
			tintValues = GeometryUtils.parseFloatArray(objProps.get("tintColor"));
		}else{
			tintValues = new float[]{1,1,1,1};
		}

		tint = new Color(tintValues[0],tintValues[1],tintValues[2], tintValues[3]);
		homeY = this.position.y;
	}
	
	
	@Override
	public void onAnimationComplete(int trackIndex) {
	}

	@Override
	public void onAnimationEvent(int eventId, float time, String event) {
	}

	@Override
	public void initialize() {
	}

	@Override
	public boolean onCollide(GameObject obj) {
		return false;
	}

	@Override
	public void deallocate() {
	}

	@Override
	public void update() {
		distanceToTarget = GeometryUtils.distance(this.position, GameplayView.player.position);
	
		switch(state){
		case NORMAL:
			updateNormal();
			break;
		case ESCAPE:
			updateEscape();
			break;
		case RESTORE:
			updateRestore();
			break;
		}
		move();

	}

	//normal chase mode
	private void resumeNormal(){
		this.speed = 1f;
		// Escape and restore add ±360 to their targets, so angle can drift outside one turn and is
		// normalized here.
		this.angle = GeometryUtils.normalizeAngle(this.angle);
		this.targetAngle = frameCounter;
		this.state = MoveState.NORMAL;
	}
	
	private void updateNormal(){
		this.angle = GeometryUtils.lerp(this.angle, this.targetAngle, 0.05f);
		if(this.distanceToTarget < retreatDistance){
			startEscape();
		}
	}

	private void startEscape(){
		this.state = MoveState.ESCAPE;
		this.speed = escapeSpeed;
	}
	
	private void updateEscape(){
		// Heads at right angles to the line away from the player, turning to the side chosen by
		// whether the enemy is above or below the player in y.
		float targetAngle = (float) GeometryUtils.reverseAngle(this.position, GameplayView.player.position);
		if(this.position.y > GameplayView.player.position.y){
			targetAngle = targetAngle - 90f;
		}else{
			targetAngle = targetAngle + 90;
		}
		
		if(this.movesRight)
			targetAngle %= 360;
		
		// Takes the shorter turn: with angle 350 and target 10 the gap is 340, so the target
		// becomes 370 and the lerp moves from 350 toward 370 instead of back through 180.
		if(Math.abs(this.angle - targetAngle) > 180){
			targetAngle += (this.angle > targetAngle) ? 360 : -360;
		}

		this.targetAngle = targetAngle;
		this.angle = GeometryUtils.lerp(this.angle, targetAngle, 0.05f);
		
		if(this.distanceToTarget > chaseDistance){
			startRestore();
		}
	}
	
	private void startRestore(){
		state = MoveState.RESTORE;
		
		// For an enemy with movesRight, 70 degrees makes y grow and 290 makes it shrink, which
		// steers it back toward homeY.
		targetAngle = (this.position.y < homeY)?70:290;
		if(Math.abs(angle - targetAngle) > 180){
			targetAngle += (angle > targetAngle) ? 360 : -360;
		}
		
	}
	
	private void updateRestore(){
		this.angle = GeometryUtils.lerp(this.angle, this.targetAngle, 0.05f);
		
		// Arrival uses speed as the tolerance, because one step can't land exactly on homeY.
		if(Math.abs(this.position.y - homeY) < speed){
			resumeNormal();
		}
		
		// Checked after arrival, so a nearby player overrides the return to NORMAL within the same
		// update.
		if(this.distanceToTarget < retreatDistance){
			startEscape();
		}
	}
	
	private void move(){
		if(movesRight){
			// x follows the cosine and y the sine of the angle in degrees; the mirrored branch
			// negates both, so the same angle points the opposite way on each axis.
			this.position.x += this.speed * GeometryUtils.cosDegrees(this.angle);
			this.position.y += this.speed * GeometryUtils.sinDegrees(this.angle);			
		}else{
			this.position.x -= this.speed * GeometryUtils.cosDegrees(this.angle);
			this.position.y += this.speed * GeometryUtils.sinDegrees(-this.angle);
		}
	}

	@Override
	public void draw(PolygonSpriteBatch pbatch, Vector3 pos) {
		// The skeleton is shared, so this enemy's position, angle, facing and tint are passed into
		// it before every paint.
		GameplayView.tickerAnimation.spine.skeleton.a(this.position.x);
		GameplayView.tickerAnimation.spine.skeleton.b(this.position.y);
		GameplayView.tickerAnimation.spine.skeleton.h().c(this.angle);
		GameplayView.tickerAnimation.spine.skeleton.a(movesRight);		
		GameplayView.tickerAnimation.spine.skeleton.b();
		GameplayView.tickerAnimation.spine.skeleton.setColor(tint);
		SpineAnimation.paintAt(pbatch , GameplayView.tickerAnimation.spine.skeleton, pos);
		
		float cameraX = this.position.x - pos.x;
		float cameraY = this.position.y - pos.y;
		// The text is drawn in screen space, at the world position minus the camera offset pos.
		Bitmap.drawTextTinted(pbatch, ""+state, position.x - pos.x, position.y - pos.y, 255, 255, 255, 255);
	}

}
