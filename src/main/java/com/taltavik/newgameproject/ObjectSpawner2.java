/*
 * A map object that periodically creates enemies, hazards and pickups and adds them to the running
 * map. The constructor reads spawn settings from the object's dictionary and calls parseObjects,
 * which turns the comma-separated 'objects' entry into integer type codes and loads the matching
 * assets; spawnObject later switches on those same codes to construct each object. update counts
 * calls and, once the interval passes, asks spawnObject for random types or for all types. The
 * spawner removes itself after its budget in remaining runs out, and in single-object mode waits
 * for its last spawn to be removed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.EnemyGrit;
import com.taltavik.newgameproject.enemies.EnemyFallingObject;
import com.taltavik.newgameproject.enemies.EnemyRat;
import com.taltavik.newgameproject.enemies.EnemyRhinoBeetle;
import com.taltavik.newgameproject.enemies.ShockwaveEnemy;
import com.taltavik.newgameproject.enemies.EnemySnail;
import com.taltavik.newgameproject.enemies.EnemyLadyBug;
import com.taltavik.newgameproject.enemies.BasicEnemy;
import com.taltavik.newgameproject.enemies.Spike;
import com.taltavik.newgameproject.enemies.Enemy;

import java.util.Locale;

public class ObjectSpawner2 extends GameObject {
    /**
     * spawnInterval becomes an update count through integer division by 16 in update; spawnTimer
     * counts updates since the last spawn.
     */
    public int spawnInterval = 2000, spawnTimer=0;
    public boolean enabled = true;
    int spawnCount = 1;
    /**
     * direction is -1 when either velocity component is negative and only affects how the offsets
     * become left and right; spawnTypes holds the codes built by parseObjects.
     */
    int direction = 1, spawnTypes[];
    float velocity[], spawnSpeed = 5;
    /**
     * When true, each spawn is attached with addChild; spike entries turn it off, and a boulder
     * spawn turns it back on for all later spawns.
     */
    boolean trackSpawns = true;
    /**
     * Total spawn budget, set from the 'spawnCount' key; left at Integer.MAX_VALUE the spawner in
     * practice never removes itself.
     */
    public int remaining=Integer.MAX_VALUE;
    /**
     * Makes update fire regardless of the timer; nothing here clears it, so while it stays true a
     * burst happens on every update.
     */
    public boolean forceSpawn;

    Rectangle bounds = new Rectangle();
    private boolean global;
    private boolean spawnInBounds;
    private boolean spawnAll;
    private boolean spawnSingle;
    private boolean debugFlag;
    String [] enemyNames;
    private Entity spawnedEntity;

    /**
     * ofst holds offsets from the position in the order left, top, right, bottom, and for
     * direction -1 the two horizontal ones swap. Example: x 100, ofst[0] -50, ofst[2] 50 gives
     * left 50 and right 150, or left 150 and right 50 when a velocity component is negative.
     */
    public ObjectSpawner2(float x, float y, float[] v, float[] ofst, Dictionary<String, String> dictionary) {
        typeId = 320 ;
        position = new Vector3(x, y);
        velocity = v;
        if (v[0] < 0 || v[1] < 0) {
            direction = -1;
        }
        if (direction == -1) {
            left = position.x + ofst[2];
            right = position.x + ofst[0];
        } else {
            left = position.x + ofst[0];
            right = position.x + ofst[2];
        }
        bottom = position.y + ofst[3];
        top = position.y + ofst[1];
        // properties must be set before parseObjects, which reads the 'enemy' key from it.
        this.properties = dictionary;
        parseObjects(dictionary.get("objects"));
        if (dictionary.containsKey("spawnInterval")){
            spawnInterval = Integer.parseInt(dictionary.get("spawnInterval"));
        }
        // These boolean options depend only on whether the key exists; a value such as 'false'
        // still turns the option on.
        if(dictionary.containsKey("isGlobal")){
        global = true;
        }
        if(dictionary.containsKey("spawnInBounds")){
            spawnInBounds = true;
        }
        if(dictionary.containsKey("spawnSingleObject")){
            spawnSingle= true;
        }
        if (dictionary.containsKey("spawnSpeed")){
            spawnSpeed = Float.parseFloat(dictionary.get("spawnSpeed"));
        }
        // This key fills remaining, the lifetime budget; the per-burst spawnCount field stays 1.
        if (dictionary.containsKey("spawnCount")){
            remaining = Integer.parseInt(dictionary.get("spawnCount"));
        }
        // Starting at the threshold makes the first update spawn at once: with spawnInterval 2000
        // the timer starts at 125 and the first increment gives 126, which is above 125.
        spawnTimer = spawnInterval/16;
    }

    /**
     * Each comma-separated entry is matched case-insensitively by substring and the first matching
     * branch wins, so order matters: 'slowFallingRock' is tested before 'fallingRock', which it
     * contains. Entries that match nothing are dropped. The integer codes pushed here are the ones
     * spawnObject switches on.
     */
    private void parseObjects(String objectString) {
        ObjectList<Integer> spawned = new ObjectList<Integer>();
        String types[] = objectString.split(",");
        for(int i=0;i<types.length;i++){
            if(types[i].toUpperCase(Locale.ENGLISH).contains("spikeVertical".toUpperCase(Locale.ENGLISH))){
                trackSpawns = false;
                Assets.loadSpikeAssets();
                spawned.add(new Integer(6));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("spikeHorizontal".toUpperCase(Locale.ENGLISH))){
                trackSpawns = false;
                Assets.loadSpikeAssets();
                spawned.add(new Integer(7));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("RFall".toUpperCase(Locale.ENGLISH))){
                Assets.loadBasicEnemyAssets();
                spawned.add(new Integer(0));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("BFall".toUpperCase(Locale.ENGLISH))){
                Assets.loadBasicEnemyAssets();

                spawned.add(new Integer(1));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("BWalk".toUpperCase(Locale.ENGLISH))){
                Assets.loadBasicEnemyAssets();
                spawned.add(new Integer(3));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("RWalk".toUpperCase(Locale.ENGLISH))){
                Assets.loadBasicEnemyAssets();
                spawned.add(new Integer(2));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("HeavyBox".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(308));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("HeavyBox".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(308));
            }
            else if(types[i].toUpperCase(Locale.ENGLISH).contains("Boulder".toUpperCase(Locale.ENGLISH))){
                Assets.loadBoulderAssets();
                spawned.add(new Integer(327));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("slowFallingRock".toUpperCase(Locale.ENGLISH))){
                Assets.loadFallingRockAssets();
                spawned.add(new Integer(5));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("fallingRock".toUpperCase(Locale.ENGLISH))){
                Assets.loadFallingRockAssets();Assets.loadFastFallingRockAssets();
                spawned.add(new Integer(4));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("rocks".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(8));
            }
            else if(types[i].toUpperCase(Locale.ENGLISH).contains("smallHealth".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(9));
            }
            else if(types[i].toUpperCase(Locale.ENGLISH).contains("mediumHealth".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(10));
            }
            else if(types[i].toUpperCase(Locale.ENGLISH).contains("fruit".toUpperCase(Locale.ENGLISH))){
            spawned.add(new Integer(12));
            }else if(types[i].toUpperCase(Locale.ENGLISH).contains("enemy".toUpperCase(Locale.ENGLISH))){
                spawned.add(new Integer(13));
                String type2 = properties.getOrDefault("enemy", "enemyGritWalk");
                enemyNames = type2.split(",");
                if(type2.toUpperCase(Locale.ENGLISH).contains("Grit".toUpperCase(Locale.ENGLISH))){
                    Assets.loadGritAssets();
                }
                if(type2.toUpperCase(Locale.ENGLISH).contains("snail".toUpperCase(Locale.ENGLISH))){
                    Assets.loadSnailAssets();
                }
                if(type2.toUpperCase(Locale.ENGLISH).contains("ladybug".toUpperCase(Locale.ENGLISH))){
                    Assets.loadLadyBugAssets();
                }
                if(type2.toUpperCase(Locale.ENGLISH).contains("RhinoBeetle".toUpperCase(Locale.ENGLISH))){
                    Assets.loadRhinoBeetleAssets();
                }
                if(type2.toUpperCase(Locale.ENGLISH).contains("rat".toUpperCase(Locale.ENGLISH))){
                    Assets.loadRatAssets();
                }
                if(type2.toUpperCase(Locale.ENGLISH).contains("shockwave".toUpperCase(Locale.ENGLISH))){
                    Assets.loadShockwaveAssets();
                }
            }
        }
        spawnTypes =new int[spawned.size()];
        for (int i=0;i<spawned.size();i++ ){
            this.spawnTypes[i] = spawned.get(i);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean onCollide(GameObject e) {
        return false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animId) { }

    @Override
    public void onAnimationEvent(int id, float frame, String event) {
         }

    @Override
    public void update() {
        // A spawner whose objects string matched nothing has no types and never spawns.
        if (!enabled || spawnTypes.length<=0) {
            return;
        }
        spawnTimer++;
        // After a spawn the timer restarts at 0, so with interval 2000 spawns come every 126
        // updates.
        if (spawnTimer > spawnInterval/16 || forceSpawn) {

            spawnTimer = 0;
            if (spawnAll) {
                for (int i = 0; i < spawnTypes.length; i++) {
                    spawnObject(spawnTypes[i]);
                }
            } else {
                // Picks spawnCount types at random with repetition allowed; the field starts at 1.
                for (int i = 0; i < spawnCount; i++) {
                    spawnObject(spawnTypes[RandomUtil.nextInt(spawnTypes.length)]);
                }
            }
        }
    }

    private void spawnObject(int type) {
        GameObject obj = null;
        Vector3 position =  new Vector3(this.position.x, this.position.y);
        // In single-object mode, wait until the previous spawn is dead
        if(spawnSingle && spawnedEntity!=null && !spawnedEntity.needsRemoval){
            // Resetting the timer makes the next try wait a full interval rather than the next
            // update; nothing is spawned and remaining is unchanged.
            spawnTimer=0;
        }else {
            // Global spawners place objects along the top of the camera view: x is the view's
            // scaled x plus one of 32 steps of 25, an offset from 0 to 775, and y is 20 less than
            // the view's scaled y. With neither mode the object appears at the spawner's own
            // position.
            if(global){
                CameraManager.applyRect(bounds);
                position.x = bounds.getScaledX() + RandomUtil.nextInt(32) * 25;
                position.y = bounds.getScaledY() - 20;
            }else if(spawnInBounds){
                // x falls between the lower bound and the lower bound plus the gap, where the gap is
                // the distance between left and right. For example, left 100 and right 400 give x from 100 to 399.
                int some = (int)Math.abs(right-left);
                // Math.max keeps the bound at least 1, so a spawner with left equal to right still
                // gets x equal to left.
                position.x = Math.min(left, right)+ RandomUtil.nextInt(Math.max(1, some));
                position.y = this.position.y;
            }
            // Horizontal spikes take their direction from the sign of velocity[0], vertical ones
            // from velocity[1].
            if (type == 7){
                if (velocity[0] < 0) {
                    obj = new Spike(position.x, position.y, -1, false, spawnSpeed, 0);
                }else{
                    obj = new Spike(position.x, position.y, 1, false, spawnSpeed, 0);
                }
            }else if (type == 6){
                if (velocity[1] < 0) {
                    obj = new Spike(position.x, position.y,-1,true, spawnSpeed,0);
                }else{
                    obj = new Spike(position.x, position.y,1,true, spawnSpeed,0);
                }
            }
            else if (type == 327) {
                trackSpawns = true;
                obj = new RollingBoulder(position.x, position.y, false);


            }
            else if (type == 1) {
                obj = new BasicEnemy(position.x, position.y, 3);
            }

            else if (type == 0) {
                obj = new BasicEnemy(position.x, position.y, 4);
            }
            else if (type == 2) {
                obj = new BasicEnemy(position.x, position.y, 0);
                ((Enemy)obj).activeOnSpawn=false;
            }
            else if (type == 3) {
                obj = new BasicEnemy(position.x, position.y, 1);
                ((Enemy)obj).activeOnSpawn=false;
            }
            else if (type == 308) {
                obj = new Bouncer(position.x, position.y);
            }
            else if (type == 4) {
                obj = new EnemyFallingObject(position.x, position.y, properties, 1);
            }
            else if (type == 5) {
                obj = new EnemyFallingObject(position.x, position.y, properties, 2);
            }
            else if (type == 8) {
                obj = new ItemPickup(position.x, position.y, 0,10);

            }
            else if (type == 9) {
                // Health pickups are skipped while LevelManager.levelActive is true; the early
                // return also leaves remaining and spawnedEntity unchanged.
                if(LevelManager.levelActive){
                    return;
                }
                obj = new ItemPickup(position.x, position.y, 6,0);
            }
            else if (type == 10) {
                if(LevelManager.levelActive){
                    return;
                }
                obj = new ItemPickup(position.x, position.y, 7,0);
            }
            else if (type == 11) {
                if(LevelManager.levelActive){
                    return;
                }
                obj = new ItemPickup(position.x, position.y, 8,0);
            }
            else if (type == 12) {
                obj = new BouncingFruit(position.x, position.y,7);
            }
            else if (type == 13) {
                // Picks one name from the enemy list per spawn. The names are not trimmed, so the
                // exact-name checks below need entries without spaces around the commas.
                int index=RandomUtil.nextInt(enemyNames.length);
                    // The Grit and Snail tests are case-sensitive while the other families are
                    // not; a name that matches no family, or a rat name other than the three
                    // listed, leaves obj null and nothing spawns.
                    if(enemyNames[index].contains("Grit")){
                        if(enemyNames[index].toUpperCase(Locale.ENGLISH).equalsIgnoreCase("EnemyGritWalk".toUpperCase(Locale.ENGLISH))){
                            obj = new EnemyGrit(position.x,position.y,0);
                        }else{
                            obj = new EnemyGrit(position.x,position.y,1);
                        }
                    }
                    else if(enemyNames[index].toUpperCase(Locale.ENGLISH).contains("Rat".toUpperCase(Locale.ENGLISH))){
                        if(enemyNames[index].equalsIgnoreCase("EnemyRatWalk")){
                            obj = new EnemyRat(position.x,position.y,3);
                        }else if(enemyNames[index].equalsIgnoreCase("EnemyRatBow")){
                            obj = new EnemyRat(position.x,position.y,1);
                        }
                        else if(enemyNames[index].equalsIgnoreCase("EnemyRatSpade")){
                            obj = new EnemyRat(position.x,position.y,2);
                        }
                    }
                    else if(enemyNames[index].toUpperCase(Locale.ENGLISH).contains("RhinoBeetle".toUpperCase(Locale.ENGLISH))){
                        if(enemyNames[index].equalsIgnoreCase("EnemyRhinoBeetleWalk")){
                            obj = new EnemyRhinoBeetle(position.x,position.y,0);
                        }else{
                            obj = new EnemyRhinoBeetle(position.x,position.y,1);
                        }
                    }
                    else if(enemyNames[index].toUpperCase(Locale.ENGLISH).contains("LadyBug".toUpperCase(Locale.ENGLISH))){
                        if(enemyNames[index].equalsIgnoreCase("EnemyLadyBugWalk")){
                            obj = new EnemyLadyBug(position.x,position.y,0);
                        }else{
                            obj = new EnemyLadyBug(position.x,position.y,1);
                        }
                    }
                    else if(enemyNames[index].contains("EnemySnail")){
                        obj = new EnemySnail(position.x,position.y,0);
                    }
                    else if(enemyNames[index].toUpperCase(Locale.ENGLISH).contains("shockwave".toUpperCase(Locale.ENGLISH))){
                        if(enemyNames[index].equalsIgnoreCase("EnemyShockwaveStand")){
                            obj = new ShockwaveEnemy(position.x,position.y,0);
                        }
                        else {
                            obj = new ShockwaveEnemy(position.x,position.y,2);
                        }
                    }
            }
            // Returning here skips the bookkeeping below, so only created objects count against
            // remaining.
            if (obj == null) {
                return;
            }
            // The object joins both map lists so it is handled with the rest of the map;
            // trackSpawns decides whether it is also a child of this spawner.
            GameplayView.map.allEntities.add(obj);
            GameplayView.map.actors.add(obj);
            if(trackSpawns){
                addChild((Entity)obj);
            }
            obj.gameObject=obj;
            spawnedEntity = (Entity) obj;
            // The spawner removes itself once remaining drops below zero, counting the spawn that
            // crosses it: with spawnCount 3 the check first passes after the fourth spawn, which
            // still goes into the map.
            remaining--;
            ObjectManager.register(obj, this,1);
            if (remaining<0){
                needsRemoval =true;
                onRemoved();
            }
        }
    }



    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 point) {
        // Debug drawing only: prints debugFlag and marks the position with a grey 50 by 50 square
        // and a magenta 6 by 6 dot; otherwise the spawner draws nothing.
        if (Logger.debugEnabled){
            Bitmap.drawTextTinted(polygonSpriteBatch, " "+debugFlag,position.x-point.x,position.y-point.y, 255, 255, 255, 255);
            drawDebug(polygonSpriteBatch, point);
            Bitmap.drawAtSize(polygonSpriteBatch,position.x-point.x-25,position.y-point.y-25,50,50,175,175,175,255);
            Bitmap.drawAtSize(polygonSpriteBatch,position.x-point.x-3,position.y-point.y-3,6,6,255,0,255,255);
        }
    }

    @Override
    public boolean isInUpdateRange(Rectangle bounds) {
        // Global spawners stay in update range wherever the camera is, since they place spawns
        // relative to the camera view.
        return collidesWithBounds(bounds)||global;
    }

    @Override
    public boolean collidesWithBounds(Rectangle bounds) {
        // Horizontal overlap is strict, so touching edges do not count; vertically it requires top
        // less than bounds.getTop() and bottom greater than bounds.getBottom().
        return this.left<bounds.getRight()&&this.right>bounds.getLeft()&&this.top<bounds.getTop()&&this.bottom>bounds.getBottom();
    }
}
