/*
 * A collectible or treasure object whose behaviour is chosen by an integer type: 0–3 give weapon
 * ammo, 4–5 extra lives, 6–8 healing, 9–10 are treasure chests that pay fruit, and the other types
 * only animate. The constructors pick the animation and glow colour through setType, and optional
 * map properties add ground snapping, path speed and a player auto-move. onCollide reacts only to
 * objects with typeId 100 and applies the reward to PlayerInventory, PlayerStats or the player.
 * update then removes collected items, while treasures step through open, opened and release
 * animations via onAnimationComplete and burst out fruit before removal; reset returns the item to
 * its spawn state.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.Display;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.newgameproject.screens.TimedMessageScreen;

public class ItemPickup extends GameObject {

    /**
     * When set, reset attaches this pickup as a child of the map entity with this name.
     */
    public String targetEntityName;
    /**
     * Set once the reward is given; update turns it into needsRemoval, and onCollide ignores
     * further contacts.
     */
    boolean pickedUp;
    /**
     * Fruit per treasure before multiplying by Fruit.fruitMultiplier; it also sets how many fruits
     * the release burst drops (fruitValue / 5).
     */
    int fruitValue;
    int unusedTimer;
    int amount;
    /**
     * While true, onCollide ignores every contact.
     */
    protected boolean locked;
    protected Color glowColor = new Color(255, 255, 0, 255);
    /**
     * burstTimer starts at 1000 so the first burst fruit appears on the first release update.
     */
    int burstCount = 0;
    int burstTimer = 1000;
    /**
     * The position that reset puts the item back to.
     */
    public Vector3 spawnPosition;
    int type;
    int unusedCounter = 0;
    boolean levelClearBonus;
    private boolean autoMove;
    /**
     * 1 for "right", -1 for any other playerAutoMove value.
     */
    private int autoMoveDirection;

    /**
     * When true, update applies gravity and snaps the item to terrain on every update.
     */
    public boolean onGround;

    Bone rootBone;

    protected float baseSpeed;
    float healFactor;

    /**
     * The collider is built only after setType and two animation updates have run.
     */
    public ItemPickup(float x, float y, int type, int amount) {
        typeId = 323;
        position = new Vector3(x, y);
        velocity = new Vector3();
        spawnPosition = new Vector3(x, y);
        this.amount = amount;
        this.type = type;
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.pickupAtlas, Assets.pickupSkeletonData));
        setType(type);
        animation.update();
        animation.update();
        // The bounds are scaled by 2, then set to 1.25 instead for weapon types 0–3.
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        collider.bounds.setScale(2);
        if (type <= 3) {
            collider.bounds.setScale(1.25f);
        }
        collider.update();

        rootBone = animation.data.skeleton.a("root");

        gameObject = this;

        Assets.registerPickup();
        // Types 4 and 8 call h().f with 1.5, type 6 with 0.55 and type 7 with 1; types 9 and 10
        // get 2.5 inside setType. The property constructor repeats this block after reading its
        // properties.
        if (type == 4) {
            animation.data.skeleton.h().f(1.5f);
        } else if (type == 6) {
            animation.data.skeleton.h().f(0.55f);
        } else if (type == 7) {
            animation.data.skeleton.h().f(1);
        } else if (type == 8) {
            animation.data.skeleton.h().f(1.5f);
        }
    }

    public ItemPickup(float x, float y, int type, int amount, Dictionary<String, String> properties) {
        this(x, y, type, amount);
        this.properties = properties;

        // levelClearBonus is true only when additionProperty equals "levelClear", ignoring case.
        if (properties.get("additionProperty") != null) {
            levelClearBonus = properties.get("additionProperty").equalsIgnoreCase("levelClear");
        }


        // Any value other than "right" (ignoring case), including a misspelling, gives direction
        // -1.
        if (properties.get("playerAutoMove") != null) {
            autoMove = true;

            if (properties.get("playerAutoMove").equalsIgnoreCase("right"))
                autoMoveDirection = 1;
            else
                autoMoveDirection = -1;
        }


        if (properties.containsKey("setOnGround")) {
            // The value is parsed as a float and then truncated, so "0.5" gives 0 and leaves
            // onGround false, while "1" or "2.7" set it true; a non-number throws
            // NumberFormatException.
            if ((int) Float.parseFloat(properties.get("setOnGround")) != 0) {
                onGround = true;
            } else
                onGround = false;
        }

        // This replaces the zero velocity set by the main constructor; reset later overwrites only
        // velocity.x with speed.
        velocity = new Vector3(5, 5);
        // Defaults to 1. baseSpeed keeps the value so reset() can restore speed.
        speed = Float.parseFloat(properties.getOrDefault("movementSpeed", "1"));
        baseSpeed = speed;

        if (type == 4) {
            animation.data.skeleton.h().f(1.5f);
        } else if (type == 6) {
            animation.data.skeleton.h().f(0.55f);
        } else if (type == 7) {
            animation.data.skeleton.h().f(1);
        } else if (type == 8) {
            animation.data.skeleton.h().f(1.5f);
        }
    }

    /**
     * Selects the idle animation and glow colour for the type, plus the heal factor or fruit value
     * where the type has one. reset calls it again, so a treasure opened earlier goes back to its
     * idle animation.
     */
    private void setType(int type) {
        switch (type) {
            case 0:
                animation.setState(AnimIds.PICKUP_WEAPON_0, true, -1);
                glowColor = new Color(0.7372549f, 0.43137255f, 0.16078432f, 1f);
                break;
            case 1:
                animation.setState(AnimIds.PICKUP_WEAPON_1, true, -1);
                glowColor = new Color(0.7372549f, 0.43137255f, 0.16078432f, 1f);
                break;
            case 2:
                animation.setState(AnimIds.PICKUP_WEAPON_2, true, -1);
                glowColor = new Color(0.14901961f, 0.7882353f, 0.9882353f, 1f);
                break;
            case 3:
                animation.setState(AnimIds.PICKUP_WEAPON_3, true, -1);
                glowColor = new Color(0.46666667f, 0.28627452f, 0.11372549f, 1f);
                break;
            case 4:
                animation.setState(AnimIds.PICKUP_ONE_UP, true, -1);
                glowColor = new Color(0.89411765f, 0.6745098f, 0.49411765f, 1f);
                break;
            case 5:
                animation.setState(AnimIds.PICKUP_TWO_UP, true, -1);
                glowColor = new Color(0.89411765f, 0.6745098f, 0.49411765f, 1f);
                break;
            case 6:
                Logger.log("Small Health6", (short) 1);
                animation.setState(AnimIds.PICKUP_HEALTH, true, -1);
                glowColor = new Color(0.7019608f, 0.12156863f, 0.14117648f, 1f);
                healFactor = 0.45f;
                break;
            case 7:
                Logger.log("MEDIUM_HEALTH7", (short) 1);
                animation.setState(AnimIds.PICKUP_HEALTH, true, -1);
                glowColor = new Color(0.7019608f, 0.12156863f, 0.14117648f, 1f);
                healFactor = 1.1f;
                break;
            case 8:
                Logger.log("BIG_HEALTH8", (short) 1);
                animation.setState(AnimIds.PICKUP_HEALTH, true, -1);
                glowColor = new Color(0.7019608f, 0.12156863f, 0.14117648f, 1f);
                healFactor = 1.5f;
                break;
            case 9:
                animation.setState(AnimIds.TREASURE_A_IDLE, true, -1);
                glowColor = new Color(1f, 0.84313726f, 0, 1f);
                fruitValue = 50;
                animation.data.skeleton.h().f(2.5f);
                break;
            case 10:
                animation.setState(AnimIds.TREASURE_B_IDLE, true, -1);
                glowColor = new Color(1f, 0.84313726f, 0.16078432f, 1f);
                fruitValue = 20;
                animation.data.skeleton.h().f(2.5f);
                break;

            case 12:
                animation.setState(AnimIds.PICKUP_CRYSTAL, true, -1);
                glowColor = new Color(1f, 1f, 1f, 1);
                break;

            case 21:
                animation.setState(AnimIds.PICKUP_GEM, true, -1);
                break;
            default:
                animation.setState(AnimIds.PICKUP_DEFAULT, true, -1);
                break;
        }
        // Types 11 and 22 take the default animation above and also store a tint, which draw
        // re-applies after every frame.
        if (type == 11) {
            tint = new Color(0f, 1f, 0.84313726f, 255f);
            animation.data.skeleton.a(tint);

        } else if (type == 22) {
            tint = new Color(0f, 1f, 0.84313726f, 255f);
            animation.data.skeleton.a(tint);
        }
    }


    @Override
    public void onAnimationEvent(int animID, float time, String eventName) {

    }

    @Override
    public void onAnimationComplete(int animID) {
        // Treasure sequence: onCollide starts OPEN; when OPEN completes the chest switches to
        // OPENED once and shows the fruit text. When OPENED completes, a bonus-area message may be
        // pushed and the looping RELEASE state starts, during which update bursts fruit.
        if (animID == AnimIds.TREASURE_A_OPENED) {
            if (CameraManager.isBonusAreaActive()) {
                GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Congrats! +" + fruitValue * Fruit.fruitMultiplier + " fruits from treasure", 2000));
            }
            animation.setState(AnimIds.TREASURE_A_RELEASE, true, -1);
        } else if (AnimIds.TREASURE_A_OPEN == animID) {
            animation.setState(AnimIds.TREASURE_A_OPENED, false, 1);
            // The shown amount is fruitValue times the multiplier, for example 50 × 2 = 100 for
            // type 9 with a multiplier of 2. It is the same amount that onCollide already added to
            // the fruit count.
            GameplayView.map.particles.addText("+" + fruitValue * Fruit.fruitMultiplier + " Fruits", 1500, new Vector3(GeometryUtils.worldToScreenX(position.x), (GeometryUtils.worldToScreenY(position.y))), new Vector3(0, -1), 0, 255, 0, 1f);
            return;
        } else if (AnimIds.TREASURE_B_OPEN == animID) {
            animation.setState(AnimIds.TREASURE_B_OPENED, false, 1);
            GameplayView.map.particles.addText("+" + fruitValue * Fruit.fruitMultiplier + " Fruits", 1500, new Vector3(GeometryUtils.worldToScreenX(position.x), (GeometryUtils.worldToScreenY(position.y))), new Vector3(0, -1), 0, 255, 0, 1f);
            return;
        } else if (AnimIds.TREASURE_B_OPENED == animID) {
            if (CameraManager.isBonusAreaActive()) {
                GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Congrats! \n +" + fruitValue * Fruit.fruitMultiplier + " fruits from treasure", 2000));
            }
            animation.setState(AnimIds.TREASURE_B_RELEASE, true, -1);
        }
    }

    @Override
    public void onSpawn() {

    }

    /**
     * Only plays the sound when no weapon is held (type -1). A different weapon that still has
     * ammo is replaced and its ammo set to amount; the same weapon, or an empty one, gets amount
     * added.
     */
    public static void addWeaponAmmo(int type, int amount) {
        SoundManager.playSound(AnimIds.SOUND_WEAPON_PICKUP.intValue());
        if (PlayerInventory.getWeaponType() != -1) {
            if (PlayerInventory.getWeaponType() != type && PlayerInventory.getWeaponAmmo() > 0) {
                PlayerInventory.setWeaponAmmo(amount);
                PlayerInventory.setWeaponType(type);
            } else {
                PlayerInventory.setWeaponType(type);
                PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() + amount);
            }
        }

    }
    /**
     * Works on PlayerStats, not PlayerInventory. A different weapon type restarts the stored count
     * from zero: energy 5 on a new type stores 5, while the same type with 3 already stored gives
     * 8.
     */
    public static void addEnergy(int type, int energy) {
        SoundManager.playSound(AnimIds.SOUND_WEAPON_PICKUP.intValue());
        if (type != PlayerStats.loadWeaponType()) {
            PlayerStats.weaponCount = 0;
        }
        PlayerStats.setWeapon(PlayerStats.getWeaponCount() + energy, type);
    }

    /**
     * Contacts during player auto-move are ignored and nothing is collected; the method always
     * returns false.
     */
    @Override
    public boolean onCollide(GameObject other) {
        if (Player.isAutoMoving)
            return false;
        // Only typeId 100 collects. A collected or locked item ignores further contacts, so
        // weapon, life and health rewards are given at most once.
        if (other.typeId != 100 || pickedUp || locked) {
            return false;
        }
        Logger.debug("pick up taken: "+ this);
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:

                pickedUp = true;
                SoundManager.playSound(AnimIds.SOUND_WEAPON_PICKUP.intValue());

                // A player with no weapon takes this type and adds amount to ammo. A different
                // weapon with ammo left is replaced, with ammo set to amount. Otherwise ammo grows
                // by amount. Example: holding type 1 with 40 ammo and touching a type 2 pickup
                // worth 30 gives type 2 with 30; already holding type 2 with 40 gives 70. In the
                // middle case setWeaponAmmo runs before setWeaponType, so the cap checked is the
                // one for the weapon being replaced.
                if (PlayerInventory.getWeaponType() == -1) {
                    PlayerInventory.setWeaponType(type);
                    PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() + amount);

                } else if (PlayerInventory.getWeaponType() != type && PlayerInventory.getWeaponAmmo() > 0) {
                    PlayerInventory.setWeaponAmmo(amount);
                    PlayerInventory.setWeaponType(type);

                } else {
                    PlayerInventory.setWeaponType(type);
                    PlayerInventory.setWeaponAmmo(PlayerInventory.getWeaponAmmo() + amount);

                }
                // PlayerStats receives the pickup amount alone, not the new inventory total.
                PlayerStats.setWeapon(amount,type);
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                break;

            case 4:
                pickedUp = true;
                SoundManager.playSound(AnimIds.SOUND_EXTRA_LIFE.intValue());
                Player.lives++;
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                GameplayView.map.particles.addText("1 UP", 1500, new Vector3(GeometryUtils.worldToScreenX(position.x), (GeometryUtils.worldToScreenY(position.y))), new Vector3(0, -1));
                if (CameraManager.isBonusAreaActive()) {
                    GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Congrats! ", 2000));
                }
                break;

            case 5:
                pickedUp = true;
                SoundManager.playSound(AnimIds.SOUND_EXTRA_LIFE.intValue());
                Player.lives++;
                Player.lives++;
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);

                GameplayView.map.particles.addText("2 UP", 1500, new Vector3(GeometryUtils.worldToScreenX(position.x), (GeometryUtils.worldToScreenY(position.y))), new Vector3(0, -1));
                if (CameraManager.isBonusAreaActive()) {
                    GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Congrats! ", 2000));
                }

                break;

            case 6:
                // Health pickups go through startCountdown, which also sets pickedUp, and then
                // heal a third, two thirds or all of the health cap.
                startCountdown();
                healPlayer(0.33f);
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                break;

            case 7:
                startCountdown();
                healPlayer(0.66f);
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                break;

            case 8:
                startCountdown();
                healPlayer(1);
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                break;
            case 9:
                // A chest that is already opening, opened or releasing is skipped, so the player
                // is paid only once per open sequence.
                if (animation.state == AnimIds.TREASURE_A_OPEN || animation.state == AnimIds.TREASURE_A_RELEASE || animation.state == AnimIds.TREASURE_A_OPENED)
                    break;
                animation.setState(AnimIds.TREASURE_A_OPEN, false, 1);
                // pickedUp stays false, so update does not remove the chest at once and the shared
                // auto-move block below is skipped; spawnBurst removes the chest after the release
                // fruits.
                pickedUp = false;
                SoundManager.playSound(AnimIds.SOUND_TREASURE.intValue());
                PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + fruitValue * Fruit.fruitMultiplier);
                // The first touch hands the auto-move to the player and clears autoMove so it
                // fires only once; the effect is sorted just behind the player through sortKey.
                if (autoMove) {
                    autoMove = false;
                    GameplayView.player.triggerAutoMove(autoMoveDirection, this);
                    Effect e = Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                    if (e != null) {
                        e.sortKey = GameplayView.player.sortKey - 1;
                    }
                    break;
                }
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);

                break;
            case 10:
                if (animation.state == AnimIds.TREASURE_B_OPEN || animation.state == AnimIds.TREASURE_B_RELEASE || animation.state == AnimIds.TREASURE_B_OPENED)
                    break;
                animation.setState(AnimIds.TREASURE_B_OPEN, false, 1);
                pickedUp = false;
                SoundManager.playSound(AnimIds.SOUND_TREASURE.intValue());
                PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() + fruitValue * Fruit.fruitMultiplier);
                if (autoMove) {
                    autoMove = false;
                    GameplayView.player.triggerAutoMove(autoMoveDirection, this);
                    Effect e = Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                    if (e != null) {
                        e.sortKey = GameplayView.player.sortKey - 1;
                    }
                    break;
                }
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f, glowColor);
                break;

            default:
                break;

        }

        // Reached by weapon, life and health pickups; treasures handle auto-move themselves and
        // leave pickedUp false.
        if (pickedUp && autoMove) {
            Logger.debug("isPlayerAutoMove: "+ name);
            autoMove = false;
            GameplayView.player.triggerAutoMove(autoMoveDirection, this);
            Effect e = Effect.createAtPointScaled(Effect.sfxPickupBig, position, 1, this, false, 0, 2.3f);
            if (e != null)
                e.sortKey = GameplayView.player.sortKey - 1;

        }
        return false;
    }

    /**
     * Starts the player's jumpTimer with 4, calls beginStun and marks the item collected. In
     * normal play the player's state machine handles the pickup; in bonus mode or the tutorial
     * only the heal sound plays.
     */
    private void startCountdown() {
        GameplayView.player.jumpTimer.start(4);
        GameplayView.player.beginStun();
        pickedUp = true;

        if (!Player.isInBonusMode && !Player.isInTutorial)
            GameplayView.player.stateMachine.onHealthPickup();
        else
            SoundManager.playSound(AnimIds.SOUND_HEAL.intValue());

    }

    /**
     * Adds ceil(cap × healFactor) to health and clamps the result to the cap, which is
     * PLAYER_MAX_HEALTH in normal play and PLAYER_MAX_HEALTH_SPECIAL in bonus mode or the
     * tutorial. A factor of 1 always fills health to the cap. In normal play, cheat mode then sets
     * health to 100 regardless of the cap.
     */
    public static void healPlayer(float healFactor) {
        int playerHealth;
        if (!Player.isInBonusMode && !Player.isInTutorial)
            playerHealth = AnimIds.PLAYER_MAX_HEALTH;
        else
            playerHealth = AnimIds.PLAYER_MAX_HEALTH_SPECIAL;

        GameplayView.player.health += (int) Math.ceil(playerHealth * healFactor);
        if (GameplayView.player.health > playerHealth) {
            GameplayView.player.health = playerHealth;
        }

        if (Player.isCheatMode) {
            if (!Player.isInBonusMode && !Player.isInTutorial) {
                GameplayView.player.health = 100;
            }

        }

        Logger.debug("health " + GameplayView.player.health);


    }

    @Override
    public void deallocate() {

    }


    @Override
    public void update() {
        preUpdate();

        // Type 20 re-applies h().f(3f) on every update.
        if (type == 20) animation.data.skeleton.h().f(3f);

        // A collected item is flagged for removal on the same update. Otherwise it follows its
        // path if it has one and, while a chest is in a release state, bursts fruit.
        if (pickedUp) {
            needsRemoval = true;
        } else {
            if (path != null)
                moveAlongPath();
            if (animation.state == AnimIds.TREASURE_B_RELEASE || animation.state == AnimIds.TREASURE_A_RELEASE) {
                spawnBurst();
            }
        }

        // Gravity runs before snapping, so the probe in snapToGround uses this update's
        // velocity.y.
        if (onGround) {
            applyGravity();
            snapToGround();
        }
        if (!frozen) {

            // For the spin and shine states, h().f(2.5f) is set both before and after
            // animation.update.
            if (animation.state == AnimIds.PICKUP_SPIN || animation.state == AnimIds.PICKUP_SHINE)
                animation.data.skeleton.h().f(2.5f);

            animation.update();

            if (animation.state == AnimIds.PICKUP_SPIN || animation.state == AnimIds.PICKUP_SHINE)
                animation.data.skeleton.h().f(2.5f);

        }
        collider.update();
        postUpdate();
    }

    /**
     * Probes one step ahead, at the collider's vertical centre plus velocity.y. When no terrain is
     * found there, grounded is cleared so applyGravity keeps the item falling.
     */
    public void snapToGround() {
        TerrainArea area = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2 + velocity.y);
        if (area == null) {
            grounded = false;
            return;
        }

        float[] points = area.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2);
        // Takes the terrain crossing nearest the collider's centre and places the item 14% of its
        // collider height above it, rounded up; positive y points down, since gravity adds to y.
        // Example: a crossing at 200 with a height of 50 gives ceil(200 − 7) = 193.
        int nearestIndex = GeometryUtils.nearestIndex(points, position.y + collider.getHeight() / 2);

        position.y = (float) Math.ceil(points[nearestIndex] - collider.getHeight() * .14f);
        grounded = true;
    }

    /**
     * Makes the pickup fall while it is not grounded, at most 8 units per update.
     */
    public void applyGravity() {
        // Velocity grows by 0.5 per update and is capped at 8, so from rest it reaches the cap
        // after 16 updates; the property constructor's starting velocity.y of 5 reaches it after
        // 6.
        if (!grounded) {
            velocity.y += .5f;
            if (velocity.y > 8) {
                velocity.y = 8;
            }
            position.y += velocity.y;
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        SpineAnimation.draw(spriteBatch, animation.data.skeleton, point);
        // The tint is re-applied after drawing so it stays on the skeleton for the next frame.
        if (tint != null) {
            animation.data.skeleton.a(tint);
        }
        collider.draw(spriteBatch, point);
    }


    public void moveAlongPath() {
        // speed is passed to the path and also scales the velocity it returns.
        velocity = path.snapToVertex(position, velocity, speed);
        position.x += speed * velocity.x;
        position.y += speed * velocity.y;
    }

    /**
     * Drops fruitValue / 5 silently collected fruits, one at most every 7 updates (the timer
     * restarts at 0 and must exceed 6), then flags the chest for removal. Type 9 (fruitValue 50)
     * drops 10 fruits and type 10 (fruitValue 20) drops 4; a fruitValue of 0 flags removal on the
     * first call.
     */
    private void spawnBurst() {
        if (burstCount < fruitValue / 5 && burstTimer > 6) {
            Fruit fruit = new Fruit(position.x, position.y, 7);
            fruit.collectSilently();
            fruit.scale = Display.viewSetup.scale;
            burstTimer = 0;
            burstCount++;
        }
        if (burstCount == fruitValue / 5) {
            needsRemoval = true;
        }
        burstTimer++;
    }

    /**
     * Returns the item to inactive, not removed and not collected, at spawnPosition with its base
     * speed, its path rewound and its animation restored through setType. If targetEntityName
     * names an entity in GameMap.entityLookup, the item is added to that entity as a child again;
     * an unknown name is skipped.
     */
    @Override
    public void reset() {
        super.reset();
        active = false;
        needsRemoval = false;
        pickedUp = false;
        speed = baseSpeed;
        velocity.x = speed;
        position.x = spawnPosition.x;
        position.y = spawnPosition.y;
        if (path != null)
            path.resetToStart();
        if (targetEntityName != null) {
            Entity e = GameMap.entityLookup.get(targetEntityName);
            Logger.debug("............entity add child: " + e);

            if (e != null)
                e.addChild(this);
        }
        unusedTimer = 0;
        setType(type);
        animation.update();
        collider.update();
    }

}
