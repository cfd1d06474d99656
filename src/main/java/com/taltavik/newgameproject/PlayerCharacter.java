/*
 * A pickup that can be kicked or thrown, falls under its own gravity, opens when it lands and then
 * grants an effect when the player touches it. Each frame, update applies gravity and snaps to
 * terrain, runs the base update, then checks for a landing, moves sideways unless startCountdown
 * finds a wall, and counts down the pickup's lifetime and blinking. The flags readyToThrow,
 * released, throwFinished, locked and grounded carry the state between update, onCollide,
 * snapToGround and the animation callbacks. Landing sets locked until an animation event or the
 * end of an animation clears it, and reset restores the unopened, kickable state.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.playerstate.Player;

public class PlayerCharacter extends ItemPickup {
    /**
     * blinkState flips each time blinkTimer fires while blinking is set, and it is cleared when
     * blinkDuration ends.
     */
    private boolean blinking;
    private boolean blinkState;
    private FrameTimer blinkDuration;
    private FrameTimer blinkTimer;
    /**
     * Started only when a thrown pickup lands and opens; update marks the pickup for removal when
     * this timer fires, and it starts blinking once 10 seconds have elapsed.
     */
    private FrameTimer lifeTimer = new FrameTimer(12.0f);
    /**
     * Set once a landing has opened the pickup, so update stops calling onThrowLanded.
     */
    private boolean throwFinished;

    public final float initialX, initialY;

    /**
     * Records that type 12 was replaced by a random roll, so reset can put 12 back and the next
     * landing rolls again.
     */
    private boolean resetToTwelve;
    /**
     * readyToThrow means the pickup can still be kicked. A kick clears it, and so does update once
     * released is set, except while hanging or in bonus mode.
     */
    private boolean readyToThrow, released;
    private float gravityOffset, timeScale = 1.25f;
    /**
     * Integer sign of the last launch direction; startCountdown uses it to probe ahead for walls.
     * A kick does not set it.
     */
    private int throwDirection;
    private boolean bonusRolled;

    /**
     * readyToThrow keeps its default of false here, so the kick branch of onCollide is skipped and
     * the removal check in snapToGround applies until reset sets it to true.
     */
    public PlayerCharacter(float x, float y, int type, int amount) {
        super(x, y, type, amount);
        this.typeId = 324;
        velocity = new Vector3(0, 0);
        initialX = x;
        initialY = y;
        initBlink();
    }

    /**
     * Unlike the other constructor, this one starts kickable and sets the collider scale to 1.
     */
    public PlayerCharacter(float x, float y, int type, int amount, Dictionary<String, String > extraInitParams) {
        super(x, y, type, amount, extraInitParams);
        this.typeId = 324;
        readyToThrow = true;
        initialX = x;
        initialY = y;
        this.velocity = new Vector3(0, 0);
        if (!Player.isHanging) gravityOffset = -200;
        collider.bounds.setScale(1);
        initBlink();
        timeScale = 1.25f;
    }

    /**
     * Runs three independent checks, all skipped while Player.isAutoMoving is set, and always
     * returns false.
     */
    @Override
    public boolean onCollide(GameObject e) {

        if (!Player.isAutoMoving) {
            // kicked by the player while still closed
            if (e.typeId == 100 || e.typeId == 329) {
                if (animation.state == AnimIds.pickupClosed || animation.state == AnimIds.pickupClosedGlow || animation.state == AnimIds.pickupClosedShake) {
                    if (readyToThrow) {
                        // The kick is 5 units toward the player's facing side and 10 upward
                        // (gravity adds to y, so negative is up). Clearing readyToThrow makes the
                        // kick happen once and allows onThrowLanded to open the pickup on the next
                        // grounded frame.
                        velocity.x = (Player.facingDirection == 1) ? 5f : -5f;
                        velocity.y = -10;
                        readyToThrow = false;
                    }
                }
            }

            // the player touches an opened pickup
            if (animation.state != AnimIds.pickupClosed && animation.state != AnimIds.pickupClosedGlow && animation.state != AnimIds.pickupClosedShake && e.typeId == 100) {
                // Only an opened pickup that is not yet picked up and not locked (still opening)
                // grants its effect.
                if (!pickedUp && !locked) {
                    spawnBurst();
                }
            }

            // while opening, it hits whatever it touches
            if (animation.state != AnimIds.pickupClosed && animation.state != AnimIds.pickupClosedGlow && e.solid && e.canBeHit && locked) {
                // objectId 207 always takes a flat 999. Every other solid, collidable object is
                // hit with its own health.
                if (e.typeId == 207) {
                    e.takeDamage(999);
                } else {
                    ((Enemy) e).takeDamage(e.health);
                }
            }
        }

        return false;
    }

    /**
     * Applies the effect for the current type. Types 16 to 19 and 21 set pickedUp, which keeps
     * onCollide from granting the effect again; any other type does nothing.
     */
    private void spawnBurst() {
        switch (type) {
            case 16: {
                pickedUp = true;
                SoundManager.playSound(AnimIds.powerupSound);
                Effect.createAtPointTinted(Effect.sfxPickupBig, position, 1, this, false,0 , 2.3f, 1, 0, 0, 1);
                // The magnet companion is created at the player's position, added to the map's
                // entities and registered with the player before the magnet starts.
                MagnetCompanion m = new MagnetCompanion(GameplayView.player.position.x, GameplayView.player.position.y);
                GameplayView.map.allEntities.add(m);
                ObjectManager.register(m, GameplayView.player, 1);
                MagnetCompanion.startMagnet();
                break;
            }
            case 17: {
                pickedUp = true;
                Logger.log("Picked Up Glide Leaf");
                Player.isChallengeMode = true;
                SoundManager.playSound(AnimIds.powerupSound);
                GlideContainer.resetFillBar();
                glowColor = new Color(0.1254902f, 0.5411765f, 0, 1.0f);
                Effect.createAtPointColored(Effect.sfxPickupBig, position, 1, this, false,0 , 2.3f, glowColor);
                break;
            }
            case 18: {
                // In bonus mode the bullian state is stored in the player's savedSlot right away;
                // otherwise a transition is queued.
                if (Player.isInBonusMode) {
                    GameplayView.player.savedSlot = AnimIds.bullianState;
                    SoundManager.playSound(AnimIds.mountSound);
                } else
                    GameplayView.queueTransition(1);

                Logger.log("Picked Up Bullian");
                pickedUp = true;
                break;
            }
            case 19: {

                // The seahorse uses the same pattern but checks Player.isInTutorial instead.
                if (Player.isInTutorial) {
                    GameplayView.player.savedSlot = AnimIds.seahorseState;
                    SoundManager.playSound(AnimIds.mountSound);
                }
                else {
                    GameplayView.queueTransition(2);
                }
                Logger.log("Picked Up SeaHorse");
                pickedUp = true;
                break;
            }
            case 21: {
                pickedUp = true;
                break;
            }
        }
    }

    /**
     * Opens the pickup once, and only when it is grounded, not locked and no longer kickable.
     * locked stays set until a track-1 animation event or the end of an animation clears it, and
     * onCollide damages what it touches in the meantime.
     */
    private void onThrowLanded() {
        if (!locked && !readyToThrow) {

            if (grounded) {
                rotation = 0;
                throwFinished = true;
                readyToThrow = false;
                lifeTimer.start();
                locked = true;
                SoundManager.playSound(AnimIds.pickupOpenSound);
                // 13 plus randomInt(5), or plus randomInt(4) while hanging. setType then maps the
                // result; for example, a roll of 2 gives 15, which becomes 18 or 19 depending on
                // Player.isHanging.
                if (type == 12) {
                    // random content
                    resetToTwelve = true;
                    if (!Player.isHanging)
                        type = 13 + RandomUtil.randomInt(5);
                    else
                        type = 13 + RandomUtil.randomInt(4);
                } else if (type == 22) {
                    // random bonus, some of them drop an extra item
                    bonusRolled = true;

                    // Rolls that drop an ItemPickup (types 9, 6, 7, 4 and 2, the last with amount
                    // 10) play pickupVanish so this pickup disappears. setType has no case for
                    // those types, so the vanish animation stays. Rolls 3 and 4 keep the pickup
                    // opening as type 14 or 13. Case 7 spawns a Fruit worth 50, adds 50 to
                    // Fruit.pickupCounter and leaves the type at 22.
                    switch (RandomUtil.randomInt(7)) {
                        case 0:
                            type = 9;
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            ItemPickup pItem = new ItemPickup(position.x, position.y, 9, 1);
                            GameplayView.map.allEntities.add(pItem);
                            GameplayView.map.actors.add(pItem);
                            pItem.gameObject = pItem;
                            break;
                        case 1:
                            type = 6;
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            pItem = new ItemPickup(position.x, position.y, 6, 1);
                            GameplayView.map.allEntities.add(pItem);
                            GameplayView.map.actors.add(pItem);
                            pItem.gameObject = pItem;
                            break;
                        case 2:
                            type = 7;
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            pItem = new ItemPickup(position.x, position.y, 7, 1);
                            GameplayView.map.allEntities.add(pItem);
                            GameplayView.map.actors.add(pItem);
                            pItem.gameObject = pItem;
                            break;
                        case 3:
                            type = 14;
                            break;
                        case 4:
                            type = 13;
                            break;
                        case 5:
                            type = 4;
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            pItem = new ItemPickup(position.x, position.y, 4, 1);
                            GameplayView.map.allEntities.add(pItem);
                            GameplayView.map.actors.add(pItem);
                            pItem.gameObject = pItem;
                            break;
                        case 6:
                            type = 2;
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            pItem = new ItemPickup(position.x, position.y, 2, 10);
                            GameplayView.map.allEntities.add(pItem);
                            GameplayView.map.actors.add(pItem);
                            pItem.gameObject = pItem;
                            break;
                        case 7:
                            animation.setState(AnimIds.pickupVanish, true, 1);
                            Fruit fruit = new Fruit(position.x, position.y, 8);
                            GameplayView.map.allEntities.add(fruit);
                            GameplayView.map.actors.add(fruit);
                            fruit.gameObject = fruit;
                            fruit.fruitValue = 50;
                            Fruit.pickupCounter += 50;
                            break;
                    }
                }
                Logger.log("Type = " + type);
                // Chooses the opening animation for the rolled or fixed type.
                setType(type);
            }
        }
    }

    /**
     * The parameter hides the field. Only case 15 writes the field, resolving to the seahorse
     * while hanging and to the bullian otherwise, so spawnBurst and onAnimationComplete later see
     * 18 or 19.
     */
    private void setType(int type) {
        switch (type) {
            case 11: // ad reward
                animation.setState(AnimIds.pickupOpen, false, 1);
                break;

            case 13:
                animation.setState(AnimIds.pickupOpen, false, 1);
                break;
            case 14:
                animation.setState(AnimIds.pickupVanish, false, 1);
                break;
            case 15:
                if (Player.isHanging) {
                    this.type = 19;
                    animation.setState(AnimIds.pickupOpenSeahorse, false, 1);
                    break;
                }
                this.type = 18;
                animation.setState(AnimIds.pickupOpenBullian, false, 1);
                break;
            case 16:
                animation.setState(AnimIds.pickupOpenMagnet, false, 1);
                break;
            case 17: // glide leaf
                animation.setState(AnimIds.pickupOpenGlideLeaf, false, 1);
                break;

            case 18: // bullian
                animation.setState(AnimIds.pickupOpenBullian, false, 1);
                break;

            case 19: // seahorse
                animation.setState(AnimIds.pickupOpenSeahorse, false, 1);
                break;

            case 21:
                animation.setState(AnimIds.pickupOpenSpecial, false, 1);
                break;
        }
    }

    /**
     * angle is not used. With power 10 and direction -1, velocity becomes (-5, -9); a zero
     * horizontal speed drops the pickup straight down with no upward push, and only a non-zero
     * throw sets gravityOffset to 0. The cast truncates direction, so a value between -1 and 1
     * gives throwDirection 0.
     */
    @Override
    public void launch(float power, float angle, float direction) {
        released = false;
        Logger.log("...........throwObj");
          throwDirection = (int)direction;
          velocity.x = power / 2 * (float) direction;
          if (velocity.x == 0) {
              velocity.y = 0;
          } else {
              velocity.y = -9f;
              gravityOffset = 0;
          }

    }

    @Override
    public void update() {
        // Gravity and the ground snap run before the base update, so grounded is already correct
        // for this frame.
        applyGravity();
        snapToGround();
        animation.data.setTimeScale(timeScale);
        super.update();
        // Once released, outside hanging or bonus mode, the pickup can no longer be kicked.
        if (released && !Player.isHanging && !Player.isInBonusMode) readyToThrow = false;
        // The early return skips the sideways move, the timers and the grounded reset for this
        // frame. A grounded pickup that is still kickable therefore returns here every frame and
        // keeps grounded set.
        if (!released && !throwFinished) {
            if (grounded) {
                onThrowLanded();
                return;
            } else {

                if (!readyToThrow) {
                    // While airborne after a kick or throw, it tilts 3 degrees per frame against
                    // the sign of its horizontal speed, as long as rotation is at most 90; landing
                    // sets rotation back to 0.
                    if (rotation <= 90)
                        rotation -= 3 * GeometryUtils.signWithZero(velocity.x);
                }
            }
        }
        // startCountdown runs only while airborne. It stops the sideways move and pushes the
        // pickup flush against any terrain ahead.
        if (!grounded && startCountdown()) {
            position.x += velocity.x;
        }
        if (lifeTimer.update()) {
            needsRemoval = true;
        }
        // startBlink ignores repeated calls, so calling it every frame after 10 seconds starts
        // blinking only once.
        if (lifeTimer.getElapsedSeconds() >= 10) {
            startBlink();
        }
        if (blinking) {
            updateBlink();
        }
        // Cleared at the end of the frame so the next applyGravity runs and snapToGround must
        // confirm the ground again.
        grounded = false;
    }

    @Override
    public void applyGravity() {
        // Adds 0.5 per frame, capped at 8. From a launch speed of -9, the pickup stops rising
        // after 18 frames and reaches the cap after 34.
        if (!grounded) {
            velocity.y += 0.5f;
            if (velocity.y > 8)
                velocity.y = 8;
            position.y += velocity.y;
        }
    }

    private void startBlink() {
        if (!blinking) {
            blinking = true;
            blinkDuration.start();
            blinkTimer.start();
        }
    }

    /**
     * A 2.0 blink period with a 0.15 toggle interval.
     */
    private void initBlink() {
        blinking = false;
        blinkDuration = new FrameTimer(2.0f);
        blinkTimer = new FrameTimer(0.15f);
    }

    /**
     * blinkState flips each time blinkTimer fires. When blinkDuration fires, both timers stop and
     * blinking ends with blinkState false.
     */
    private void updateBlink() {
        if (blinkTimer.update()) {
            blinkState = !blinkState;
            Logger.log("updateBlinkTimer: " + blinkState);
        }
        if (blinkDuration.update()) {
            Logger.log("blinkDuration.update()");
            blinking = false;
            blinkTimer.stop();
            blinkDuration.stop();
            blinkState = false;
        }
    }

    /**
     * Probes below the center by half the collider height plus velocity.y, where the bottom will
     * be after this frame's fall; a death collider counts as no ground. The intersection nearest
     * the current bottom is chosen, and the center is placed half a height above it, rounded up
     * with ceil.
     */
    @Override
    public void snapToGround() {
        TerrainArea n = GameplayView.map.findTopColliderAt(position.x, position.y + collider.getHeight() / 2 + velocity.y);
        if (n != null && !n.deathCollider) {
            float[] intersections = n.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2);
            int index = GeometryUtils.nearestIndex(intersections, position.y + collider.getHeight() / 2);
            position.y = (float) Math.ceil(intersections[index] - collider.getHeight() / 2);
            grounded = true;
            // Once the pickup can no longer be kicked, touching ground outside
            // GameMap.objectRemoveRect marks it for removal.
            if (!readyToThrow) {
				if (!isInUpdateRange(GameMap.objectRemoveRect)) {
					needsRemoval = true;
				}
			} 
        } else {
            grounded = false;
        }
    }

    /**
     * Probes at the leading edge after this frame's move: center plus throwDirection times (half
     * width plus |velocity.x|). For x 100, width 20, velocity.x 4 and direction 1, the probe is at
     * 114. If terrain is there, the edge is moved to the nearest intersection at this y,
     * horizontal speed is zeroed, and false is returned to block the move.
     */
    public boolean startCountdown() {
        float p = position.x + (throwDirection) * (collider.getWidth() / 2 + Math.abs(velocity.x));
        boolean canRespond = true;
        TerrainArea n = GameplayView.map.findTopColliderAt(p, position.y);
        if (n != null && !n.deathCollider) {
            float[] intersections = n.intersectionsAtY(position.y);
            p = GeometryUtils.nearestValue(intersections, p);
            position.x = p - collider.getWidth() / 2 * (throwDirection);
            velocity.x = 0;
            canRespond = false;
        }
        return canRespond;
    }

    /**
     * A track-1 event ends the opening lock, which stops collision damage and lets the player
     * collect the pickup. A track-2 event spawns a GenieEnemy (variant 1 for type 13, variant 2
     * for type 14) half the animation height above the pickup, or an AdRewardScreen facing away
     * from the player for type 11 unless ads are skipped.
     */
    @Override
    public void onAnimationEvent(int trackIndex, float time, String name) {
        if (locked && trackIndex == 1) locked = false;

        if (trackIndex == 2) {
            Logger.log("ginie created: " + type);
            if (type == 13) {
                GenieEnemy gEnemy = new GenieEnemy(position.x, position.y - animation.getHeight() / 2, 1);
                GameplayView.map.allEntities.add(gEnemy);
                GameplayView.map.actors.add(gEnemy);
            } else if (type == 14) {
                GenieEnemy gEnemy = new GenieEnemy(position.x, position.y - animation.getHeight() / 2, 2);
                GameplayView.map.allEntities.add(gEnemy);
                GameplayView.map.actors.add(gEnemy);
            } else if(type == 11 && !GameController.skipAds){
                AdRewardScreen ad = new AdRewardScreen(position.x, position.y, -Player.facingDirection, position.x);
                GameplayView.map.allEntities.add(ad);
                GameplayView.map.actors.add(ad);
                ad.gameObject = ad;
                ad.parent = parent;
            }
        }
    }

    /**
     * pickupVanish removes the pickup. Any other finished animation clears locked; types 11, 13
     * and 14 are then consumed and removed, while the effect types switch to a looping idle
     * animation (-1) and wait to be touched.
     */
    @Override
    public void onAnimationComplete(int animId) {
        if (animId == AnimIds.pickupVanish) {
            needsRemoval = true;
        } else {
            locked = false;
            switch (type) {

                case 11:
                case 14:
                case 13:
                    pickedUp = true;
                    needsRemoval = true;
                    break;
                case 21:
                    animation.setState(AnimIds.pickupIdleSpecial, false, -1);
                    animation.data.setTimeScale(2.5f);
                    break;
                case 17:
                    animation.setState(AnimIds.pickupIdleGlideLeaf, false, -1);
                    break;

                case 18:
                    animation.setState(AnimIds.pickupIdleBullian, false, -1);
                    break;
                case 19:
                    animation.setState(AnimIds.pickupIdleSeahorse, false, -1);
                    break;
                case 16:
                    animation.setState(AnimIds.pickupIdleMagnet, false, -1);
                    break;
            }
        }
    }


    /**
     * update sets the time scale to 1.25 every frame, so the special idle animation's 2.5 is set
     * again before each draw. When logging is enabled, the animation state name is drawn at the
     * pickup's position.
     */
    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 cameraOffset) {

        if(animation.state == AnimIds.pickupIdleSpecial) {
            animation.data.setTimeScale(2.5f);
        }

        super.draw(polygonSpriteBatch, cameraOffset);
        if (Logger.enabled) Bitmap.drawText(polygonSpriteBatch, "" + RandomUtil.animName(animation.state), position.x - cameraOffset.x, position.y - cameraOffset.y);
    }


    /**
     * launch clears released again, so after a launch update's landing check runs once more.
     */
    @Override
    public void release() {
        released = true;
        ObjectManager.register(this, GameplayView.player, -1);
    }

    /**
     * Returns the pickup to its unopened, kickable state. A type changed by the random roll goes
     * back to 12, and type 11 gets its tint set on the skeleton again before the base reset.
     */
    @Override
    public void reset() {
        timeScale = 1.25f;
        needsRemoval = false;
        blinkState = false;
        grounded = false;
        locked = false;
        blinking = false;
        throwFinished = false;
        released = false;
        readyToThrow = true;
        if (!Player.isHanging) gravityOffset = -200;
        lifeTimer.stop();
        rotation = 0;

        if (resetToTwelve) {
            type = 12;
        }

        if (type == 11) {
            tint = new Color(0.0f, 1.0f, 0.84313726f, 255.0f);
            animation.data.skeleton.setColor(tint);
        }
        super.reset();
    }
}
