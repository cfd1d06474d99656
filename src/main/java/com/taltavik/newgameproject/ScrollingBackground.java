/*
 * Endless horizontal strip drawn by repeating one skeleton across a fixed set of tile segments
 * that slide against camera motion and wrap around. Each on-screen update measures the camera's
 * horizontal step, shifts every segment, recycles those that leave the view rect, moves the object
 * with the camera, and spawns a SingleAnimation whenever the timer ticks. It destroys objects it
 * touches with ChainSprite's rules, minus the collected check. Update and draw both skip all work
 * while position.y less half the collider height is above the camera rect's top.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Display;
import com.taltavik.core.GameObject;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.BouncerEnemy;

public class ScrollingBackground extends GameObject
{
    private float parallaxFactor = 0.2f;
    float spawnY;

    private Rectangle cameraPoint = new Rectangle();
    private Rectangle viewBounds = new Rectangle();
    /**
     * Shadows GameObject's animation: this copy drives the tiles, the collider and tileWidth,
     * while the root scale is set through the superclass copy.
     */
    private SkeletonAnimation animation;

    private float tileWidth;
    private float lastCameraX;
    private boolean scrollInitialized;
    public boolean reversed;
    private Segment[] segments;
    private FrameTimer timer;

    public ScrollingBackground(float[] gridRect, float[] rotation, Dictionary<String, String> properties) {
        typeId = 328;
        position = new Vector3(gridRect[0], gridRect[1]);

        SpineAnimation spineAnimation;
        if (!properties.containsKey("isDecoration")) {
          spineAnimation =  new SpineAnimation(null, Assets.CHAIN_SKELETON, Assets.CHAIN_ATLAS);

        } else {
           spineAnimation = new SpineAnimation(null, Assets.DECORATION_SKELETON, Assets.DECORATION_ATLAS);
        }
        animation = new SkeletonAnimation(this, spineAnimation);
        super.animation = new SkeletonAnimation(this, spineAnimation);
        Logger .log("scale[1]  " + rotation[1]);
        super.animation.data.skeleton.getRootBone().setScale(rotation[1]);
        // A smaller root scale gives a larger sortKey: a scale of 1 gives 0, and a scale of 0.5
        // gives 50.
        sortKey = (int) (100 - rotation[1] * 100);
        collider = new SkeletonCollider(animation.data.skeleton);
        collider.update();
        spineAnimation.dispose();

        // Set tileWidth and initialize segments once
        tileWidth = animation.getWidth() - 2;
        animation.setState(AnimIds.SCROLL_IDLE, false, -1);

        // Enough tiles to cover 800 px plus three spares, and one more when the width doesn't
        // divide 800: a tileWidth of 300 gives 2 + 3 = 5 with a remainder of 200, so 6 segments
        // span 0 to 1800. Tiles are 2 narrower than the skeleton, so neighbours overlap by 2.
        int numSegments = (int) (800.0f / tileWidth) + 3;
        float remainingPixels = 800.0f % tileWidth;

        // Create all segments, starting from 0
        segments = new Segment[(remainingPixels == 0) ? numSegments : numSegments + 1];

        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
            segments[i].left = i * tileWidth;
            segments[i].right = (segments[i].left + tileWidth);
        }

        timer = new FrameTimer(1.0f);
        timer.start();
        // The x from gridRect is replaced by 0; update later sets x from the camera.
        position = new Vector3(0.0f, gridRect[1]);
        SoundManager.loadSplashSound();
    }


    @Override
    public void onAnimationComplete(int trackId) {

    }

    @Override
    public void onAnimationEvent(int trackId, float startTime, String eventName) {

    }

    @Override
    public void onSpawn() {

    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        if (gameObject.typeId == 100 || gameObject.typeId == 307) {
            return false;
        }
        if (gameObject.typeId == 324 || gameObject.solid && gameObject.typeId != 235 && gameObject.typeId != 231 && gameObject.typeId != 232 && gameObject.typeId != 332
                || gameObject.typeId == 308 || gameObject.typeId == 327 || gameObject.typeId == 234 || gameObject.typeId == 324 || (gameObject.typeId == 495)) {
          killTarget(gameObject);
        }
        if (gameObject.typeId == 235) {
            if (!((BouncerEnemy) gameObject).dead) {
               killTarget(gameObject);
            }
        }

        return false;
    }

    private void killTarget(GameObject gameObject) {
        OneShotEffect oneShotEffect = new OneShotEffect(gameObject.position.x, gameObject.position.y + gameObject.animation.getHeight() / 2);
        GameplayView.map.allEntities.add(oneShotEffect);
        ObjectManager.register(oneShotEffect, this, 1);
        gameObject.needsRemoval = true;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void update() {
        //Only process it onScreen
        CameraManager.applyRect(cameraPoint);
        if (!(position.y - (collider.getHeight() / 2) > cameraPoint.getTop())) {
            // Initialize lastCameraX if not done
            if (!scrollInitialized) {
                lastCameraX = cameraPoint.getLeft();
                scrollInitialized = true;
            }

            float cameraDeltaX = cameraPoint.getLeft() - lastCameraX;
            lastCameraX = cameraPoint.getLeft();
            // Segments move against the camera plus a constant drift: a camera step of +5 gives
            // 0.2 - 5 = -4.8, so tiles slide left, and a still camera gives +0.2.
            float scrollDelta = parallaxFactor - cameraDeltaX;

            viewBounds.reset();
            viewBounds.setWidth(800.0f);
            viewBounds.setHeight(480.0f);
            // The view rect is 800x480 scaled by the inverse display scale; its edges decide both
            // recycling here and culling in draw.
            float inverseScaleX = 1 / (Display.viewSetup.scale);
            viewBounds.setScale2(inverseScaleX, inverseScaleX);

            float leftBound = viewBounds.getLeft();
            float rightBound = viewBounds.getRight();

            // Update segment positions
            for (int i = 0; i < segments.length; i++) {
                Segment segment = segments[i];

                segment.left += scrollDelta;
                segment.right = segment.left + tileWidth;

                // Recycle segments based on movement direction and visibility
                if (scrollDelta < 0 && segment.right < leftBound) { // Moving left
                    // A tile wholly past the left edge jumps right by the strip length, tileWidth
                    // times the count, so it lands after the last tile: 6 tiles of 300 move it by
                    // 1800.
                    segment.left += tileWidth * segments.length;
                    segment.right = segment.left + tileWidth;
                } else if (scrollDelta > 0 && segment.left > rightBound) { // Moving right
                    segment.left -= tileWidth * segments.length;
                    segment.right = segment.left + tileWidth;
                }
            }

            // x follows the camera at 400 past its left edge, half the 800 view width.
            position.x = 400.0f + cameraPoint.getLeft();
            // Replaces the scale-based sortKey from the constructor on every on-screen update.
            sortKey = -120;
            animation.update();
            collider.update();

            // Each time timer.update() returns true, a SingleAnimation spawns at a random x across
            // the camera rect, registered against this object and sorted just behind it.
            if (timer.update() && !reversed) {
                float startX = RandomUtil.randomRange(cameraPoint.getLeft(), cameraPoint.getRight());
                if (reversed) {
                    spawnY = position.y - animation.getHeight() * 0.06f;
                } else {
                    spawnY = position.y + animation.getHeight() * 0.5f;
                }
                float startY = RandomUtil.randomRange(spawnY, position.y + animation.getHeight() / 2);

                SingleAnimation singleAnimation = new SingleAnimation(startX, startY);
                GameplayView.map.allEntities.add(singleAnimation);
                ObjectManager.register(singleAnimation, this, -1);
                singleAnimation.sortKey = sortKey - 1;
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        if (!(position.y - (collider.getHeight() / 2) > cameraPoint.getTop())) {
            // Draw each segment
            for (int i = 0; i < segments.length; i++) {
                Segment segment = segments[i];
                // Every tile draws the same skeleton, moved so its centre sits half a width past
                // the segment's left edge, with y offset by the camera's y.
                animation.data.skeleton.setX(segment.left + animation.getWidth() / 2);
                animation.data.skeleton.setY(position.y - cameraPosition.y);

                // Tiles wholly outside the view rect computed in the last update are not drawn.
                if (!isOutsideView(segment)) {
                    SpineAnimation.draw(batch, animation.data.skeleton);
                    if (tint != null) {
                        super.animation.data.skeleton.setColor(tint);
                    }
                }
            }
            collider.draw(batch, cameraPosition);
        }
    }


    private boolean isOutsideView(Segment segment) {
        return (segment.right < viewBounds.getLeft() || segment.left > viewBounds.getRight());
    }


    @Override
    public boolean isInUpdateRange(Rectangle rectangle) {
        return true;
    }

    class Segment {
        float left, right;

        @Override
        public String toString() {
            return "left: " + left + ", right: " + right;
        }
    }
}
