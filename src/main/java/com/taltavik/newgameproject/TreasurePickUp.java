/*
 * A collectible treasure. The constructor picks a skeleton animation state and glow colour by
 * type, builds a collider, reads optional map properties, counts the instance, and fixes its fruit
 * value from the shared per-type point table. Each update removes collected pickups, moves pickups
 * that have a path, and makes the rest bob gently. lateUpdate sends a pickup back along a
 * non-looping path once it reaches the end. When the player touches it, onCollide credits fruits,
 * shows text and an effect, and may push a bonus-area message and start the player's auto-move.
 * resetPointValues restores the shared counters and the table.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.screens.TimedMessageScreen;

public class TreasurePickUp extends GameObject {

    /**
     * Incremented by every constructor and cleared only by resetPointValues.
     */
    public static int pickupCount;
    /**
     * Points per type, turned into fruitCount by integer division when a pickup is built. Changing
     * a value affects only pickups built afterwards.
     */
    public static int fruitPoints0 = 400;
    public static int fruitPoints1 = 250;
    public static int fruitPoints2 = 100;
    public static int fruitPoints3 = 100;
    public static int fruitPoints4 = 350;
    public static int fruitPoints5 = 150;
    public static int fruitPoints6 = 300;
    public static int fruitPoints7 = 200;
    public static int fruitPoints8 = 100;
    public static int fruitPoints9 = 150;
    public static int fruitPoints10 = 300;
    public static int fruitPoints11 = 400;


    /**
     * The sum of the credited base fruit counts, before Fruit.fruitMultiplier is applied.
     */
    public static int totalFruits;
    /**
     * True only when the additionProperty value equals levelClear, ignoring case.
     */
    private boolean clearsLevel;
    /**
     * Set from the playerAutoMove property and cleared once the pickup has triggered the move.
     */
    private boolean autoMove;
    /**
     * 1 for "right", ignoring case, and -1 for any other value.
     */
    private int autoMoveDirection;


    public static void resetPointValues() {
        fruitPoints0 = 400;
        fruitPoints1 = 250;
        fruitPoints2 = 100;
        fruitPoints3 = 100;
        fruitPoints4 = 350;
        fruitPoints5 = 150;
        fruitPoints6 = 300;
        fruitPoints7 = 200;
        fruitPoints8 = 100;
        fruitPoints9 = 150;
        fruitPoints10 = 300;
        fruitPoints11 = 400;
        pickupCount = 0;
        totalFruits = 0;
    }

    /**
     * Colours the pickup effect that plays when the treasure is collected.
     */
    Color glowColor;
    /**
     * A sine phase in degrees that grows by 7 each frame while the pickup bobs.
     */
    int bobPhase = 0;
    int baseFruits;
    private int type;
    /**
     * Fixed at construction from the table values in force at that time.
     */
    int fruitCount;


    /**
     * The fruit value is computed last, after the type and properties are set, using the static
     * table as it stands now.
     */
    public TreasurePickUp(float x, float y, int type, Dictionary<String, String> props) {
        typeId = 357;
        position = new Vector3(x, y);
        baseFruits = 10;

        this.type = type;
        setupType(type);
        this.collider = new RectCollider(this, this.colliderOffsetX, this.colliderOffsetY);
        this.properties = props;
        if (props != null) {
            readProperties(props);
        }
        pickupCount++;

        this.fruitCount = computeFruitCount();
    }

    /**
     * Integer division truncates the result; any type outside 0 to 11 is worth 0 fruits.
     */
    private int computeFruitCount() {
        int fruitCount;
        switch (type) {
            case 0: {
                fruitCount = fruitPoints0 / AnimIds.pointDivisor;
                break;
            }
            case 1: {
                fruitCount = fruitPoints1 / AnimIds.pointDivisor;
                break;
            }
            case 2: {
                fruitCount = fruitPoints2 / AnimIds.pointDivisor;
                break;
            }
            case 3: {
                fruitCount = fruitPoints3 / AnimIds.pointDivisor;
                break;
            }
            case 4: {
                fruitCount = fruitPoints4 / AnimIds.pointDivisor;
                break;
            }
            case 5: {
                fruitCount = fruitPoints5 / AnimIds.pointDivisor;
                break;
            }
            case 6: {
                fruitCount = fruitPoints6 / AnimIds.pointDivisor;
                break;
            }
            case 7: {
                fruitCount = fruitPoints7 / AnimIds.pointDivisor;
                break;
            }
            case 8: {
                fruitCount = fruitPoints8 / AnimIds.pointDivisor;
                break;
            }
            case 9: {
                fruitCount = fruitPoints9 / AnimIds.pointDivisor;
                break;
            }
            case 10: {
                fruitCount = fruitPoints10 / AnimIds.pointDivisor;
                break;
            }
            case 11: {
                fruitCount = fruitPoints11 / AnimIds.pointDivisor;
                break;
            }
            default: {
                fruitCount = 0;
            }
        }
        return fruitCount;
    }

    /**
     * Types 0 and 1 each have their own glow colour, and every other type, including unknown ones,
     * shares one. Unknown types get no setState call and keep the skeleton's initial state.
     */
    private void setupType(int type) {

        this.animation = new SkeletonAnimation(this,
                new SpineAnimation(this, Assets.treasureSpine, Assets.treasureAtlas));


        switch (type) {
            case 0: {
                animation.setState(AnimIds.treasureAnim0, false, -1);
                glowColor = new Color(0.60784316f, 0.15686275f, 1f, 1.0f);
                break;
            }
            case 1: {
                    animation.setState(AnimIds.treasureAnim1, false, -1);
                    glowColor = new Color(0.90588236f, 0.90588236f, 0.90588236f, 1.0f);
                break;
            }

            case 2: {
                    animation.setState(AnimIds.treasureAnim2, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }

            case 3:
                 {
                        animation.setState(AnimIds.treasureAnim3, false, -1);
                        glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                    break;
            }
            case 4:
                {
                        animation.setState(AnimIds.treasureAnim4, false, -1);
                        glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                    break;
             }

            case 5: {
                    animation.setState(AnimIds.treasureAnim5, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }
            case 6: {
                    animation.setState(AnimIds.treasureAnim6, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }
            case 7: {
                    animation.setState(AnimIds.treasureAnim7, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }
           case 8: {
                    animation.setState(AnimIds.treasureAnim8, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }

            case 9: {
                    animation.setState(AnimIds.treasureAnim9, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }
            case 10: {
                    animation.setState(AnimIds.treasureAnim10, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }

            case 11: {
                    animation.setState(AnimIds.treasureAnim11, false, -1);
                    glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
                break;
            }

            default: {
                glowColor = new Color(0.90588236f, 0.8039216f, 0.39607844f, 1.0f);
            }
        }



    }


    /**
     * Runs only when properties exist. A movementSpeed value that is not a number makes
     * Float.parseFloat throw, which ends the constructor. When the key is absent, the speed is 1.
     */
    private void readProperties(Dictionary<String, String> props) {
        this.speed = Float.parseFloat(props.getOrDefault("movementSpeed", "1"));
        if (props.get("additionProperty") != null) {
            this.clearsLevel = props.get("additionProperty").equalsIgnoreCase("levelClear");
        }
        if (props.get("playerAutoMove") != null) {
            this.autoMove = true;
            if (props.get("playerAutoMove").equalsIgnoreCase("right")) {
                this.autoMoveDirection = 1;
            } else {
                this.autoMoveDirection = -1;
            }

        }
    }


    @Override
    public void onAnimationComplete(int state) {
    }


    @Override
    public void onAnimationEvent(int state, float time, String event_name) {
    }


    /**
     * GameMap runs this every frame; a treasure without a path (the arcing one a beaten boss drops)
     * has nothing to turn back.
     */
    @Override
    public void lateUpdate() {
        // At the last path vertex of a non-looping path, head back the way it came
        if (path != null && path.currentIndex >= path.vertices.length - 1 && !path.looped) {
            path.direction = -1;
            // The next target is the previous vertex, and velocity becomes the unit direction
            // toward it. This repeats on every lateUpdate while the index stays at the last
            // vertex.
            this.path.targetIndex = path.currentIndex + path.direction;
            this.velocity = GeometryUtils.normalizedDirection(position, new Vector3(path.vertices[this.path.targetIndex][0], path.vertices[this.path.targetIndex][1]));
        }
    }


    @Override
    public boolean onCollide(GameObject g) {
        // While the player is auto-moving, touches are ignored and the pickup stays in place and
        // uncollected.
        if (Player.isAutoMoving) {
            return false;
        }
        // Only typeId 100 collects the pickup, and the collected flag keeps a second hit in the
        // same or a later frame from crediting it twice.
        if (g.typeId == 100 && !collected) {
            this.collected = true;
            Logger.debug("pick up taken: " + this);
            switch (type) {

                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // The inventory and the floating text both use the multiplied value. For
                    // example, fruitCount 25 with multiplier 2 adds 50 and shows "+50 Fruits".
                    totalFruits += fruitCount;
                    PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + Fruit.fruitMultiplier * fruitCount);
                    // The text appears at the fixed point (300, 200), drifts upward in green, and
                    // uses 2000 as its duration argument.
                    GameplayView.map.particles.addText("+" + Fruit.fruitMultiplier * fruitCount + " Fruits", 2000,
                            new Vector3(300, 200),
                            new Vector3(0, -1),
                            0, 255, 0, 1);
                    PlayerInventory.reserve++;
                    SoundManager.playSound(AnimIds.sfxFruitPickup.intValue());
                    if (this.autoMove) {
                        // For auto-move pickups, the effect's sortKey is set one below the
                        // player's.
                        Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor).sortKey =
                                GameplayView.player.sortKey - 1;
                    } else {
                        Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);

                    }
                    break;

            }
            // The message recomputes the value from the current table without the multiplier, so
            // it can differ from the amount credited.
            if (CameraManager.isBonusAreaActive()) {
                GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(),
                        "Congrats! \n +" + computeFruitCount() + " fruits from treasure", 2000));
            }
            // autoMove is cleared before the player is triggered, so the move starts only once.
            if (this.autoMove) {
                this.autoMove = false;
                GameplayView.player.triggerAutoMove(this.autoMoveDirection, this);
            }
            return true;
        }
        return false;
    }


    @Override
    public void deallocate() {
    }


    @Override
    public void update() {
        // preUpdate and postUpdate bracket the frame. A collected pickup is only flagged for
        // removal and does not move.
        preUpdate();
        if (collected) {
            this.needsRemoval = true;
        } else if (path != null) {
            moveAlongPath();
        } else {
            // y moves by 0.5 times sin(phase), so the pickup rises and falls about 8 units from
            // top to bottom over roughly 51 frames.
            position.y += 0.5f * GeometryUtils.sinDegrees(bobPhase);
            bobPhase += 7;
        }
        this.animation.update();
        try {
            // The 1.5 scale is applied to the root bone after each animation update; any exception
            // is logged and the frame goes on.
            this.animation.data.skeleton.getRootBone().setScale(1.5f);
        } catch (Exception e) {
            Logger.debug("Error While applying scale in TreasurePickUp");
        }

        this.collider.update();

        postUpdate();

    }


    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 cameraOffset) {
        SpineAnimation.draw(spriteBatch, this.animation.data.skeleton, cameraOffset);
        // The tint is set after the skeleton is drawn, so the drawn frame uses the tint that was
        // set before this call.
        if (tint != null) {
            this.animation.data.skeleton.setTint(tint);
        }
        this.collider.draw(spriteBatch, cameraOffset);
    }


    public void moveAlongPath() {
        // advanceToVertex supplies the direction for this frame. The step is that direction times
        // speed, which is 1 unless movementSpeed sets it.
        this.velocity = path.advanceToVertex(position, velocity, this.speed);
        this.position.x += this.speed * this.velocity.x;
        this.position.y += this.speed * this.velocity.y;
    }
}
