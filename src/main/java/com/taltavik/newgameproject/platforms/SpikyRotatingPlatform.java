package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Animator;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;

/**
 * Code for spiky-rotating platform level element
 * they rotate, move along a follower path and deal damage
 */

public class SpikyRotatingPlatform extends GameObject {
    /// which spike image to use
    private int spikeType;
    /// direction value passed to the follower
    public int spinDirection;
    /// speed of rotation
    public float angularVelocity;

    /// velocity for x new position calculation
    private float velocityX;
    /// velocity for y new position calculation
    private float velocityY;

    /// cleared every update and on deallocate
    public boolean active;

    /// spike image frames
    Bitmap[] spikeFrames;

    /// position at constructor creation
    private Vector3 spawnPosition;

    /**
     * constructor for the class
     *
     * @param x Initial X position
     * @param y Initial Y position
     * @param scales Horizontal and vertical scales
     * @param spikeType Type of the spike to use
     * @param elementAttributes  dictionary data for level elements
     */
    public SpikyRotatingPlatform(float x, float y, float[] scales, int spikeType, Dictionary<String, String> elementAttributes) {

        super();
        typeId = 332;
        position = new Vector3(x, y);
        spawnPosition = new Vector3(x, y);
        this.spikeType = spikeType;
        animation = new Animator(this);
        damage = 2;

        // Only spike types 0 to 3 load an image; any other value leaves spikeFrames null when
        // applyEvents runs.
        if (this.spikeType == 0) {
            spikeFrames = Bitmap.splitGrid(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/circular_spkies.png"), 0, 0, 1, 1);
        } else if (this.spikeType == 1) {
            spikeFrames = Bitmap.splitGrid(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade1.png"), 0, 0, 1, 1);
        } else if (this.spikeType == 2) {
            spikeFrames = Bitmap.splitGrid(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade2.png"), 0, 0, 1, 1);
        } else if (this.spikeType == 3) {
            spikeFrames = Bitmap.splitGrid(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade3.png"), 0, 0, 1, 1);
        }

        ((Animator) animation).setFrames(spikeFrames, 600);

        // Absolute values are used, so a negative scale gives the same size as a positive one.
        scaleX = Math.abs(scales[0]);
        scaleY = Math.abs(scales[1]);

        // The collider shrinks as the scale grows: scale 1 gives 60, and scale 1.2 gives 52 after
        // truncation. A scale of 2.5 gives 0, and larger scales give negative sizes.
        colliderOffsetX = (int) (100 - scaleX * 40);
        colliderOffsetY = (int) (100 - scaleY * 40);

        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.bounds.setScale(1.4f);

        // Settings are read last, so the spawn data's damage replaces the 2 set above; a missing
        // "damage" also yields 2.
        readSettings(elementAttributes);
    }

    /**
     * resets to the spawn position
     */
    @Override
    public void reset() {
        super.reset();

        // Only the position returns to the spawn point; rotation and velocity keep their values.
        position.x = spawnPosition.x;
        position.y = spawnPosition.y;
    }

    /**
     * reads element settings through spawndata dict
     * sets speed, rotation speed, damage
     *
     * @param spawnerData spawndata dictionary
     */
    private void readSettings(Dictionary<String, String> spawnerData) {
        speed = Float.parseFloat(spawnerData.get("movementSpeed", "1"));
        // This value is parsed as a float to match the field, so "1.5" is accepted.
        angularVelocity = Float.parseFloat(spawnerData.get("angularVelocity", "1"));
        damage = Integer.parseInt(spawnerData.get("damage", "2"));
    }

    /**
     * animation event
     * not used
     *
     * @param eventId animation event key
     */
    @Override
    public void onAnimationComplete(int eventId) {

    }

    @Override
    public void onAnimationEvent(int eventId, float scale, String message) {

    }

    @Override
    public void onReset() {

    }

    /**
     * sets the direction value passed to the follower
     *
     * @param direction
     */
    public void setSpinDirection(int direction) {
        spinDirection = direction;
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {
        // Without a follower, update no longer moves the platform; it only keeps rotating.
        path = null;
        active = false;
    }

    /**
     * master update for platform
     * save previous transform
     * rotate platform, update follower
     * update animation of platform and collider information
     */
    @Override
    public void update() {
        savePreviousTransform();
        rotate();
        if (path != null) {
            updateVelocity();
        }
        animation.update();
        // active is cleared every update, and nothing in this class sets it.
        active = false;

        collider.update();
        this.moveAttachments();
    }

    /// updates velocity vector of platform and location based on follower and speed
    private void updateVelocity() {
        // speed is passed to the follower and also multiplies its result in applyVelocity.
        velocity = path.computeVelocity(position, velocity, speed, spinDirection);

        applyVelocity();
    }

    /// applies new velocity to position
    private void applyVelocity() {
        // Example: speed 2 and velocity (0.5, -1) move the platform by (1, -2) this frame.
        velocityX = speed * velocity.x;
        velocityY = speed * velocity.y;

        position.x += velocityX;
        position.y += velocityY;
    }

    /// rotatation based on predetermined rotation speed in spawn data
    private void rotate() {
        // rotation grows by angularVelocity every update and is never wrapped.
        rotation += angularVelocity;
    }

    /**
     * General draw method
     * takes spritebatch from master draw method
     * accounts for rotation in position
     * draws collider aswell as follower object
     *
     * @param polygonSpriteBatch spritebatch from master draw method
     * @param cameraPosition     camera x,y values
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraPosition) {

        AnimFrame currentFrame = animation.frames[animation.state][animation.frame];
        Bitmap bitmap = currentFrame.bitmap;
        // Coordinates are truncated to whole pixels. Subtracting half the animation size centers
        // the image on position, and that center is also the rotation origin.
        float x = (int) (position.x + currentFrame.offsetX - animation.getWidth() / 2 - cameraPosition.x);
        float y = (int) (position.y + currentFrame.offsetY - animation.getHeight() / 2 - cameraPosition.y);

        Bitmap.drawScaled(polygonSpriteBatch, bitmap, x, y, (animation.getWidth() / 2), (animation.getHeight() / 2), rotation, scaleX, scaleY);
        collider.draw(polygonSpriteBatch, cameraPosition);

        if (path != null) {
            path.draw(polygonSpriteBatch, cameraPosition);
        }
    }
}
