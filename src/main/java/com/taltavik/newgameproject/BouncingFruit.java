/*
 * A fruit that is thrown sideways in a random direction, falls with capped acceleration, spins
 * while airborne and loses vertical and horizontal speed on each grounded frame until it settles.
 * Each update first moves by the current velocity, then either credits the pickup once collected
 * or runs fall, ground check, spin and bounce in that order, so bounce reads the grounded flag
 * that checkGround has just set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.RectCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.playerstate.PlayerStats;

public class BouncingFruit extends Fruit {
    private final float fallAcceleration = 0.3f;
    private int direction;

    public BouncingFruit(float x, float y, int type) {
        super(x, y, type);
        this.direction = RandomUtil.randomInt(2);
        // A result of 0 becomes -1, so direction acts as a sign; velocity.x starts at -2 or 2, and
        // slowHorizontal only stops the drift when direction is exactly 1 or -1.
        if (direction == 0) direction = -1;

        velocity.x = 2 * direction;
        this.colliderOffsetX = 40;
        this.colliderOffsetY = 40;
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
    }

    @Override
    public void update() {
        position.x += velocity.x;
        position.y += velocity.y;

        // A collected fruit adds one to the inventory count and to the pickup stat and flags
        // itself removed instead of running physics.
        if (collected){
            removed = true;

            PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + 1);
            PlayerStats.pickupCount++;
        }else {
            applyFall();
            checkGround();
            spin();
            bounce();
        }

        collider.update();
    }

    private void spin() {
        if (!grounded) {
            rotation -= direction;
        }
    }

    private void applyFall() {
        // Fall speed gains 0.3 per frame only while below 10, so it tops out just past 10; for
        // example, 9.9 becomes 10.2 and then stops growing.
        if (velocity.y < 10) {
            velocity.y += fallAcceleration;
        }
    }

    public void checkGround() {
        // The probe is half the collider height below the centre, shifted by this frame's vertical
        // velocity, so a landing is caught one step before the fruit would pass the surface.
        TerrainArea terrain = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2.0f + velocity.y);
        if (terrain == null) {
            grounded = false;
        } else {
            float[] surfaceYs = terrain.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2.0f + velocity.y);
            // pick the surface point closest to the fruit
            int closest = 0;
            for (int i = 1; i < surfaceYs.length; i++) {
                // Keeps the intersection nearest to position.y plus sprite height plus velocity;
                // on a tie the earlier index wins.
                if (Math.abs(position.y + animation.getHeight() + velocity.y - surfaceYs[closest]) > Math.abs(position.y + animation.getHeight() + velocity.y - surfaceYs[i])) {
                    closest = i;
                }
            }
            // Snaps the centre so the collider's bottom rests on the chosen surface, rounded up to
            // a whole pixel.
            position.y = (float) Math.ceil(surfaceYs[closest] - collider.getHeight() / 2.0f);
            grounded = true;
        }
    }

    private void bounce() {
        if (grounded) {
            // Any upward speed is zeroed first; dividing by -2.5 then turns a landing speed of 10
            // into -4, so each bounce is lower than the last.
            if (velocity.y < 0) {
                velocity.y = 0f;
            }
            velocity.y /= -2.5f;
            slowHorizontal();
        }
    }

    private void slowHorizontal() {
        // Each grounded frame moves horizontal speed 0.5 toward zero, so a start of 2 stops after
        // four grounded frames, and the clamps keep it from reversing.
        velocity.x -= 0.5f * direction;
        if (direction == 1 && velocity.x < 0) {
            velocity.x = 0;
        }
        if (direction == -1 && velocity.x > 0) {
            velocity.x = 0;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch g, Vector3 cameraOffset) {
       // A collected fruit of type 7 or below is drawn unrotated at its raw position with no
       // camera offset; every other case is drawn centred and camera-relative, with the spin
       // rotation and scale.
       if(collected && fruitType <= 7){
           Bitmap.drawAt(g, animation.frames[animation.state][animation.frame].bitmap, (int) position.x, (int) position.y);
       }else {
           Bitmap.drawScaled(g, animation.frames[animation.state][animation.frame].bitmap, (int) (position.x - cameraOffset.x - (animation.getWidth() / 2)), (int) (position.y - cameraOffset.y - (animation.getHeight() / 2)), (animation.getWidth() / 2), (animation.getHeight() / 2), rotation, scale, scale);
       }
    }
}
