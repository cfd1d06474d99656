/*
 * Emits small particles from a bone of a target object and moves them along negative y until they
 * leave the map's paint rectangle. The constructor spawns one particle at once, and update spawns
 * each next one after a random interval, or after a long fixed delay while the target is still.
 * Positions and speeds live in two parallel lists kept index-aligned, and each particle's speed
 * also sets its drawn scale. The effect flags itself for removal when its target does.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;

public class TrailEffect extends GameObject {


    int timer;
    int delay;
    int interval;
    private int minSpeed = 2;
    private int maxSpeed = 5;
    /**
     * The spawn point offset; updateBone refreshes it from the target.
     */
    Bone bone;
    private ObjectList<Vector3> positions = new ObjectList<Vector3>();
    private ObjectList<Float> speeds = new ObjectList<Float>();
    public GameObject target;

    public TrailEffect(float x, float y, GameObject gameObject) {
        bone = gameObject.getBone();
        target = gameObject;
        position = new Vector3(x, y);
        spawnParticle();
    }

    public void updateBone(){
        bone = target.getBone();
    }

    @Override
    public void onAnimationEvent(int animID, float time, String eventName) {

    }

    @Override
    public void onAnimationComplete(int animID) {

    }

    @Override
    public void onSpawn() {

    }

    /**
     * Leaves the shared Assets.trailBitmap in place, since other trails' draw() uses it.
     */
    @Override
    public void deallocate() {
        positions = null;
        speeds = null;
    }

    @Override
    public void update() {

        if(isTargetStationary()){
            delay = 9000;
        }else{
            delay = interval;
        }

        // The delay is divided by 33 to get a count of updates: 9000 gives 272 updates, 2000 gives
        // 60 and 100 gives 3. The interval is re-rolled at each spawn.
        if (timer < delay / 33) {
            timer++;
        } else {
            timer = 0;
            spawnParticle();
        }
        // Particles still move during the update in which removal is flagged.
        if (target.needsRemoval)
            needsRemoval = true;
        // Each particle moves by −0.9 × its speed per update, with speeds between 0.2 and 0.5.
        // After a removal, i-- steps back so the particle shifted into slot i is not skipped.
        for (int i = 0; i < positions.size(); i++) {
            Vector3 pos = positions.get(i);
            pos.y += -.9f * speeds.get(i);

            if (isOutOfBounds(i)) {
                positions.remove(i);
                speeds.remove(i);
                i--;
            }

        }
    }

    private boolean isTargetStationary(){
        return target.velocity.x==0 && target.velocity.y==0;
    }

    private boolean isOutOfBounds(int i) {
        return (positions.get(i).y < GameMap.paintRect.getBottom() || positions.get(i).x < GameMap.paintRect.getLeft())
                || (positions.get(i).x > GameMap.paintRect.getRight() || positions.get(i).y > GameMap.paintRect.getTop());
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        for (int k = 0; k < positions.size(); k++) {
            // Particles are drawn relative to the camera and scaled by their speed, so faster
            // particles also look larger.
            Bitmap.drawScaled(spriteBatch, Assets.trailBitmap, (int) (positions.get(k).x - GameplayView.map.cameraPosition.x), (int) (positions.get(k).y - GameplayView.map.cameraPosition.y), 0, 0, 0, speeds.get(k), speeds.get(k));
        }
        this.drawChildren(spriteBatch, point);
    }


    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    /**
     * Always true, so the trail keeps updating and drawing off screen; particles are pruned only
     * by the bounds test in update.
     */
    @Override
    public boolean isInUpdateRange(Rectangle viewRect) {
        return true;
    }

    @Override
    public boolean isInPaintRange(Rectangle viewRect) {
        return true;
    }


    private void spawnParticle() {
        // A particle starts at the bone's n() and o() values added to the target's position.
        positions.add(new Vector3(bone.n() + target.position.x, bone.o() + target.position.y));
        speeds.add(randomSpeed());
        interval = randomInterval();
    }

    private int randomInterval() {
        return RandomUtil.range(100, 2000);
    }

    private float randomSpeed() {
        return RandomUtil.range(minSpeed, maxSpeed) / 10.0f;

    }

}
