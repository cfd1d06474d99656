/*
 * A collectible fruit that bobs in place, may follow a path, and is pulled toward the player while
 * the magnet is active. On player contact it plays sounds and effects and credits the inventory.
 * Types 0 to 6 are plain sprites. Type 7 shows a sprite picked by randomInt(7); after collection
 * it swings in an arc in screen space and then flies to the HUD fruit container. Type 8 is worth
 * 10 times fruitMultiplier, and once collected it emits type 7 children instead of moving itself.
 * Collected fruit that animate are switched to screen coordinates by initPositions and added to
 * the map's updating list. The counters and fruitMultiplier are static, so every fruit shares
 * them, and resetStatics restores them.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Animator;
import com.taltavik.core.Display;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.hud.FruitContainer;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;

public class Fruit extends GameObject {

    private int swingSpeed;

    /**
     * Incremented by every constructor call through this(); only resetStatics sets it back.
     */
    public static int instanceCount = 0;
    public static Vector3 fruitSize = new Vector3(8, 4.7999997F);

    public int fruitValue;
    public static int pickupCounter;

    public boolean idleBob = true;
    public int fruitType;
    float bobSpeed = 0.05f;
    float bobPhase;
    float bobAmplitude = 9.599999F;
    float baseY;
    float spinAngle;
    float drawPivotY = 20.0F;
    int sheetIndex;
    int spawnedChildren = 0;
    /**
     * Starts far above the threshold of 6 used in spawnChildren, so a type 8 fruit emits its first
     * child on the first collected frame.
     */
    int spawnCooldown = 1000;
    boolean swingDone;
    private float swingAngle;
    Vector3 targetPos;
    Vector3 homePos;

    public float scale = 1.0F;
    private Color tint = new Color(255,255,255,255);
    /**
     * Stays 0 after resetStatics until enableDoubleFruits or enableSingleFruit runs, and at 0 a
     * collected plain fruit adds 0 to the count.
     */
    public static int fruitMultiplier;

    public Fruit() {
        super();
        instanceCount++;
        // Magnet pull strength begins at 0 and rises by 0.02 on each frame the fruit is in range.
        lerpT = 0.0F;
        lerpStep = 0.02F;
    }

    public static void resetStatics(){
        instanceCount = 0;
        fruitSize = new Vector3(8, 4.7999997F);
        fruitMultiplier = 0;
        pickupCounter = 0;
    }

    public Fruit(float x, float y, int type) {
        this();
        this.typeId = 304;
        fruitType = type;
        this.position = new Vector3(x, y);
        this.baseY = y;
        this.sheetIndex = 1;
        animation = new Animator(this);
        velocity = new Vector3();

        // Creating any fruit, including the children spawned by type 8, ends player auto-move
        // unless the scene manager is disabled; onCollide ignores the player while auto-move is
        // on.
        if (!SceneManager.isDisabled()) {
            Player.isAutoMoving = false;
        }

        // Only the sprite choice is randomised; fruitType stays 7, so the behaviour still follows
        // type 7.
        if (fruitType == 7){
            type = RandomUtil.randomInt(fruitType);
        }

        targetPos = new Vector3();

        sizeScale = 1;

        applyType(type);

        this.colliderOffsetX = -50;
        this.colliderOffsetY = -50;
        this.collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);

        // start the bob at a random phase
        this.bobPhase = RandomUtil.randomFloat(6.2831855F);
        collected = false;
        speed = 1;
        homePos = new Vector3();
        swingSpeed = 10;
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAnimationComplete(int id) {

    }

    public Fruit(float x, float y, int type, Dictionary<String, String> props){
        this (x, y, type);

        properties = props;

        // get speed
        if(props.containsKey("movementSpeed")){
            // parseInt throws NumberFormatException when the value is not an integer.
            speed = Integer.parseInt(
                    props.getOrDefault("movementSpeed", "1")
            );
        }

        // level clear
        if(props.get("additionProperty") != null){
            // True only when the value equals levelClear, ignoring case.
            levelClear = props.get("additionProperty").equalsIgnoreCase("levelClear");
        }

        // auto move
        if(props.get("playerAutoMove") != null){
            autoMove = true;
            // Any value other than right, ignoring case, sends the player left.
            if(props.get("playerAutoMove").equalsIgnoreCase("right")){
                autoMoveDirection = 1;
            } else {
                autoMoveDirection = -1;
            }
        }
    }

    @Override
    public void onAnimationEvent(int id, float time, String event) {

    }

    private int sizeScale;

    @Override
    public void deallocate() {

    }

    private float lerpT;
    private float lerpStep;

    private boolean levelClear;
    private boolean autoMove;
    private int autoMoveDirection;

    @Override
    public boolean onCollide(GameObject obj) {
        // Only an object with typeId 100 can collect the fruit; returning false means the contact
        // is ignored.
        if (   Player.isAutoMoving
                || collected
                || obj.typeId != 100){
            return false;
        }

        // A plain fruit is credited later in collect. Type 8 and auto-move fruit are credited here
        // with fruitValue times the multiplier: type 8 with multiplier 2 adds 20 and shows +20
        // Fruits. fruitValue keeps the multiplied number, which spawnChildren then halves.
        if (fruitType != 8 && !autoMove) {
            SoundManager.playSound(AnimIds.pickupSfx.intValue());
        } else {
            SoundManager.playSound(AnimIds.bonusSfx.intValue());
            if (fruitType == 8) {
                GameplayView.map.particles.addText("+" + (fruitValue * fruitMultiplier) + " Fruits", 1500,
                        new Vector3(GeometryUtils.worldToScreenX(position.x), GeometryUtils.worldToScreenY(position.y)),
                        new Vector3(0, -1), 0, 255, 0, 1
                );
            }

            fruitValue *= fruitMultiplier;
            PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + fruitValue);
        }
        Logger.log("pick up taken: " + this);
        collect();
        // Runs after collect and clears autoMove first, so the player's auto-move starts only once
        // for this fruit.
        if(autoMove){

            autoMove = false;
            GameplayView.player.triggerAutoMove(autoMoveDirection, this);

            if(fruitType == 8){
                Logger.logEvent("MULTI FRUIT", (short) 1);
            }
        }
        return true;
    }

    public void collect() {
        collected = true;

        // Type 8 only plays its effect here; its removal happens in spawnChildren once every child
        // is out.
        if (fruitType == 8) {
            if (autoMove) {
                // The effect's sortKey sits one below the player's, which changes its draw order
                // relative to the player.
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2, tint).sortKey = GameplayView.player.sortKey-1;
            } else {
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2, tint);
            }
        } else {
            try {
                // A failure while creating the effect is printed, and collection still goes on.
                Effect.createAtPointScaled(1, this.position, 1,  this, false, 0, 2).sortKey = GameplayView.player.sortKey-1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FruitContainer.showIfHidden();

            // Type 7 moves into screen space to animate toward the container; other plain types
            // credit fruitMultiplier and are removed at once.
            if (fruitType == 7 || fruitType == 8){
                initPositions();
            }else{
                PlayerStats.pickupCount++;
                PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + (fruitMultiplier * 1));
                removed = true;
            }
        }
    }

    /**
     * Flags collection with no sound, effect or credit; type 8 is only flagged and is not moved to
     * screen space.
     */
    public void collectSilently(){
        collected = true;
        if (fruitType != 8) {
            FruitContainer.showIfHidden();
            initPositions();
        }
    }

    /**
     * Converts world coordinates to screen coordinates in place, so it must run once per fruit.
     * The swing target is 50 right and 50 down from the start, and homePos is the pivot. Scale is
     * taken from the view, so drawOverlay starts from the view scale.
     */
    public void initPositions(){
        position.x = GeometryUtils.worldToScreenX(position.x);
        position.y = GeometryUtils.worldToScreenY(position.y);
        GameplayView.map.updatingEntities.add(this);
        targetPos.x = position.x + 50;
        targetPos.y = position.y + 50;
        homePos.x = position.x;
        homePos.y = position.y;
        scale = Display.viewSetup.scale;
    }

    @Override
    public void update() {


        // The magnet skips collected and auto-move fruit and acts only within 350 units, since
        // 122500 is 350 squared. lerpT reaches 1 after 50 in-range frames, and from then on the
        // fruit sits on the player.
        if ((MagnetCompanion.magnetActive
                && !autoMove
                && !collected)) {

            float squaredDistBetween = GeometryUtils.squaredDistanceBetween(position, GameplayView.player.position);

            if (squaredDistBetween <= 122500.0F) {
                position.x = GeometryUtils.lerp(position.x, GameplayView.player.position.x, lerpT);
                position.y = GeometryUtils.lerp(position.y, GameplayView.player.position.y, lerpT);

                lerpT += lerpStep;

                if (lerpT > 1){
                    lerpT = 1;
                }
            }
        }else if (collected){
            // Once collected, type 7 swings, type 8 spawns children, and other types do nothing
            // here.
            if (fruitType != 8) {
                if(fruitType == 7) {
                    swing();
                }
            }else{
                spawnChildren();
            }
        }else if (path != null && fruitType <= 8){
            followTarget();
        }else if (idleBob){
            bob();
        }

        collider.update();
    }

    private void bob() {
        // The phase grows 0.05 radians per frame and wraps at 2π, which is about 126 frames per
        // cycle, moving the fruit up to 9.6 above and below baseY.
        bobPhase += bobSpeed;
        if(bobPhase >= Math.PI*2){
            bobPhase = 0;
        }
        position.y = baseY + (float) Math.sin(bobPhase) * bobAmplitude;
    }

    protected void swing(){
        updateAnimation();

        if (!swingDone) {


            // Rotates the target point about homePos by the negative swing angle, so the fruit
            // traces an arc from its start point.
            position.x = GeometryUtils.rotateX(targetPos.x, targetPos.y, homePos.x, homePos.y, -swingAngle);
            position.y = GeometryUtils.rotateY(targetPos.x, targetPos.y, homePos.x, homePos.y, -swingAngle);
            // swingAngle grows by 10 per frame, so the arc ends after 18 frames when it reaches
            // 180.
            swingAngle += swingSpeed;

            if (swingAngle >= 180) {
                swingDone = true;
            }
        }else {
            // Each frame closes 9% of the horizontal gap and 5% of the vertical gap to the
            // container. Removal waits until the fruit is within 10 horizontally, whatever the
            // vertical gap.
            position.x = GeometryUtils.lerp(position.x, FruitContainer.getX(), 0.09f);
            position.y = GeometryUtils.lerp(position.y, FruitContainer.getY(), 0.05f);

            if (Math.abs(position.x - FruitContainer.getX()) < 10){
                removed = true;
            }
        }
    }

    private void spawnChildren() {

        // Children are capped at half of fruitValue: 10 children at value 20, or 5 at value 10.
        // The cooldown resets to 0 and then counts up, so a new child appears every 7 frames.
        if (spawnedChildren < fruitValue/2 && spawnCooldown > 6) {
            Fruit child = new Fruit(position.x, position.y, 7);
            GameplayView.map.allEntities.add(child);
            // The child is flagged collected so its own update runs swing. initPositions turns the
            // parent's world position into the child's screen start.
            child.collected = true;
            child.scale =  Display.viewSetup.scale;

            spawnCooldown = 0;
            spawnedChildren++;
            child.initPositions();
            if (!Player.isAutoMoving) {
            }
        }

        // This check runs after the spawn step, so the parent is removed on the same frame as its
        // last child; with fruitValue 0 it is removed at once.
        if (spawnedChildren == fruitValue/2){
            removed = true;
        }

        spawnCooldown++;
    }

    @Override
    public void draw(PolygonSpriteBatch g, Vector3 cameraOffset) {
        // Only an uncollected fruit draws here, in world space relative to the camera.
        if (!collected) {
            Bitmap.drawScaled(g, animation.frames[animation.state][animation.frame].bitmap,  (int) (position.x - cameraOffset.x - (animation.getWidth() / 2)), (int) (position.y - cameraOffset.y - (animation.getHeight() / 2)), (animation.getWidth() / 2) , 20, 0.0F, 1.0F, 1.0F);
            spinAngle += 3;

            // sizeScale is 2 for type 8 and 1 otherwise, so the multi-fruit shows a double-size
            // hanging icon.
            if (Player.isHanging){
                Bitmap.drawScaled(g, Assets.hangingIcon, (int) (position.x - cameraOffset.x - (Assets.hangingIcon.getWidth() / 2 * sizeScale)), (int) (position.y - cameraOffset.y - (Assets.hangingIcon.getHeight() / 2 * sizeScale)), 0.0F, 0.0F, 0.0F, sizeScale, sizeScale);
            }

            collider.draw(g, cameraOffset);

            if(path != null) path.draw(g, cameraOffset);
        }


    }

    public void followTarget(){
        // snapToVertex returns the new direction, and the step is that velocity multiplied by
        // speed, so a speed of 2 doubles it.
        velocity = path.snapToVertex(position, velocity, speed);

        position.x += speed * velocity.x;
        position.y += speed * velocity.y;
    }

    @Override
    public void step(float dX, float dY, float rot) {
        // baseY moves by dY plus the vertical change caused by rotating about target, so the bob
        // stays centred on the moved position instead of snapping back.
        baseY+=dY;
        baseY = GeometryUtils.rotateY(target.x, target.y, position.x, position.y, rot) - position.y + baseY;

        super.step(dX,dY,  rot);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch g) {
        // scale grows by 0.1 per overlay draw and is capped at 1, which gives a short grow-in.
        scale += 0.1f;

        scale = scale > 1 ? 1 : scale;

        super.drawOverlay(g);
        // Drawn at the raw position, which is in screen space after initPositions, pivoting on the
        // collider centre.
        Bitmap.drawScaled(g, animation.frames[animation.state][animation.frame].bitmap,  (int) (position.x), (int) (position.y), (collider.getWidth() / 2.0f), (collider.getHeight() / 2.0f), 0.0F, scale, scale);
    }

    public static void enableDoubleFruits(){
        fruitMultiplier = 2;
        // Saves the choice as the string 2 or 1 under addDoubleFruits.
        Preferences.putString("addDoubleFruits", "2");
    }

    public static void enableSingleFruit(){
        fruitMultiplier = 1;
        Preferences.putString("addDoubleFruits", "1");
    }

    /**
     * Types 0 to 6 each set one sprite and tint. Type 8 also sets a value of 10 and a hanging-icon
     * scale of 2. Any other value leaves the animator with no frames set here; type 7 never
     * reaches this switch because the constructor replaces it.
     */
    private void applyType(int type) {
        switch (type) {
            case 0:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite0}, 5000);
                this.tint = new Color(0.99215686F, 0.8F, 0.16078432F, 1.0F);
                break;
            case 1:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite1}, 5000);
                this.tint = new Color(0.9490196F, 0.5764706F, 0.02745098F, 1.0F);
                break;
            case 2:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite2}, 5000);
                this.tint = new Color(0.54901963F, 0.17254902F, 0.43529412F, 1.0F);
                break;
            case 3:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite3}, 5000);
                this.tint = new Color(0.50980395F, 0.019607844F, 0.08627451F, 1.0F);
                break;
            case 4:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite4}, 5000);
                this.tint = new Color(0.77254903F, 0.65882355F, 0.28235295F, 1.0F);
                break;
            case 5:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite5}, 5000);
                this.tint = new Color(0.59607846F, 0.047058824F, 0.05882353F, 1.0F);
                break;
            case 6:
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.fruitSprite6}, 5000);
                this.tint = new Color(0.70980394F, 0.21568628F, 0.2509804F, 1.0F);
                break;
            case 8:
                Logger.log("multifrit");
                ((Animator) this.animation).setFrames(new Bitmap[]{Assets.multiFruitSprite}, 5000);
                this.fruitValue = 10;
                this.sizeScale = 2;
                this.tint = new Color(1.0F, 0.84313726F, 0.0F, 1.0F);
                break;
            default:
                break;
        }
    }
}
