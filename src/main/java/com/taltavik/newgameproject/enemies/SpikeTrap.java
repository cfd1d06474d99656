/*
 * Implements a spike trap whose trapType picks one of three modes: mode 0 runs a timed open and
 * close cycle on a Spine skeleton, mode 1 draws a single bitmap frame with a rectangle collider,
 * and other modes use the skeleton without the timer. In mode 0, resetCycle plays the reset
 * animation, its completion calls extend to open the spikes, after inTime beginRetract starts the
 * retract and after midTime the trap resets again. An animation event starts the outTime delay
 * that gates speedMultiplier. Once attachTo links a MovingMesh, bounds, the visibility test and
 * scaling follow that mesh, and by episode the trap places or scales the mesh from its bones.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.Animator;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.MovingMesh;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AnimFrame;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.EpisodeSelectView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.playerstate.Player;

public class SpikeTrap extends Enemy {
    Bitmap[] frames;
    /**
     * Keeps beginRetract to one start per cycle; cleared when the reset animation completes.
     */
    public boolean retractStarted;
    /**
     * True from extend until resetCycle.
     */
    boolean isOpen;
    boolean delayPending;
    /**
     * Frame counter shared by the retract, open and delay phases; zeroed at each transition.
     */
    int timer;
    /**
     * Index of the skin chosen by updateSpikeSkin; set from the terrain, or to 3 by forceClose.
     */
    public int spikeType;
    public int midTime;
    public float timeScaleBase;
    Bone tipBone;
    boolean hasUpdated;
    private int inTime;
    private int outTime;

    /**
     * While set with autoReset on, the open trap never counts toward a retract.
     */
    private boolean forcedClose;
    private MovingMesh attachedTarget;

    public float timeScale = 1.0f;

    /**
     * Applied to anchorBone each frame while attached; 0.8 for skeleton traps built by
     * setupVisuals.
     */
    float boneScale = 1;
    /**
     * Multiplier for the mesh's longer side when sizing the skeleton in episode 1; attachTo lowers
     * it only in mode 2.
     */
    private float targetScale = 1;
    private int mode;
    /**
     * Set when the context holds the key, whatever its value.
     */
    boolean shouldScale;
    /**
     * When false, an open mode-0 trap skips the retract and goes straight back to reset after
     * inTime.
     */
    public boolean autoReset;
    private Bone anchorBone;
    private Bone pivotBone;
    private float baseWidth;
    private float baseScaleY;
    private float baseScaleX;

    /**
     * scaleFactors needs at least two entries, and context is read for the shouldScale key, so it
     * must be non-null.
     */
    public SpikeTrap(float x, float y, float rotation, float[] scaleFactors, int trapType, Dictionary<String, String> context) {

        super(10000, 1, -1, -1, -1);
        this.typeId = 231;
        isFlying = false;
        speed = 2f;
        verticalSpeed = 2f;
        isSpiky = true;
        position = new Vector3(x, y);
        facingDirection = 1;
        mode = trapType;
        scaleX = scaleFactors[0];
        scaleY = scaleFactors[1];
        properties = context;
        // Only mode 0 reads timing from the context; other modes build visuals from the scale
        // factors.
        if (trapType == 0) {
            loadConfig(context);
        } else {
            setupVisuals(scaleFactors);
        }
        this.rotation = rotation;
        if (context.containsKey("shouldScale")) shouldScale = true;
        autoReset = true;
        this.rotation = 0;
        if (animation.data != null) {
            animation.update();
            animation.update();
            animation.update();
        }
        collider.update();
        collider.update();
        collider.update();
        // Bones and base scales exist only with a skeleton; baseWidth and width later divide the
        // attached mesh size.
        if (animation.data != null) {
            anchorBone = animation.data.skeleton.a("bone5");
            pivotBone = animation.data.skeleton.a("bone4");
            width = collider.getWidth();
            baseWidth = animation.getWidth();
            baseScaleX = animation.data.skeleton.h().h();
            baseScaleY = animation.data.skeleton.h().i();


        }
        this.rotation = rotation;
        if (animation.data != null) {
            animation.update();
            animation.update();
            animation.update();
        }
        SoundManager.loadSpikeSound();
        if (context != null) {
            // Defaults to 1; a value that is not an integer throws NumberFormatException.
            damage = Integer.parseInt(context.getOrDefault("damage", "1"));
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraOffset) {
        // Skipped while attached or while the extended animation plays; the collider is drawn
        // either way.
        if (attachedTarget == null && animation.state != AnimIds.SPIKE_EXTENDED) {

            preDraw(polygonSpriteBatch, cameraOffset);
            render(polygonSpriteBatch, cameraOffset);

        }
        collider.draw(polygonSpriteBatch, cameraOffset);

    }

    /**
     * Ignores otherCollider and tests only against GameMap.updateRect, using the mesh's edges once
     * attached; any of the four comparisons failing returns false.
     */
    @Override
    public boolean canCollideWith(Rectangle otherCollider) {

        boolean isOverlapping = true;
        Rectangle rect2 = GameMap.updateRect;
        if (attachedTarget == null) {
            if (!(this.left < rect2.getLeft() + rect2.getScaledWidth() && this.right > rect2.getLeft() && this.top < rect2.getTop()
                    && this.bottom > rect2.getBottom())) isOverlapping = false;
        } else {
            if (!(this.attachedTarget.left < rect2.right && this.attachedTarget.right > rect2.left
                    && this.attachedTarget.top < rect2.top && this.attachedTarget.bottom > rect2.bottom)) isOverlapping = false;
        }
        return isOverlapping;
    }

    /**
     * Must run before update when shouldScale is set, since update reads tipBone from here.
     */
    public void attachTo(MovingMesh target) {
        attachedTarget = target;
        // One above the mesh's sort key.
        sortKey = target.sortKey + 1;
        animation.data.setMix(AnimIds.SPIKE_RETRACT, AnimIds.SPIKE_RESET, 5);
        tipBone = animation.data.skeleton.a("bone6");
        if (mode == 2) {
            // In mode 2 a mesh 200 wide and 50 tall is wider than tall, so targetScale becomes
            // 0.9; a taller mesh gets 0.8.
            if (attachedTarget.right - attachedTarget.left > attachedTarget.bottom - attachedTarget.top) {
                targetScale = 0.9f;
            } else
                targetScale = 0.8f;
        }
        animation.update();
    }

    private void setupVisuals(float[] size) {
        if (mode == 1) {
            animation = new Animator(this);
            frames = Bitmap.splitGrid(Assets.spikeTrapImage, 0, 0, 1, 1);
            ((Animator) animation).setFrames(frames, 600);
            // Collision size shrinks as scale grows: scale 0.5 gives 65, scale 1 gives 30, and
            // above about 1.43 it turns negative.
            int wdh = (int) (100 - (scaleX * 70));
            int ht = (int) (100 - (scaleY * 70));
            collisionWidth = wdh;
            collisionHeight = ht;
            renderScale = 1;
            collider = new RectCollider(this, (int) collisionWidth, (int) collisionHeight);
            collider.bounds.setScale(1);

        } else {
            boneScale = 0.8f;
            animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.spikeTrapAtlas, Assets.spikeTrapSkeleton));
            chooseSpikeType();
            updateSpikeSkin();

            collider = new SkeletonCollider(animation.data.skeleton);
        }
    }

    /**
     * Sets type 3 and the forced flag before opening, so the open branch in update stops counting
     * down to a retract.
     */
    public void forceClose() {
        spikeType = 3;
        forcedClose = true;
        extend();
    }

    private void loadConfig(Dictionary<String, String> cfg) {
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.spikeTrapAtlas, Assets.spikeTrapSkeleton));
        // Defaults in milliseconds; at the 16 ms frame rate update uses, a trap stays open 188
        // frames, retracts 38 and waits 63.
        inTime = 3000;
        outTime = 1000;
        midTime = 600;
        if (cfg.containsKey("inTime")) {
            inTime = Integer.parseInt(cfg.get("inTime"));
        }
        if (cfg.containsKey("outTime")) {
            outTime = Integer.parseInt(cfg.get("outTime"));
        }
        if (cfg.containsKey("midTime")) {
            midTime = Integer.parseInt(cfg.get("midTime"));
        }
        if (cfg.containsKey("timeScale")) {
            // Parsed as a float to match the field, so "0.5" is accepted. Without this key
            // timeScaleBase stays 0, and the speedMultiplier set after the out delay is then 0.
            timeScale = Float.parseFloat(cfg.get("timeScale"));
            timeScaleBase = timeScale;
        }
        // The spike type must be chosen before the skin is applied, and the skeleton updated
        // before the collider is built from it.
        chooseSpikeType();
        resetCycle();
        updateSpikeSkin();
        animation.update();
        animation.update();
        collider = new SkeletonCollider(animation.data.skeleton);
        syncState(animation.state);
    }

    /**
     * Each spikeType pairs the "spike" name with one string; any value outside 0 to 4 falls to
     * "spike".
     */
    public void updateSpikeSkin() {
        if (spikeType == 0) {
            animation.data.skeleton.b("spike", "spike3");
        } else if (spikeType == 2) {
            animation.data.skeleton.b("spike", "spike2");
        } else if (spikeType == 1) {
            animation.data.skeleton.b("spike", "spike5");
        } else if (spikeType == 3) {
            animation.data.skeleton.b("spike", "bones-50");
        } else if (spikeType == 4) {
            animation.data.skeleton.b("spike", "spike4");
        } else {
            animation.data.skeleton.b("spike", "spike");
        }
    }

    /**
     * Jungle, ice, desert and castle map to types 0, 4, 1 and 2; any other terrain gives 5.
     */
    private void chooseSpikeType() {
        switch (LevelManager.terrain) {
            case JUNGLE:
                spikeType = 0;
                break;
            case ICE:
                spikeType = 4;
                break;
            case DESERT:
                spikeType = 1;
                break;
            case CASTLE:
                spikeType = 2;
                break;
            default:
                spikeType = 5;
                break;
        }
    }

    private void resetCycle() {
        isOpen = false;
        animation.setState(AnimIds.SPIKE_RESET, true, 1);
    }

    /**
     * Restarting the timer here makes the retract phase count midTime from zero.
     */
    public void beginRetract() {
        if (animation.state != AnimIds.SPIKE_RETRACT && !retractStarted) {
            timer = 0;
            retractStarted = true;
            animation.setState(AnimIds.SPIKE_RETRACT, true, 1);
        }
    }


    @Override
    public void onAnimationComplete(int animationId) {
        // Only reset completion is handled; a retract ends through the midTime timer in update
        // instead.
        if (animationId == AnimIds.SPIKE_RESET) {
            retractStarted = false;
            extend();
        }
    }

    public void extend() {
        isOpen = true;
        animation.setState(AnimIds.SPIKE_EXTENDED, true, 1);
    }

    @Override
    public void onAnimationEvent(final int frameIndex, final float elapsedTime, final String label) {
        // Any event on frame index 1 restarts the timer and arms the outTime delay; the other
        // arguments are ignored.
        if (frameIndex == 1) {
            timer = 0;
            delayPending = true;
        }
    }

    @Override
    public void update() {

        if (!hasUpdated) {
            hasUpdated = true;
        }
        // When Player.movementState is 2 the previous time scale stays in effect.
        if (animation.data != null && Player.movementState != 2) {
            animation.data.setTimeScale(timeScale);
        }

        // Base scale is rewritten each frame and may be overridden below while attached.
        if (animation.data != null) {
            animation.data.skeleton.h().d(scaleX);
            animation.data.skeleton.h().e(scaleY);
        }

        // timers count frames; the configured times are milliseconds at 16 ms per frame
        if (mode == 0) {
            if (attachedTarget != null) {
                if (shouldScale) {
                    attachedTarget.scaleY = tipBone.r();
                }
            }

            // Retract ends after midTime/16 frames, then the sound plays and the trap resets.
            if (animation.state == AnimIds.SPIKE_RETRACT) {
                timer++;
                if (timer > midTime / 16) {
                    timer = 0;
                    SoundManager.playSound(AnimIds.SOUND_SPIKE.intValue());
                    resetCycle();
                }
            } else if (isOpen && !forcedClose && autoReset) {
                timer++;
                if (timer > (inTime / 16)) {
                    beginRetract();
                }
            } else if (isOpen && !autoReset) {
                timer++;
                if (timer > (inTime / 16)) {
                    timer = 0;
                    SoundManager.playSound(AnimIds.SOUND_SPIKE.intValue());
                    resetCycle();
                }
            } else if (delayPending) {
                timer++;
                if (timer > outTime / 16) {
                    if (Player.movementState != 2) {
                        speedMultiplier = timeScaleBase;
                    } else
                        speedMultiplier = 0.08f;
                    delayPending = false;
                    timer = 0;

                } else {

                    speedMultiplier = 0;
                }
            }
        }

        if (attachedTarget != null) {
            if (EpisodeSelectView.currentEpisode == 1) {
                if (!shouldScale) {
                    // Places the mesh at the anchor bone relative to the trap, minus half the
                    // animation size turned by the trap's rotation.
                    attachedTarget.position.y = anchorBone.o() + position.y - (GeometryUtils.cosDegrees(rotation) * animation.getHeight()) / 2;
                    attachedTarget.position.x = anchorBone.n() + position.x - (GeometryUtils.sinDegrees(rotation) * animation.getWidth()) / 2;
                    animation.data.skeleton.h().e(1.3f * boneScale);
                }
                // Stretches the skeleton to the mesh's longer side; a 200-unit side with
                // targetScale 1 and baseWidth 100 gives a scale of 2.
                animation.data.skeleton.h().d(((Math.max(attachedTarget.right - attachedTarget.left, attachedTarget.bottom - attachedTarget.top)) * targetScale) / baseWidth);
                anchorBone.d(boneScale);
            } else if (EpisodeSelectView.currentEpisode == 2) {
                // Episode 2 divides by the collider width stored at construction instead of
                // baseWidth.
                animation.data.skeleton.h().d((Math.max(attachedTarget.right - attachedTarget.left, attachedTarget.bottom - attachedTarget.top) * 0.98f) / width);
                if (!isOpen) {
                    // The mesh follows pivotBone.i() while closed and is set to zero scaleY while
                    // open.
                    attachedTarget.scaleY = pivotBone.i();
                } else {
                    attachedTarget.scaleY = 0;
                }
                anchorBone.d(boneScale);

            }
        }
        // Advanced after all scale changes so the collider below matches this frame's pose.
        animation.update();

        collider.update();


    }

    @Override
    public void updateBounds() {
        // An attached trap takes the mesh's rectangle as its own bounds.
        if (attachedTarget == null) {
            super.updateBounds();
        } else {
            this.left = attachedTarget.left;
            this.right = attachedTarget.right;
            this.top = attachedTarget.top;
            this.bottom = attachedTarget.bottom;
        }
    }

    @Override
    public void translate(float deltaX, float deltaY, float deltaZ) {
        super.translate(deltaX, deltaY, deltaZ);
        // deltaZ is treated as a rotation change and passed on to an attached mesh.
        this.rotation += deltaZ;
        if (attachedTarget != null) {
            attachedTarget.rotation += deltaZ;
        }
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraOffset) {
        // Mode 1 draws the current bitmap frame centred on position, truncated to whole pixels and
        // rotated about its centre; every other mode draws the skeleton.
        if (mode != 0 && mode == 1) {
            final AnimFrame frame = animation.frames[animation.state][animation.frame];
            final Bitmap image = frame.bitmap;
            float x = (int) (position.x + frame.offsetX - animation.getWidth() / 2 - cameraOffset.x);
            float y = (int) (position.y + frame.offsetY - animation.getHeight() / 2 - cameraOffset.y);
            Bitmap.drawScaled(polygonSpriteBatch, image, x, y, animation.getWidth() / 2, animation.getHeight() / 2, rotation, scaleX, scaleY);
        } else {
            SpineAnimation.drawSkeleton(polygonSpriteBatch, animation.data.skeleton, cameraOffset);
        }
        collider.draw(polygonSpriteBatch, cameraOffset);

    }

    @Override
    public void onReset() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void reset() {

        // Only logs; timer and animation state are kept.
        Logger.print("Spikes no need to Reset " + name);

    }

    @Override
    public boolean onCollide(GameObject otherobj) {
        return false;
    }


}
