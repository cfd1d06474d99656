/*
 * Drives a flying creature drawn from a Spine skeleton. With a path it follows the path and eases
 * its rotation toward its heading. Without one it waits until the player is within 450 units
 * horizontally, then drifts sideways, bobs vertically or stays put, depending on its type.
 * Properties can override speed and scale, the type picks the animation clip, and the direction
 * field is pushed to the skeleton every update. It never collides, and it updates only while
 * strictly inside the visible rectangle.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;

public class Butterfly extends GameObject {

    private float angle;
    /**
     * Holds +1 or -1; it is set from movementSpeed, then toward the player in the constructor, and
     * from the sign of velocity while on a path.
     */
    int direction;
    private int butterflyType;
    /**
     * Latched true on the first frame the player is within 450 units horizontally; nothing clears
     * it.
     */
    private boolean isActivated;

    private Bone bone;

    public Butterfly(float x, float y, int _butterflyType, Dictionary<String, String> properties) {

        this.butterflyType = _butterflyType;
        this.typeId = 492;
        this.position = new Vector3(x, y);
        this.velocity = new Vector3(0, 0);
        // Only types other than 5 and 6 build the skeleton and take the default speed of 6.
        if (_butterflyType != 5 && _butterflyType != 6) {
            animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.butterflyAtlas, Assets.butterflySkeleton));
            this.speed = 6.0F;
        } else {
            try {
                throw new Exception("Butterfly is removed from the game but it has somehow been created");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        applyProperties(properties);
        this.playAnimation(_butterflyType);

        // Kept so update can hand it the current scale every frame.
        this.bone = animation.data.skeleton.h();

        // Runs after applyProperties, so it replaces any direction taken from the sign of
        // movementSpeed: the butterfly starts heading toward the side the player is on.
        direction = GameplayView.player.position.x > position.x ? 1 : -1;


    }

    private void applyProperties(Dictionary<String, String> properties) {

        // The default horizontal velocity is the current speed, 6 for normal types.
        velocity.x = speed;

        if (properties.containsKey("movementSpeed")) {

            // The sign picks the direction and the magnitude becomes speed: "-3" gives direction
            // -1, speed 3 and velocity.x 3.
            speed = Float.parseFloat(properties.get("movementSpeed"));

            if (speed >= 0) {
                direction = 1;
            } else {
                direction = -1;
            }

            speed = Math.abs(speed);
            velocity.x = speed;
        }

        if (properties.containsKey("scale")) {
            scale = Float.parseFloat(properties.get("scale"));
        }
    }

    public void updateMovement() {

        // The path returns the new heading, and position then advances by speed times that
        // heading.
        velocity = path.snapToVertex(position, velocity, speed);
        position.x += speed * velocity.x;
        position.y += speed * velocity.y;

        updateRotation();
        updateDirection();
    }

    protected void updateRotation() {
        // The atan of the absolute slope gives 0..90 degrees, and a downward heading is mapped to
        // 270..360: velocity (1, -1) gives 45, then 315. The horizontal sign does not enter,
        // because left or right facing comes from direction.
        angle = (float) Math.toDegrees(Math.atan(Math.abs(velocity.y / velocity.x)));
        if (velocity.y < 0)
            angle = 360 - angle;

        // Unwrapping keeps the lerp on the short way round: rotation 10 and target 315 differ by
        // 305, so the target becomes -45, and a factor of 0.1 moves rotation to 4.5.
        if (Math.abs(rotation - angle) > 180) // if angle difference is big
            angle -= 360;                           //make the angle negative
        rotation = GeometryUtils.lerp(rotation, angle, 0.1f);
    }

    private void updateDirection() {

        if (velocity.x < 0) {
            direction = -1;
        } else {
            direction = 1;
        }
    }

    private void playAnimation(int _butterflyType) {
        switch (_butterflyType) {
            // Default falls through into case 1, so any unlisted type uses the first fly clip.
            default:
            case 1:
                animation.setState(AnimIds.ANIM_FLY_1, false, -1);
                break;
            case 2:
                animation.setState(AnimIds.ANIM_FLY_2, false, -1);
                break;
            case 5:
                animation.setState(AnimIds.ANIM_FLY_5, false, -1);
                break;
            case 6:
                animation.setState(AnimIds.ANIM_FLY_6, false, -1);
                break;
        }
    }

    @Override
    public void onAnimationComplete(int currentState) {

    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onAnimationEvent(int id, float value, String stringValue) {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean isInUpdateRange(Rectangle visibleRect) {

        // The comparisons are strict, so a butterfly exactly on an edge is out of range.
        return this.position.x > visibleRect.getLeft() && this.position.x < visibleRect.getRight() &&
                this.position.y < visibleRect.getTop() && this.position.y > visibleRect.getBottom();
    }

    @Override
    public void update() {

        if (bone != null) {
            bone.f(scale);
        }

        if (path != null) {
            updateMovement();
        } else {
            if (!isActivated) {
                // This branch only latches activation; movement starts on the next frame.
                if (Math.abs(position.x - GameplayView.player.position.x) <= 450) {
                    isActivated = true;
                }

            } else {

                // Types 2 and 6 move velocity.x per frame in the facing direction. Type 5 adds 0.2
                // times the sine of angle, which grows one degree per frame, so one cycle takes
                // 360 frames. Other types stay still.
                if (isActivated && (butterflyType == 2 || butterflyType == 6)) {
                    position.x += (velocity.x * direction);
                } else if (butterflyType == 5) {
                    position.y += 0.2f * GeometryUtils.sinDegrees(angle);

                    //adding angle
                    angle += 1;
                }
            }

        }
        // Facing and the skeleton are refreshed every frame, whether or not the butterfly moved.
        updateAnimationDirection();
        animation.update();

    }

    private void updateAnimationDirection() {
        if (direction > 0) {
            animation.data.skeleton.a(true);
        } else {
            animation.data.skeleton.a(false);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraPosition) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, cameraPosition);

    }
}
