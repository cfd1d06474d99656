/*
 * A platform moved along a path that carries the player and tilts under them. Each update saves
 * the previous transform, asks the path for a velocity from speed and path mode, and moves by
 * speed times that velocity. It records that step as the player offset. followPlayer then shifts
 * the player by the same offset. During the move animation it also rotates the player about the
 * platform position by the change in the angle between the pivot bone point and the platform root.
 * isActive is cleared at the end of each update, so followPlayer acts only in frames where it was
 * set earlier.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameplayView;

public class PathPlatform extends GameObject {
    Bone pivotBone;
    /**
     * Scratch points reused by followPlayer and checkPlayerOnPlatform to measure the tilt angle.
     */
    Vector3 bonePosition = new Vector3();
    Vector3 rootPosition = new Vector3();
    Vector3 startPosition;
    public boolean playerOnPlatform;
    private int pathMode;

    public boolean isActive;
    private float playerOffsetX;
    private float playerOffsetY;
    /**
     * The tilt angle from the previous frame; followPlayer rotates the player only by the change
     * from it.
     */
    private float lastDistance;

    public PathPlatform(float x, float y, float skewX, Dictionary<String, String> objectDetails) {
        Assets.loadPathPlatform();

        typeId = 331;
        position = new Vector3(x, y);
        startPosition = new Vector3(x, y);
        velocity = new Vector3();
        readPathType(objectDetails);
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.pathPlatformAtlas, Assets.pathPlatformData));
        animation.setState(AnimIds.ANIM_PATH_PLATFORM_IDLE, false, -1);
        // One update poses the skeleton before the collider and pivot bone are read from it.
        animation.update();

        collider = new SkeletonCollider(animation.data.skeleton);
        pivotBone = animation.data.skeleton.a("bone3");

    }


    public void setPathMode(int mode) {
        pathMode = mode;
    }

    private void readPathType(Dictionary<String, String> objectDetails) {
        String v = objectDetails.get("movementSpeed", "2");
        // Parsed as an integer, so a value such as "2.5" throws NumberFormatException.
        speed = Integer.parseInt(v);
        String v2 = objectDetails.get("pathType", "loop");
        // Mode is 1 for "pingPong", 2 for "once" and 0 otherwise, in any letter case, and is
        // passed unchanged to the path.
        if (v2.equalsIgnoreCase("pingPong")) setPathMode(1);
        else if (v2.equalsIgnoreCase("once")) setPathMode(2);
        else setPathMode(0);
    }

    @Override
    public void reset() {

        super.reset();
        savePreviousTransform();
        position.x = startPosition.x;
        position.y = startPosition.y;
        // With a path, the platform is advanced from its start position, and attachments then
        // follow it.
        if (path != null) {
            path.advance(this);
        }
        moveAttachments();
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean onCollide(GameObject objectAtY) {
        return false;
    }

    @Override
    public void onAnimationComplete(int animId) {
        if (animId == AnimIds.ANIM_MOVE) {
            animation.setState(AnimIds.ANIM_PATH_PLATFORM_IDLE, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int id, float dt, String eventName) {
    }

    @Override
    public void update() {
        // Saved before moving so the previous transform holds last frame's values.
        savePreviousTransform();


        if (path != null) {
            computeMovement();
            applyMovement();
        }

        followPlayer();

        animation.update();
        // Once the player is on no platform at all, this platform stops treating them as on it.
        if (!GameplayView.player.onPlatform) playerOnPlatform = false;
        collider.update();
        isActive = false;
        moveAttachments();
    }


    @Override
    public void draw(PolygonSpriteBatch ps, Vector3 cameraCenter) {

        //Platform
        SpineAnimation.draw(ps, animation.data.skeleton, cameraCenter);
        if(path != null){
            path.draw(ps,cameraCenter);
        }
        collider.draw(ps, cameraCenter);
    }

    @Override
    public void deallocate() {
        path = null;
        isActive = false;
    }

    // Carries the player along and, while the platform tilts, rotates the player around it
    private void followPlayer() {
        // Inactive frames leave the player alone; playerOffsetX and playerOffsetY are still set by
        // applyMovement whenever there is a path.
        if (!isActive) return;
        float tx = GameplayView.player.position.x + playerOffsetX;
        float ty = GameplayView.player.position.y + playerOffsetY;

        if (animation.state == AnimIds.ANIM_MOVE) {
            bonePosition.x = position.x + pivotBone.n();
            bonePosition.y = position.y + pivotBone.o();
            rootPosition.x = position.x;
            rootPosition.y = position.y;
            // e.g. a tilt of 13 this frame after 10 last frame rotates the player by 3, with 0
            // while the tilt holds steady.
            float slope = (float) GeometryUtils.angleBetweenPoints(bonePosition, rootPosition);
            float px = position.x;
            float py = position.y;

            float playerX = tx;
            // Rotates the point half the collider height above the player's position, then
            // subtracts that half height back.
            float playerY = ty + GameplayView.player.collider.getHeight() / 2;
            tx = GeometryUtils.rotateX(px, py, playerX, playerY, slope - lastDistance);
            ty = GeometryUtils.rotateY(px, py, playerX, playerY, slope - lastDistance) - GameplayView.player.collider.getHeight() / 2;
            lastDistance = slope;
        }
        GameplayView.player.setPosition(tx, ty);
        checkPlayerOnPlatform();
    }

    private void computeMovement() {
        velocity = path.computeVelocity(position, velocity, speed, pathMode);
    }

    private void applyMovement() {

        // The player offset equals the platform's step this frame. For example, speed 2
        // and velocity (1.5, 0) move both by 3 in x.
        playerOffsetX = speed * velocity.x;
        playerOffsetY = speed * velocity.y;
        position.x += playerOffsetX;

        position.y += playerOffsetY;
    }

    public void checkPlayerOnPlatform() {
        // The move animation starts once when an active frame finds the player not yet recorded on
        // the platform. The starting tilt is stored so the first rotation delta is zero.
        if (isActive && !playerOnPlatform && animation.state != AnimIds.ANIM_MOVE) {
            animation.setState(AnimIds.ANIM_MOVE, false, 1);

            bonePosition.x = position.x + pivotBone.n();
            bonePosition.y = position.y + pivotBone.o();
            rootPosition.x = position.x;
            rootPosition.y = position.y;
            lastDistance = (float) GeometryUtils.angleBetweenPoints(bonePosition, rootPosition);
        }
        // Recomputed from collider overlap on every call, whatever the branch above did.
        playerOnPlatform = collider.collidesWith(GameplayView.player.collider);
    }


    @Override
    public void updateBounds() {
        // Bounds are centred on the platform position plus the same pivot bone values used for
        // bonePosition, and sized from the animation's width and height.
        left = position.x + pivotBone.n() - animation.getWidth()/2;
        right = position.x + pivotBone.n() + animation.getWidth()/2;
        bottom = position.y + pivotBone.o() - animation.getHeight()/2;
        top = position.y + pivotBone.o() + animation.getHeight()/2;
    }
}
