/*
 * Runs a checkpoint flower that drops onto terrain, opens when the player touches it, and then
 * sets the player's checkpoint, heals and optionally stuns. Static fields hold the upgrade-derived
 * health and immune time shared by every checkpoint; rollImmuneTime and applyCheckpointHealth
 * write them to Preferences, loadConfig reads them back, and resetStatics clears them. Type 2
 * checkpoints do the same work without drawing the flower, showing text, playing the sound or
 * spawning the effect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.ErrorReporter;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.playerstate.Player;

public class FlowerCheckpoint extends GameObject {

    public static int checkpointId;
    private static int checkpointState;
    public static float camNodeX, camNodeY, healthBonus;
    private static float immuneTime;
    public final static int flowerWithered = RandomUtil.idOf("flowerWithered");
    public final static int flowerOpening = RandomUtil.idOf("flowerOpening");
    public final static int flowerOpened = RandomUtil.idOf("flowerOpened");
    /**
     * Heal fractions indexed by the level of upgrade 9: levels 0, 1 and 2 give 0.33, 0.66 and 1.0.
     */
    static float[] flowerBonusValues = {33f / 100, 66f / 100, 100f / 100};
    /**
     * Immune seconds indexed by the level of upgrade 10.
     */
    static int[] checkpointTimes = {5, 8, 12, 15, 20};
    public EventController camNode;
    private boolean activated;
    private float[] offsets;
    private Bone vfxBone;
    public int checkpointType;

    /**
     * Clears all shared static state, including the immuneTime that onCollide checks.
     */
    public static void resetStatics() {
        camNodeX = 0;
        camNodeY = 0;
        checkpointId = 0;
        healthBonus = 0;
        checkpointState = 0;
        immuneTime = 0;
    }

    public FlowerCheckpoint(float posx, float posy, float[] offsets) {
        this.typeId = 358;
        position = new Vector3(posx, posy);
        velocity = new Vector3();
        this.offsets = offsets;

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.flowerAtlas, Assets.flowerSkeleton));
        animation.setState(flowerWithered, true, -1);
        animation.update();
        collider = new RectCollider(this);
        collider.update();
        SoundManager.loadCheckpointSound();
        this.vfxBone = this.animation.data.skeleton.findBone("vfx");
    }

    public FlowerCheckpoint(float posx, float posy, float[] offsets, int checkpointType) {
        this(posx, posy, offsets);
        this.checkpointType = checkpointType;
    }

    @Override
    public void onPathEnd() {

    }

    /**
     * Acts once, for an object with typeId 100. It sets the player's checkpoint, reports an error
     * when no camera node is found at camNodeX/camNodeY, and starts opening only from the withered
     * state. activated is set before healing so repeat contacts do nothing, and a non-zero
     * immuneTime becomes the jumpTimer duration before beginStun.
     */
    @Override
    public boolean onCollide(GameObject other) {
        if (!activated && other.typeId == 100) {
            GameplayView.player.setCheckpoint(this);
            if (CameraManager.getNodeAt(camNodeX, camNodeY) == null) {
                ErrorReporter.reportError(name + " doesn't have CamNode to activate or CamNode collision is too small");
            }
            if (animation.state == flowerWithered)
                animation.setState(flowerOpening, false, 1);
            if (this.checkpointType != 2) {
                GameplayView.map.particles.addText("CHECKPOINT", 1500, new Vector3(400, 200), new Vector3(0, -1));
                SoundManager.playSound(AnimIds.sfxCheckpoint);
            }
            activated = true;
            applyCheckpointHealth();
            if (immuneTime != 0) {
                GameplayView.player.jumpTimer.setDuration(immuneTime);
                GameplayView.player.beginStun();
            }
        }
        return false;
    }

    /**
     * Without upgrade 9 the level is -1, so percentage stays 0 and nothing is stored; level 1
     * stores "0.66" and heals by 0.66. Cheat mode with a player resets lives instead of healing.
     */
    private void applyCheckpointHealth() {
        float percentage = 0;
        int level = StoreCatalog.getUpgradeLevel(9);
        if (level > -1) {
            percentage = flowerBonusValues[level];
            Preferences.setString("HEALTH_PURCHASED_ON_CHECKPOINT", "" + percentage);
        }
        //if isCheatMode reset
        if (Player.isCheatMode && GameplayView.player != null) {
            GameplayView.player.resetLives();
        } else {
            ItemPickup.healPlayer(percentage);
        }
    }


    /**
     * Restores the values saved by applyCheckpointHealth and rollImmuneTime, each defaulting to 0
     * when unsaved.
     */
    public static void loadConfig() {
        healthBonus = Float.parseFloat(Preferences.getString("HEALTH_PURCHASED_ON_CHECKPOINT", "0"));
        immuneTime = Float.parseFloat(Preferences.getString("IMMUNE_TIME_AFTER_CHECKPOINT", "0"));
    }

    @Override
    public void deallocate() {

    }

    /**
     * Snapping reads the collider top from the previous frame, and syncEffectPosition then
     * overrides three edges after collider.update.
     */
    @Override
    public void update() {
        applyGravity();
        snapToGround();
        collider.update();
        syncEffectPosition();
        animation.update();
    }

    /**
     * Sets left, bottom and right from position plus offsets 0 to 2, truncated to int, while top
     * keeps the collider's value; x 100.7 with offset -20 gives left 80.
     */
    private void syncEffectPosition() {
        RectCollider bounds = collider.bounds;
        bounds.left = (int) (position.x + offsets[0]);
        bounds.bottom = (int) (position.y + offsets[1]);
        bounds.right = (int) (position.x + offsets[2]);
    }

    /**
     * The level of upgrade 10 picks seconds from checkpointTimes, e.g. level 2 gives 12; with no
     * upgrade, the previous immuneTime stays and is saved anyway.
     */
    public static void rollImmuneTime() {
        int level = StoreCatalog.getUpgradeLevel(10);
        if (level > -1) {
            immuneTime = checkpointTimes[level];
        }
        Preferences.setString("IMMUNE_TIME_AFTER_CHECKPOINT", "" + immuneTime);
    }



    /**
     * Copies the collider's bounds, including the offset-based edges, once they exist.
     */
    @Override
    public void updateBounds() {
        if (collider.bounds != null) {
            left = collider.bounds.left;
            right = collider.bounds.right;
            bottom = collider.bounds.bottom;
            top = collider.bounds.top;
        }
    }

    /**
     * Tint is set on the skeleton after it is drawn, so it shows from the next draw; the collider
     * and children are drawn for every type.
     */
    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        if (this.checkpointType != 2) {
            SpineAnimation.draw(polyBatch, animation.data.skeleton, point);
            if(tint!=null)
                animation.data.skeleton.setColor(tint);
        }
        collider.draw(polyBatch, point);
        drawChildren(polyBatch, point);
    }


    /**
     * Opening plays once, then the opened loop takes over.
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        if (trackIndex == FlowerCheckpoint.flowerOpening) {
            animation.setState(FlowerCheckpoint.flowerOpened, true, -1);
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String event) {
        if (this.checkpointType != 2)
        Effect.createAtScaled(Effect.sfxCheckpoint,position.x + this.vfxBone.n(), position.y + this.vfxBone.o(),1,this,false,0,1.8f);
    }

    /**
     * Probes at the collider top and keeps the intersection nearest it, then sets y to that
     * intersection minus half the animation height, rounded up; 300 with height 80 gives 260. No
     * terrain leaves it ungrounded, so applyGravity resumes.
     */
    public void snapToGround() {
        TerrainArea tArea = GameplayView.map.findTopColliderAt(position.x, collider.bounds.top);
        if (tArea == null) {
            grounded = false;
            return;
        }
        int index = 0;
        float intersectionsAtOffset[] = tArea.intersectionsAtXOffset(position.x, collider.bounds.top);
        for (int i = 1; i < intersectionsAtOffset.length; i++) {

            float lastIntersectionY = collider.bounds.top;
            float nextIntersectionY = intersectionsAtOffset[i];
            if (Math.abs(lastIntersectionY - intersectionsAtOffset[index]) > Math.abs(lastIntersectionY - nextIntersectionY))
                index = i;
        }
        position.y = ((float) Math.ceil((intersectionsAtOffset[index] - (animation.getHeight() / 2))));
        grounded = true;
    }

    /**
     * Adds 0.5 per frame to velocity.y, capped at 8, and moves by it only while ungrounded.
     */
    public void applyGravity() {
        if (!(grounded)) {
            velocity.y += 0.5f;
            if (velocity.y > 8)
                velocity.y = 8;
            position.y += velocity.y;
        }
    }

    /**
     * Marks the linked camera node dirty and active when one is set.
     */
    public void activateCamNode(){
        if(camNode != null) {
            camNode.dirty = true;
            camNode.setActive(true);
        }
    }
}
