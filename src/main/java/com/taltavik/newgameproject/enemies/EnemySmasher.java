/*
 * Drives a smasher hazard whose behaviour depends on type. Type 1 drops on a chain until it hits
 * terrain, then rises back to its start. Types 2 and 4 play smash and return animations each time
 * holdTimer expires while idle. Type 3 only animates. For the other types, startTimer delays the
 * first move and holdTimer paces later cycles, while onAnimationComplete chains each animation
 * into the next. chainActive is static and shared by every smasher; the code here only ever clears
 * it.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameMode;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.camera.CameraManager;

public class EnemySmasher extends Enemy {
    private static boolean chainActive;
    public FrameTimer startTimer;
    public float startDelay;
    public boolean started;
    public FrameTimer holdTimer;
    public boolean effectSpawned;
    private boolean chainUnlimited;
    private boolean playSound;
    public float moveSpeed = 1.5F;
    public float verticalRange = 18.0F;
    /**
     * 1 drops quickly, -1 rises slowly and 0 holds after impact. y grows downward, since a drop
     * adds positive velocity until terrain is found below.
     */
    private float moveDirection;
    /**
     * Resting height: rising back to it or above returns type 1 to chain idle.
     */
    private float startY;
    public int type;
    private Bitmap chainBitmap;
    private Bone chainBone;

    /**
     * scale needs at least two entries, and drawOrderValue is truncated to an int. type is
     * assigned before readConfig and initAnimation because both read it.
     */
    public EnemySmasher(float x, float startY, Dictionary<String, String> attributes, float[] scale, float drawOrderValue, int type) {
        super(100, 1, AnimIds.SMASHER_DEFAULT, AnimIds.SMASHER_DEFAULT, AnimIds.SMASHER_DEFAULT);
        typeId = 232;
        grounded = false;
        isStationary = true;
        position = new Vector3(x, startY);
        velocity = new Vector3();
        moveDirection = 1.0F;
        this.startY = startY;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.smasherAtlas, Assets.smasherSkeletonData));
        this.type = type;
        readConfig(attributes, (int) drawOrderValue);
        initAnimation(type);
        scaleX = scale[0];
        scaleY = scale[1];
        chainBitmap = Assets.chainLink;
        chainBone = animation.data.skeleton.findBone("bone13");
        collider = new SkeletonCollider(animation.data.skeleton);
        startAnimation = animation.state;
        SoundManager.loadSmasherSounds();
    }

    public static void resetChainState() {
        chainActive = false;
    }

    private void initAnimation(int type) {
        if (type == 2) {
            animation.setAnimation(AnimIds.SMASHER_IDLE, true, -1);
        } else if (type == 1) {
            animation.setAnimation(AnimIds.SMASHER_CHAIN_IDLE, true, -1);
        } else if (type == 3) {
            animation.setAnimation(AnimIds.SMASHER_STATIC, true, -1);
        } else if (type == 4) {
            animation.setAnimation(AnimIds.SMASHER_SPIKE_IDLE, true, 1);
        }
        animation.update();
        animation.update();
    }

    private void readConfig(Dictionary<String, String> attributes, int drawOrderValue) {
        // Types other than 3 get timers from startTimer (default 0) and holdTime (default 5);
        // Float.parseFloat throws on non-numeric text.
        if (type != 3) {
            startDelay = Float.parseFloat(attributes.get("startTimer", "0"));
            startTimer = new FrameTimer(startDelay);
            startTimer.start();
            float holdTime = Float.parseFloat(attributes.get("holdTime", "5"));
            holdTimer = new FrameTimer(holdTime);
            holdTimer.start();
        }
        if (type == 1) {
            chainUnlimited = Boolean.parseBoolean(attributes.get("chainUnlimited", "false"));
        }
        if (type == 2) {
            drawOrder = drawOrderValue;
        }
        if (type == 4) {
            drawOrder = drawOrderValue;
        }
        playSound = true;
        // The mere presence of dontPlaySound disables sound, whatever its value.
        if (attributes.containsKey("dontPlaySound")) {
            playSound = false;
        }
    }

    public void playImpactEffects() {
        if (playSound) {
            // Precedence makes this fire on every call for type 3, and for type 1 only until
            // effectSpawned is set just below, so a drop sounds once.
            if (type == 3 || type == 1 && !effectSpawned) {
                SoundManager.play(AnimIds.SOUND_SMASH.intValue());
            }
            if (type == 1 && !effectSpawned) {
                effectSpawned = true;
                // The effect is placed at the bottom edge, half a collider height below the
                // centre.
                Effect.spawn(Effect.sfxSmasherImpact, position.x, position.y + collider.getHeight() / 2.0F, 1, this, false, 0.0F, 1.5F);
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Impact leads into the rise by reversing moveDirection. Smash animations trigger effects
        // and then a return, and each return goes back to its idle, where the hold timer runs
        // again.
        if (animationId == AnimIds.SMASHER_CHAIN_IMPACT) {
            animation.setAnimation(AnimIds.SMASHER_CHAIN_MOVE, false, 1);
            moveDirection = -1.0F;
        } else if (animationId == AnimIds.SMASHER_SPIKE_SMASH) {
            playImpactEffects();
            animation.setAnimation(AnimIds.SMASHER_SPIKE_RETURN, false, 1);
        } else if (animationId == AnimIds.SMASHER_SMASH) {
            playImpactEffects();
            animation.setAnimation(AnimIds.SMASHER_RETURN, false, 1);
        } else if (animationId == AnimIds.SMASHER_RETURN) {
            animation.setAnimation(AnimIds.SMASHER_IDLE, false, -1);
        } else if (animationId == AnimIds.SMASHER_SPIKE_RETURN) {
            animation.setAnimation(AnimIds.SMASHER_SPIKE_IDLE, false, -1);
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float value, String eventName) {}

    @Override
    public void update() {
        if (type != 3) {
            // startTimer.update() is evaluated before !started, so it keeps ticking after the
            // start. On the first expiry the hold timer restarts, so the first hold counts from
            // the start.
            if (moveSpeed != 0.0F && startTimer.update() && !started && moveSpeed != 0.0F) {
                started = true;
                holdTimer.restartWithDuration(holdTimer.getDuration());
            }
            if (started) {
                if (type == 1) {
                    moveVertically();
                    checkGroundHit();
                    // When the hold expires, type 1 clears effectSpawned and chainActive and drops
                    // again.
                    if (holdTimer.update()) {
                        effectSpawned = false;
                        chainActive = false;
                        animation.setAnimation(AnimIds.SMASHER_CHAIN_MOVE, false, 1);
                        moveDirection = 1.0F;
                    }
                } else if (type == 2) {
                    updateSmash();
                } else if (type == 4) {
                    updateSpikeSmash();
                }
                // Before the start, non-static smashers update neither skeleton nor collider.
                updateSkeleton();
            }
        } else {
            updateSkeleton();
        }
    }

    private void updateSpikeSmash() {
        // holdTimer advances only while idle, because && skips its update in other states, so the
        // hold is measured from the return to idle.
        if (animation.state == AnimIds.SMASHER_SPIKE_IDLE && holdTimer.update()) {
            animation.setAnimation(AnimIds.SMASHER_SPIKE_SMASH, false, 1);
        }
    }

    private void updateSmash() {
        if (animation.state == AnimIds.SMASHER_IDLE && holdTimer.update()) {
            animation.setAnimation(AnimIds.SMASHER_SMASH, false, 1);
        }
    }

    public void updateSkeleton() {
        // scaleX and scaleY go to the root bone through d and e every frame, before the animation
        // and collider update.
        animation.data.skeleton.getRootBone().d(scaleX);
        animation.data.skeleton.getRootBone().e(scaleY);
        animation.update();
        collider.update();
    }

    private void checkGroundHit() {
        // On terrain it snaps, starts the impact and plays effects. Back at or above startY, it
        // returns to chain idle, which stops movement in moveVertically.
        TerrainArea ground = GameplayView.map.findColliderAt(position.x, position.y + animation.getHeight() / 2);
        if (ground != null) {
            snapToGround(ground, position.y + collider.getHeight() / 2.0F);
            onHitGround();
            playImpactEffects();
        } else if (position.y <= startY) {
            animation.setAnimation(AnimIds.SMASHER_CHAIN_IDLE, false, -1);
        }
        if (animation.state == AnimIds.SMASHER_CHAIN_IDLE) {}
    }

    private void snapToGround(TerrainArea ground, float bottom) {
        // Picks the terrain intersection at this x nearest the bottom edge, passes it with that
        // bottom through RandomUtil.limit, and places the centre half a collider height above the
        // result.
        float groundY = RandomUtil.limit(GeometryUtils.nearestValue(ground.intersectionsAtX(position.x), bottom), bottom);
        position.y = groundY - collider.getHeight() / 2.0F;
    }

    public void onHitGround() {
        moveDirection = 0.0F;
        animation.setAnimation(AnimIds.SMASHER_CHAIN_IMPACT, false, 1);
    }

    // Moving down is seven times faster than moving back up
    private void moveVertically() {
        // With moveSpeed 1.5 the drop moves 10.5 per frame and the rise 1.5; in chain idle the
        // velocity is still set but position stays put.
        if (moveDirection == 1.0F) {
            velocity.y = moveDirection * moveSpeed * 7.0F;
        } else {
            velocity.y = moveDirection * moveSpeed;
        }
        if (animation.state != AnimIds.SMASHER_CHAIN_IDLE) {
            position.y += velocity.y;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        if (tintColor != null) {
            animation.data.skeleton.setColor(tintColor);
        } else {
            animation.data.skeleton.setColor(Color.c);
        }
        SpineAnimation.paint(batch, animation.data.skeleton, cameraPosition);
        collider.draw(batch, cameraPosition);
        if (type == 1) {
            paintChain(batch, cameraPosition);
        }
        renderOverlay(batch, cameraPosition);
    }

    // Chain links are stacked from the chain bone up to the top of the camera view
    private void paintChain(PolygonSpriteBatch batch, Vector3 cameraPosition) {
        float chainX = chainBone.n() + position.x;
        float chainY = chainBone.o() + position.y;
        // The chain is skipped on castle terrain outside game mode 2. It is also skipped when the
        // anchor lies below the middle of the camera view, unless chainUnlimited is set.
        if ((LevelManager.terrain != AnimIds.Terrain.CASTLE || GameMode.currentMode == 2)
                && (!(chainY > CameraManager.getTop() + CameraManager.getHeight() / 2.0F)
                || chainUnlimited)) {
            // Links overlap by 5 pixels. A 25-high link steps 20, so an anchor 50 below the camera
            // top gives 50 / 20 = 2, plus 1: three links at 20, 40 and 60 above the anchor, the
            // last reaching past the top.
            float linkHeight = chainBitmap.getHeight() - 5;
            float visibleLength = chainY - CameraManager.getTop();
            if (visibleLength > 0.0F) {
                int linkCount = (int) (visibleLength / linkHeight) + 1;
                float linkY = chainY - linkHeight;
                for (int i = 0; i < linkCount; i++) {
                    Bitmap.drawAt(batch, chainBitmap, chainX - chainBitmap.getWidth() / 2 - cameraPosition.x, linkY - cameraPosition.y);
                    linkY -= linkHeight;
                }
            }
        }
    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void onSpawn() {}

    @Override
    public void deallocate() {}

    @Override
    public void reset() {
        // Logs only, so a reset leaves position, timers and animation as they are.
        Logger.print("No need to reset smasher " + name);
    }

    @Override
    public boolean canCollideWith(Rectangle rect) {
        // Type 3 also accepts a rectangle that its linkedEnemy accepts; other types use only the
        // base test.
        return type == 3 ? super.canCollideWith(rect) || linkedEnemy != null && linkedEnemy.canCollideWith(rect) : super.canCollideWith(rect);
    }

    @Override
    public void freeze(boolean freeze) {
        // Logs only; the smasher never freezes through this call.
        Logger.print("Cant freez smasher");
    }
}
