/*
 * Drives an enemy whose starting state sets its behaviour: 0 walks, 1 stands idle, 2 bobs on a
 * line below its anchor, 3 hangs still and 4 swings on an arc around a point orbitRadius above the
 * anchor. update() runs the branch for the current state only while activeState is non-zero. Hits
 * play a front or back hit animation, and when that animation ends a hanging Webster drops into
 * the walking state. reset() restores the state from the constructor, and draw() adds the anchor
 * sprite for the hanging states.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class WebsterEnemy extends Enemy {

    int health;

    /**
     * Target height for state 2. It starts 240 past the spawn height, then alternates between the
     * anchor and the anchor plus orbitRadius.
     */
    float targetY;

    float rotationAngle;
    float angle = 0;

    float orbitAngle = 0;
    float orbitRadius = 200;
    float orbitSweep = 90;
    float orbitIncrement = 0.1f;
    float orbitStartAngle = 90;

    int state;
    float direction;

    /**
     * Starting state kept so reset() can restore it after a hit has switched the Webster to
     * walking.
     */
    int savedState;

    public WebsterEnemy(float x, float y, int animSet) {
        super(3, 1, AnimIds.WEBSTER_DIE, AnimIds.WEBSTER_HIT_FRONT, AnimIds.WEBSTER_HIT_BACK);
        this.typeId = 208;
        this.state = animSet;
        this.initialSpeedX = 2.f;
        this.initialSpeedY = 2.f;
        this.position = new Vector3(x, y);
        this.hitSide = -1;
        direction = 1.0f;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.websterAtlas, Assets.websterSkeleton));
        // state is already set from animSet before this call, because setState() stores the state
        // only for 0.
        this.setState(animSet);
        animation.update();
        animation.update();
        this.boneController = animation.data.skeleton.h();
        this.updateVisibility();
        this.collider = new RectCollider(this, 0, 0);
        this.syncState(animation.state);
        savedState = state;
        Logger.log("WEBSTER CREATED at" + anchor, (short) 1);
    }

    public WebsterEnemy(float x, float y, int animationSet, Dictionary<String, String> dictionary) {
        this(x, y, animationSet);
        this.applyProperties(dictionary);
    }

    private void setState(int s) {
        // State 1 stands still. State 0 walks at initialSpeedX with health 20000. Any state of 2
        // or more hangs, moving at initialSpeedY with health 96.
        if (s == 1) {
            this.velocity = new Vector3(0.0f, 0.0f);
            animation.setState(AnimIds.WEBSTER_IDLE, true, -1);
        } else if (s == 0) {
            this.state = s;
            this.health = 20000;
            this.velocity = new Vector3(this.initialSpeedX, 0.0f);
            animation.setState(AnimIds.WEBSTER_WALK, true, -1);
        } else if (s >= 2) {
            this.velocity = new Vector3(0.0f, this.initialSpeedY);
            animation.setState(AnimIds.WEBSTER_HANGING, true, -1);
            this.health = 96;
            this.targetY = this.position.y + 240.0f;
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.state = savedState;
    }

    @Override
    public void update() {
        if (this.activeState != 0) {
            if (!this.active) {
                this.faceTarget();
                this.clearBullets();
                this.moveWhileSliding();
            } else {
                // Walking: every active frame walks on within a range of 999999 and calls
                // onDeath. disabled is cleared between those two calls.
                if (this.state == 0 && this.animation.state == AnimIds.WEBSTER_WALK) {
                    this.moveHorizontal(999999);
                    this.disabled = false;
                    this.onDeath();
                    this.clearBullets();
                    this.syncTransform();
                    this.updateCollider();
                } else if (this.state == 1) {
                    this.updateVisibility();
                    this.clearBullets();
                    this.syncTransform();
                }
                if (this.state == 2 && this.animation.state == AnimIds.WEBSTER_HANGING) {
                    if (this.anchor.y != this.targetY) {
                        // In state 2 the body eases 10% of the way toward targetY each frame until
                        // it is within 3 of it, then aims at the anchor. It then moves 1 unit per
                        // frame until it is within 1 of the anchor, then aims at the anchor plus
                        // orbitRadius. For example, with the anchor at 100 it eases toward 340,
                        // drops back to 100 and then eases toward 300.
                        this.position.y = GeometryUtils.lerp(this.position.y, this.targetY, 0.1f);
                        if (this.targetY - this.position.y < 3.0f) {
                            this.targetY = this.anchor.y;
                        }
                    } else {
                        this.position.y = this.position.y - 1.f;
                        if (this.position.y - this.targetY < 1.0f) {
                            this.targetY = this.anchor.y + orbitRadius;
                        }
                    }
                    // angle stays below 180 in size. direction turns to -1 while touching ground
                    // and back to 1 at or beyond the anchor height.
                    this.angle = (this.angle + direction * 0.5f * deltaTime) % 180.0f;
                    this.updateVisibility();
                    this.syncTransform();
                    if (this.touchingGround) {
                        this.direction = -1.0f;
                    }
                    if (this.position.y <= this.anchor.y) {
                        this.direction = 1.0f;
                    }
                }

                if (this.state == 4 && this.animation.state == AnimIds.WEBSTER_HANGING) {
                    // The orbit centre is orbitRadius above the anchor, the same point draw()
                    // draws the anchor bitmap at.
                    this.position = this.orbitAround(orbitAngle, orbitRadius, orbitStartAngle, orbitSweep, new Vector3(this.anchor.x, this.anchor.y - orbitRadius));
                    // The swing advances 0.1 degrees per unit of deltaTime.
                    orbitAngle += orbitIncrement * deltaTime;
                    this.updateVisibility();
                }
                if (this.state == 3 && this.animation.state == AnimIds.WEBSTER_HANGING) {
                    this.updateVisibility();
                }
            }
            animation.update();
            this.collider.update();

            if (this.state == 4) {
                // Only state 4 tilts the anchor sprite. The tilt is orbitStartAngle minus
                // the angle, in degrees, of the offset from the orbit centre.
                this.rotationAngle = orbitStartAngle + -GeometryUtils.atan2Degrees(this.position.x - this.anchor.x, this.position.y - (this.anchor.y - this.orbitRadius));
            } else this.rotationAngle = 0.0f;

        }
    }

    @Override
    public void onSpawn() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollide(GameObject attacker) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        // When a hit animation ends, walking and idle Webster resume their loop. Any hanging state
        // switches to walking, which also resets health to 20000.
        if (animId == AnimIds.WEBSTER_HIT_BACK || animId == AnimIds.WEBSTER_HIT_FRONT) {
            switch (this.state) {
                case 0:
                    animation.setState(AnimIds.WEBSTER_WALK, true, -1);
                    break;
                case 1:
                    animation.setState(AnimIds.WEBSTER_IDLE, true, -1);
                    break;
                case 2:
                case 3:
                case 4:
                    this.setState(0);
                    break;
            }
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {
    }

    @Override
    public void updateVisibility() {
        // Hanging states use the inherited handling. Walking and idle Webster turn toward the
        // player through the bone controller, passing false while the player is to the left.
        if (this.state >= 2) {
            super.updateVisibility();
        } else {
            if (GameplayView.player.position.x < this.position.x) {
                this.boneController.a(false);
            } else {
                this.boneController.a(true);
            }
        }
    }

    @Override
    public void takeDamage(int i, int newState) {
        // Hits landing during a hit or death animation are ignored, which gives a window with no
        // damage taken. Damage comes off lives, not health, and dropping to zero or below switches
        // to the death state.
        if (animation.state == AnimIds.WEBSTER_HIT_BACK || animation.state == AnimIds.WEBSTER_HIT_FRONT || animation.state == AnimIds.WEBSTER_DIE) {
            return;
        }

        this.lives -= i;
        if (this.lives > 0) {
            animation.setState(newState, true, 1);
        } else {
            this.changeState(AnimIds.WEBSTER_DIE);
        }
    }

    @Override
    public void onFrontHit(int damage) {
        takeDamage(damage, AnimIds.WEBSTER_HIT_FRONT);
    }

    @Override
    public void onHitLeft(int damage) {
        takeDamage(damage, AnimIds.WEBSTER_HIT_BACK);
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 offset) {
        if (state >= 2) {
            // The anchor sprite is drawn centred on anchor.x at the orbit centre height and turned
            // by rotationAngle, which stays 0 outside state 4.
            Bitmap.drawScaled(polygonSpriteBatch, Assets.websterAnchorBitmap, anchor.x - offset.x - Assets.websterAnchorBitmap.getWidth() / 2, anchor.y - orbitRadius - offset.y, 0, 0, rotationAngle, 1.0f, 1.0f);
        }
        SpineAnimation.drawSkeleton(polygonSpriteBatch, this.animation.data.skeleton, offset);
        if (this.tint != null) {
            this.animation.data.skeleton.a(this.tint);
        }
        this.collider.draw(polygonSpriteBatch, offset);
    }
}
