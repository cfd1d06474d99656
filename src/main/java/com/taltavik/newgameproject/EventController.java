/*
 * Acts as a switch that, when triggered, pushes property values onto other named entities in the
 * map. Each TimelineEvent names an entity, a property and a start and end value: setActive(true)
 * plays the activate animation and applies every end value, and setActive(false) plays deactivate
 * and applies every start value. update() registers the object once, runs a per-type routine (a
 * one-frame pulse, a release when the player leaves, or a countdown), then checks the terrain
 * under its position. applyProperty picks a handler by the target's typeId, and that handler casts
 * the target and sets its fields. Several handlers read the shared dirty flag, which is set on
 * reset and on animation reversals and is cleared at the end of update or by some handlers.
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
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.decorations.MovingPlatform;
import com.taltavik.newgameproject.enemies.BombEnemy;
import com.taltavik.newgameproject.enemies.ClownBoss;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemySmasher;
import com.taltavik.newgameproject.enemies.Shark;
import com.taltavik.newgameproject.enemies.SpikeTrap;
import com.taltavik.newgameproject.platforms.LevelPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform2;
import com.taltavik.newgameproject.platforms.RisingPlatform;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.newgameproject.platforms.TimedRetractingPlatform;
import com.taltavik.newgameproject.playerstate.PlayerStateManager;

public class EventController extends GameObject {
    /**
     * Targets and values used on each activation change. setActive and drawDebug read its length
     * directly, so setEvents has to supply an array first.
     */
    private TimelineEvent[] events;
    /**
     * Variant number from the level data. It selects collider sizing in readConfig, the per-frame
     * routine in update, which animations play and whether the skeleton is drawn.
     */
    public int type;
    /**
     * Set by checkTouch or onCollide. Types 1 and 5 consume it each frame, and types 4 and 2 clear
     * it once the player's collider stops overlapping.
     */
    public boolean triggered;
    /**
     * State flipped by toggle(); reset returns it to false.
     */
    private boolean toggled;
    /**
     * True after end values were last applied, false after start values; printed as debug text in
     * draw.
     */
    private boolean eventsApplied;
    /**
     * Set on construction, on reset and when setActive reverses the showing animation. It is
     * cleared at the end of each update and by the direction, changePos and stop handlers, so
     * those apply at most once per set. While it is false, types 6 and 7 ignore activation.
     */
    boolean dirty;
    /**
     * Guards the one-time ObjectManager registration in update; reset clears it, so the next
     * update registers again.
     */
    private boolean initialized;
    /**
     * When set, update clears parent every frame.
     */
    public SwitchObject linkedObject;
    /**
     * From the "otherObject" config flag. When true, collisions with typeId 308 or 314 trigger the
     * controller.
     */
    private boolean otherObject;
    /**
     * Created only for type 10. It is started on activation, and while it runs collidesWith
     * reports a hit.
     */
    public FrameTimer timer;

    /**
     * Builds the position, the skeleton animation and the collider; type 1 swaps typeId 310 for
     * 503. The tint defaults to opaque white and is replaced by the "tintColor" config entry
     * parsed as a float array, which needs at least four entries.
     */
    public EventController(float x, float y, int type, float rotation, Dictionary<String, String> config) {
        this.typeId = 310;
        position = new Vector3(x, y);
        target = new Vector3();
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.skeletonFile, Assets.atlasFile));
        this.type = type;
        // readConfig has to run before either collider is built, because it sets the offsets the
        // RectCollider receives.
        readConfig(config, rotation);
        if (this.type == 1) {
            typeId = 503;
            collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        } else {
            collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        }
        dirty = true;
        float[] tintColor = {1.0f, 1.0f, 1.0f, 1f};
        if (config != null && config.get("tintColor") != null) {
            tintColor = GeometryUtils.parseFloatArray(config.get("tintColor"));
        }
        tint = new Color(tintColor[0], tintColor[1], tintColor[2], tintColor[3]);
        animation.data.skeleton.setColor(tint);
    }

    @Override
    public void reset() {
        setActive(false);
        dirty = true;
        triggered = false;
        initialized = false;
        toggled = false;
        eventsApplied = false;
        if (timer != null)
            timer.stop();
    }

    /**
     * Sets collider offsets and scale by type. Missing keys fall back to the getOrDefault
     * defaults, and non-numeric text throws NumberFormatException out of the constructor. Rotation
     * is stored only for the shrinkable types.
     */
    private void readConfig(Dictionary<String, String> config, float rotation) {
        if (type == 4 || type == 5 || type == 1 || type == 6 || type == 10 || type == 11) {
            colliderOffsetX = -Integer.parseInt(config.getOrDefault("shrinkX", "0"));
            colliderOffsetY = -Integer.parseInt(config.getOrDefault("shrinkY", "0"));
            // The shrink value is a percentage: shrinkX "20" gives colliderOffsetX -20 and scaleX
            // (100 - 20) / 100 = 0.8.
            scaleX = (100 + colliderOffsetX) / 100f;
            scaleY = (100 + colliderOffsetY) / 100f;
            this.rotation = rotation;
        } else if (type == 3 || type == 8) {
            colliderOffsetY = -100;
            colliderOffsetX = -75;
        } else if (type == 7) {
            colliderOffsetX = -75;
        } else {
            colliderOffsetY = -500;
        }
        if (type == 10) {
            // A missing "timer" key gives a duration of 0, which is passed unchanged to
            // FrameTimer.
            float time = Float.parseFloat(config.getOrDefault("timer", "0"));
            timer = new FrameTimer(time);
            Logger.log("setting timer");
        }
        otherObject = Boolean.parseBoolean(config.getOrDefault("otherObject", "false"));
    }

    @Override
    public void onAnimationComplete(int id) {
    }

    @Override
    public void onAnimationEvent(int id, float intData, String stringData) {
    }

    @Override
    public void onReset() {

    }

    /**
     * Acts only when the otherObject flag is set. Unlike checkTouch, it activates again on every
     * colliding call, not just the first; it returns false in every case.
     */
    @Override
    public boolean onCollide(GameObject other) {
        if (otherObject) {
            switch (other.typeId) {
                case 308:
                case 314:
                    triggered = true;
                    setActive(true);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void deallocate() {

    }

    /**
     * Per-frame order: register once, run the type's routine on flags left from earlier frames,
     * then let checkTouch set triggered, then update the animation and collider. dirty is cleared
     * last, so handler calls made from setActive during this frame still see it set.
     */
    @Override
    public void update() {
        preUpdate();
        if (!initialized) {
            // Registration waits for the first update and passes GameplayView.player and -2, so
            // the player has to exist by then.
            ObjectManager.register(this, GameplayView.player, -2);
            initialized = true;
        }

        if (linkedObject != null && parent != null) {
            parent = null;
        }

        // Types 1 and 5 act as one-frame pulses. A trigger activates once, and every frame without
        // one calls setActive(false), which reapplies the start values.
        if (type == 1 || type == 5)
            finishAction();
        else if (type == 4 || type == 2)
            releaseIfClear();
        else if (type == 10) {
            updateTimer();
        }

        checkTouch();
        animation.update();
        collider.update();
        if (type == 3 || type == 8 || type == 11) {
            // Types 3, 8 and 11 lower the collider's top to 60% of its height above the bottom:
            // bottom 100 and height 50 give a top of 100 + 30 = 130.
            collider.bounds.top = collider.bounds.bottom + (int) ((collider.getHeight()) * 0.6f);
        }
        dirty = false;

        if (type == 1) {
            // Type 1 resets its skeleton's root scale to 0.8 every frame, after the animation
            // update.
            animation.data.skeleton.getRootBone().setScale(0.8f);
        }

        postUpdate();
    }

    /**
     * Fires once while untriggered, when the topmost terrain collider at the position has
     * properties. triggered then stays set until reset or a type routine clears it.
     */
    private void checkTouch() {

        TerrainArea terrainArea = GameplayView.map.findTopColliderAt(position.x, position.y);

        if (terrainArea != null && terrainArea.properties != null && !triggered) {
            triggered = true;
            setActive(true);
        }
    }

    /**
     * For type 10: when the running timer's update() returns true, the timer is stopped and the
     * controller deactivates, which reapplies the start values.
     */
    private void updateTimer() {
        if (timer.isRunning()) {
            if (timer.update()) {
                timer.stop();
                setActive(false);
            }
        }
    }

    /**
     * Types 4 and 2 stay triggered while the player overlaps. Once the colliders separate,
     * triggered clears so checkTouch or onCollide can fire again; this step does not deactivate
     * anything.
     */
    private void releaseIfClear() {
        if (triggered && !collider.collidesWith(GameplayView.player.collider))
            triggered = false;
    }

    /**
     * Activates while triggered, otherwise deactivates, then consumes the trigger so the next
     * frame starts untriggered.
     */
    private void finishAction() {
        if (triggered)
            setActive(true);
        else
            setActive(false);
        triggered = false;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 offset) {
        // Types 4, 5, 6, 9, 10 and 11 draw no skeleton, but the debug text, the link lines and
        // collider.draw run for every type.
        if (type != 4 && type != 5 && type != 6 && type != 9 && type != 10 && type != 11) {
            SpineAnimation.draw(spriteBatch, animation.data.skeleton, offset);
        }
        if (Logger.debugEnabled)
            Bitmap.drawTextTinted(spriteBatch, " " + this.eventsApplied, position.x - offset.x, position.y - offset.y, 255, 0, 0, 255);
        drawDebug(spriteBatch, offset);
        collider.draw(spriteBatch, offset);
    }


    /**
     * Draws a two-tone line from this controller to each event's target, split at the midpoint.
     * For example, self at (0, 0) and a target at (100, 40) meet at (50, 20). Every coordinate is
     * shifted by the view offset point.
     */
    public void drawDebug(final PolygonSpriteBatch spriteBatch, final Vector3 point) {
        if (!Logger.debugEnabled) {
            return;
        }
        for (int i = 0; i < events.length; i++) {
            final Entity target = events[i].getTarget();
            if (target == null) { //stop at the first event without an object
                return;
            }

            //Compute midpoint
            final float midX = (target.position.x + position.x) / 2.0f;
            final float midY = (target.position.y + position.y) / 2.0f;
            //line from me to the midpoint, cyan
            Bitmap.drawLine(spriteBatch, position.x - point.x, position.y - point.y, midX - point.x, midY - point.y, 3, 0, 255, 255, 255);
            //line from the midpoint to the affected object, darker cyan
            Bitmap.drawLine(spriteBatch, midX - point.x, midY - point.y, target.position.x - point.x, target.position.y - point.y, 3, 0, 153, 255, 255);
        }

    }


    /**
     * Stores the array as given; setActive, drawDebug and the posX handler all read it.
     */
    public void setEvents(TimelineEvent[] events) {
        this.events = events;
    }

    /**
     * An exception here, such as one from a null events array, is printed and swallowed, and the
     * events not yet reached are skipped. Failures inside one event are caught in applyStartEvent
     * and applyEndEvent, so the remaining events still run.
     */
    public void setActive(boolean value) {
        try {

            if (value) {

                // Activating while a deactivate animation is showing marks the controller dirty,
                // so types 6 and 7 and the dirty-gated handlers act again.
                if(animation.state == AnimIds.DEACTIVATE ||  animation.state == AnimIds.DEACTIVATE_ALT) dirty = true;

                // Types 6 and 7 ignore activation unless dirty, which stops repeated activations
                // from reapplying end values.
                if ((type == 6 || type == 7) && (!dirty))
                    return;
                if(type == 10)
                    timer.start();
                playActivate();
                // The flag is set before the loop, so it reads true even if an event later fails.
                eventsApplied = true;
                for (int i = 0; i < events.length; i++) {
                    applyEndEvent(events[i]);
                }
            } else {
                // Deactivating while an activate animation is showing marks the controller dirty,
                // the mirror of the activation branch.
                if(animation.state == AnimIds.ACTIVATE ||  animation.state == AnimIds.ACTIVATE_ALT) dirty = true;
                playDeactivate();
                eventsApplied = false;
                for (int i = 0; i < events.length; i++) {
                    applyStartEvent(events[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void playDeactivate() {
        // Types 1, 7 and 2 use the alternate deactivate animation; the same split applies in
        // playActivate.
        if (type == 1 || type == 7 || type == 2)
            animation.setState(AnimIds.DEACTIVATE_ALT, false, 1);
        else
            animation.setState(AnimIds.DEACTIVATE, false, 1);
    }

    private void playActivate() {
        if (type == 1 || type == 7 || type == 2)
            animation.setState(AnimIds.ACTIVATE_ALT, false, 1);
        else
            animation.setState(AnimIds.ACTIVATE, false, 1);
    }

    /**
     * Resolves the named entity and applies the start value. A missing lookup or entity is
     * skipped, and exceptions such as a failed cast inside a handler are printed, so the remaining
     * events still run.
     */
    public void applyStartEvent(TimelineEvent event) {
        try {
            if (GameMap.entityLookup != null) {
                Entity entity = GameMap.entityLookup.findEntity(event.getObjectName());
                if (entity != null) {
                    applyProperty(entity, event.getProperty(), event.getStartValue());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as applyStartEvent, but with the end value, used on activation.
     */
    private void applyEndEvent(TimelineEvent event) {
        try {
            if (GameMap.entityLookup != null) {
                Entity entity = GameMap.entityLookup.findEntity(event.getObjectName());
                if (entity != null) {
                    applyProperty(entity, event.getProperty(), event.getEndValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks one handler by the target's typeId; Enemy instances are split further by typeId.
     * Afterwards the generic keys positionX, positionY and reset apply to any entity, whichever
     * handler ran.
     */
    public void applyProperty(Entity entity, String key, float value) {
        // -999 marks an unset value
        if (value == -999f) return;
        // The typeId tests before the instanceof check win, so an Enemy with typeId 490, 302 or
        // 300 takes those branches instead.
        if (entity.typeId == 490) {
            applyPosition(entity, key, value);
        } else if (entity.typeId == 302) {
            applyRotation(entity, key, value);
        } else if (entity.typeId == 300) {
            applyScale(entity, key, value);
        } else if (entity instanceof Enemy) {
            if (entity.typeId == 232)
                applyStop(entity, key, value);
            else if (entity.typeId == 231)
                applyFire(entity, key, value);
            else if (entity.typeId == 353)
                applySpeedToD(entity, key, value);
            else
                applyFreeze(entity, key, value);
        } else if (entity.typeId == 332) {
            applySpeed(entity, key, value);
        }  else if (entity.typeId == 3326) {
            applyPathProperties(entity, key, value);
        } else if (entity.typeId == 311) {
            applyGravityAndScale(entity, key, value);
        } else if (entity.typeId == 320) {
            applyActivateAq(entity, key, value);
        } else if (entity.typeId == 321) {
            applyAnim(entity, key, value);
        } else if (entity.typeId == 307) {
            applyRaise(entity, key, value);
        } else if (entity.typeId == 309) {
            applyFlame(entity, key, value);
        } else if (entity.typeId == 304) {
            applySpeedAndPosY(entity, key, value);
        } else if (entity.typeId == 313) {
            applySpeedToL(entity, key, value);
        } else if (entity.typeId == 306) {
            applySpeedToK(entity, key, value);
        } else if (entity.typeId == 354) {
            applyLatch(entity, key, value);
        } else if (entity.typeId == 327) {
            applyGravity(entity, key, value);
        } else if (entity.typeId == 495) {
            applyActivate(entity, key, value);
        } else if (entity.typeId == 323) {
            applySpeedToAu(entity, key, value);
        } else if (entity.typeId == 357) {
            applySpeedToBr(entity, key, value);
        } else if (entity.typeId == 314) {
            applyIsActivated(entity, key, value);
        } else if (entity.typeId == 331) {
            applySpeedToB(entity, key, value);
        } else if (entity.typeId == 356) {
            // nothing specific to apply for this type
        } else if (entity.typeId == 505 && key.equalsIgnoreCase("activate") && PlayerStateManager.pickupPending) {
            PlayerStateManager.pickupPending = false;
            ((ShopDoor) entity).sendShopEnterEvent();
        }

        /*
          Applicable to most entities
         */
        if (key.equalsIgnoreCase("positionX")) {
            entity.position.x = value;
        }
        if (key.equalsIgnoreCase("positionY")) {
            // Y values are negated here and in every posY handler: 200 becomes -200.
            entity.position.y = -value;
        }
        if (key.equalsIgnoreCase("reset") && value != -999) {
            entity.reset();
            // After the reset, an entity marked deferred has its flag cleared and is handed to
            // GameMap.addDeferred, so it is added only once.
            if (entity.deferred) {
                entity.deferred = false;
                GameMap.addDeferred(entity);
            }
        }
    }

    private void applySpeed(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            entity.speed = value;
        }
    }

    private void applySpeedToB(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            ((PathPlatform) entity).speed = value;
        }
    }

    /**
     * Exactly 0 deactivates the roller coaster; any other value activates it.
     */
    private void applyIsActivated(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("isActivated")) {
            RollerCoaster rollerCoaster = (RollerCoaster) entity;
            if (value == 0) {
                rollerCoaster.setActive(false);
            } else {
                rollerCoaster.setActive(true);
            }
        }
    }

    private void applySpeedToAu(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            ((ItemPickup) entity).speed = value;
        }
    }

    private void applySpeedToBr(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            ((TreasurePickUp) entity).speed = value;
        }
    }


    /**
     * Only a nonzero value acts, and it only turns gravity on; zero leaves it unchanged.
     */
    private void applyActivate(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("activate") && value != 0) {
            ((BombEnemy) entity).gravityEnabled = true;
        }
    }

    /**
     * The moving state is recomputed from the current speed on every call, whatever the key. Any
     * nonzero speed sets moving and calls resetPosition again each time.
     */
    private void applySpeedToD(Entity entity, String key, float value) {
        ClownBoss clownBoss = ((ClownBoss) entity);
        if (key.equalsIgnoreCase("speed")) {
            clownBoss.speed = value;
        }
        if (clownBoss.speed != 0) {
            clownBoss.moving = true;
            clownBoss.resetPosition();
        } else
            clownBoss.moving = false;
    }

    /**
     * The first nonzero gravity on a boulder that has not landed calls MusicManager.playTrack(5),
     * marks the boulder landed, activates it and flags it for reset. Later values only change the
     * gravity field.
     */
    private void applyGravity(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("gravity")) {
            RollingBoulder rollingBoulder = (RollingBoulder) entity;
            rollingBoulder.gravity = value;
            if (!rollingBoulder.landed && value != 0) {
                MusicManager.playTrack(5);
                rollingBoulder.landed = true;
                rollingBoulder.activate();
                rollingBoulder.needsReset = true;
            }
        }
    }

    /**
     * Ignores the key: any event aimed at a Shark deactivates it on 0 and activates it on any
     * other value.
     */
    private void applyLatch(Entity entity, String key, float value) {
        Shark shark = (Shark) entity;
        if (value == 0) {
            shark.deactivate();
        } else {
            shark.activate();
        }
    }

    private void applySpeedToK(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            entity.speed = value;
        }
    }

    private void applySpeedToL(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            ((PathMover) entity).speed = value;
        }
    }

    /**
     * A positionY event also stops the idle bob; the generic positionY step in applyProperty then
     * moves the fruit.
     */
    private void applySpeedAndPosY(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("speed")) {
            ((Fruit) entity).speed = value;
        }
        if (key.equalsIgnoreCase("positionY")) {
            ((Fruit) entity).idleBob = false;
        }
    }

    /**
     * Activates only a follower that is not yet active: it stops on the player, starts returning
     * and becomes active. posX and posY set its start point, with Y negated.
     */
    private void applyPosition(Entity entity, String key, float value) {
        Logger.log("value " + value);
        PathFollower2 pathFollower2 = (PathFollower2) entity;
        if (key.equalsIgnoreCase("activate") && value !=0 && !pathFollower2.active) {
            pathFollower2.stopOnPlayer();
            pathFollower2.returning = true;
            pathFollower2.active = true;
        }
        if (key.equalsIgnoreCase("posX")) {
            pathFollower2.startX = value;
        }
        if (key.equalsIgnoreCase("posY")) {
            pathFollower2.startY = -value;
        }
    }

    /**
     * Ignores the key: any nonzero value starts the retract, and zero does nothing.
     */
    private void applyFire(Entity entity, String key, float value) {
        if (value != 0) {
            ((SpikeTrap) entity).beginRetract();
        }
    }

    private void applyFreeze(Entity entity, String key, float value) {
        Enemy enemy = (Enemy) entity;
        if (key.equalsIgnoreCase("freeze")) {
            // Freeze time is truncated to an int: 2.7 becomes 2.
            enemy.freezeTime = (int) value;
        }
        if (key.equalsIgnoreCase("speed")) {
            enemy.speed = value;
        }
        if (key.equalsIgnoreCase("posX") && value != -999) {
            enemy.position.x = value;
        }
        if (key.equalsIgnoreCase("posY") && value != -999) {
            enemy.position.y = -value;
        }
    }

    /**
     * Runs only while dirty. "scale" multiplies the current speed, so event order matters: speed 4
     * then scale 0.5 gives 2, while scale then speed gives 4. direction and changePos clear dirty,
     * which skips the rest of this controller's events until dirty is set again.
     */
    private void applyPathProperties(Entity entity, String key, float value) {
        if (dirty) {
            MovingPlatform movingPlatform = ((MovingPlatform) entity);
            if (key.equalsIgnoreCase("speed")) {
                movingPlatform.speed = value;
            }
            if (key.equalsIgnoreCase("scale")) {
                movingPlatform.speed = movingPlatform.speed * value;
            }
            if (key.equalsIgnoreCase("angularVelocity")) {
                movingPlatform.angularSpeed = value;
            }

            // Turns on clamping and sets both the target and the limit angle, truncated to an int;
            // a later sweepAngle event replaces the limit.
            if (key.equalsIgnoreCase("maxAngle") && value != -999) {
                movingPlatform.clampToTarget = true;
                movingPlatform.targetAngle = (int) value;
                movingPlatform.limitAngle = movingPlatform.targetAngle;
            }
            if (key.equalsIgnoreCase("sweepAngle")) {
                movingPlatform.limitAngle = value;
            }

            // Reversal needs both a current target and a path; otherwise the key is ignored.
            if ((key.equalsIgnoreCase("pathDirection") || key.equalsIgnoreCase("changeDirection")) && entity.target != null) {
                if (entity.path != null)
                    entity.target = entity.path.reverse();
            }
            if (key.equalsIgnoreCase("direction") && entity.target != null) {
                if (entity.path != null) {
                    entity.target = entity.path.reverseTo((int) value);
                    dirty = false;
                }
            }
            if (key.equalsIgnoreCase("ignoreEnemy") && value != -999) {
                movingPlatform.platform.ignoreEnemy = true;
            }

            if (key.equalsIgnoreCase("posX")) {
                entity.pinned = true;
                if (value != -999) {
                    // a posY event refreshes the platform itself, so only do it here when there is none
                    boolean noPosYEvent = true;
                    // The scan covers every event of this controller, including those aimed at
                    // other entities, and compares "posY" case-sensitively, unlike the key tests.
                    for (int i = 0; i < events.length; i++) {
                        if (events[i].getProperty().equals("posY")) {
                            noPosYEvent = false;
                        }
                    }
                    if (noPosYEvent) {
                        movingPlatform.savePreviousTransform();
                    }
                    movingPlatform.targetPosition.x = value;
                    if (noPosYEvent) {
                        movingPlatform.moveAttachments();
                        if (movingPlatform.path != null) {
                            movingPlatform.path.attach(movingPlatform);
                        }
                        if (movingPlatform.platform != null && !movingPlatform.pinned) {
                            movingPlatform.applyToPlatform();
                        }
                    }
                }
            }
            // The previous transform is saved before targetPosition changes, then attachments, the
            // path and the platform are refreshed in that order.
            if (key.equalsIgnoreCase("posY") && value != -999) {
                movingPlatform.savePreviousTransform();
                movingPlatform.targetPosition.y = -value;
                movingPlatform.moveAttachments();
                if (movingPlatform.path != null) {
                    movingPlatform.path.attach(movingPlatform);
                }
                if (movingPlatform.platform != null && !movingPlatform.pinned) {
                    movingPlatform.applyToPlatform();
                }
            }
            // Advances the path by one step and clears dirty, so only one advance happens per
            // dirty period.
            if (movingPlatform.path != null && key.equalsIgnoreCase("changePos") && value != -999) {
                movingPlatform.savePreviousTransform();
                movingPlatform.path.advancePath();
                movingPlatform.moveAttachments();
                if (movingPlatform.platform != null && !movingPlatform.pinned) {
                    movingPlatform.applyToPlatform();
                }
                dirty = false;
            }
        }
    }

    /**
     * speed, scale and rotation always apply. posX and posY apply only to a platform without a
     * path while dirty, and changePos takes the else branch, so it runs when there is a path or
     * when dirty is false.
     */
    private void applyRotation(Entity entity, String key, float value) {
        PathPlatform2 pathPlatform2 = (PathPlatform2) entity;
        if (key.equalsIgnoreCase("speed")) {
            pathPlatform2.speed = value;
        }
        if (key.equalsIgnoreCase("scale")) {
            pathPlatform2.scale = value;
        }
        if (key.equalsIgnoreCase("rotation")) {
            pathPlatform2.savePreviousTransform();
            pathPlatform2.rotation = value;
            pathPlatform2.moveAttachments();
        }

        if (pathPlatform2.path == null && (dirty)) {
            if (key.equalsIgnoreCase("posX") && value != -999) {
                pathPlatform2.savePreviousTransform();
                pathPlatform2.position.x = value;
                pathPlatform2.moveAttachments();
            }
            if (key.equalsIgnoreCase("posY") && value != -999) {
                pathPlatform2.savePreviousTransform();
                pathPlatform2.position.y = -value;
                pathPlatform2.moveAttachments();
            }
        } else if (key.equalsIgnoreCase("changePos") && value != -999) {
            pathPlatform2.savePreviousTransform();
            pathPlatform2.path.advancePath();
            pathPlatform2.moveAttachments();
        }
    }

    /**
     * Copies speed, scale or rotation straight onto the level platform.
     */
    private void applyScale(Entity entity, String key, float value) {
        LevelPlatform levelPlatform = (LevelPlatform) entity;
        if (key.equalsIgnoreCase("speed")) {
            levelPlatform.speed = value;
        }
        if (key.equalsIgnoreCase("scale")) {
            levelPlatform.scale = value;
        }
        if (key.equalsIgnoreCase("rotation")) {
            levelPlatform.rotation = value;
        }
    }

    /**
     * Copies speed, scale or gravity straight onto the rising platform.
     */
    private void applyGravityAndScale(Entity entity, String key, float value) {
        RisingPlatform risingLiquidPlatform = (RisingPlatform) entity;
        if (key.equalsIgnoreCase("speed")) {
            risingLiquidPlatform.speed = value;
        }
        if (key.equalsIgnoreCase("scale")) {
            risingLiquidPlatform.scale = value;
        }
        if (key.equalsIgnoreCase("gravity")) {
            risingLiquidPlatform.gravity = value;
        }
    }

    /**
     * A nonzero anim value retracts and zero extends. Both branches then stop the platform's in
     * and out timers.
     */
    private void applyAnim(Entity entity, String key, float value) {
        TimedRetractingPlatform timedRetractingPlatform = (TimedRetractingPlatform) entity;
        if (key.equalsIgnoreCase("anim")) {
            if (value != 0) {
                timedRetractingPlatform.startRetract();
                timedRetractingPlatform.inTimer.stop();
                timedRetractingPlatform.outTimer.stop();
            } else {
                timedRetractingPlatform.startExtend();
                timedRetractingPlatform.inTimer.stop();
                timedRetractingPlatform.outTimer.stop();
            }
        }
    }

    /**
     * Changes the global SceneState.isOver flag, not the entity: nonzero sets it and zero clears
     * it.
     */
    private void applyRaise(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("raise")) {
            if (value != 0) {
                SceneState.isOver = true;
            } else {
                SceneState.isOver = false;
            }
        }
    }

    /**
     * "scale" sets startDelay, not a size. "stop" applies once per dirty period: 1 gives a new,
     * unstarted FrameTimer(10000), and any other value a started FrameTimer(1).
     */
    private void applyStop(Entity entity, String key, float value) {
        EnemySmasher enemySmasher = (EnemySmasher) entity;
        if (key.equalsIgnoreCase("speed")) {
            enemySmasher.moveSpeed = value;
        }
        if (key.equalsIgnoreCase("scale")) {
            enemySmasher.startDelay = value;
        }
        if (key.equalsIgnoreCase("stop") && dirty) {
            if (value == 1) {
                enemySmasher.holdTimer = new FrameTimer(10000);
            } else {
                enemySmasher.holdTimer = new FrameTimer(1);
                enemySmasher.holdTimer.start();
            }
            dirty =false;
        }
    }

    /**
     * Only exactly 1 enables the spawner; any other value, 0.5 included, disables it.
     */
    private void applyActivateAq(Entity entity, String key, float value) {
        if (key.equalsIgnoreCase("activate")) {
            if (value == 1) {
                ((ObjectSpawner2) entity).enabled = true;
            } else {
                ((ObjectSpawner2) entity).enabled = false;
            }
        }
    }

    /**
     * Turning on builds a fresh RectCollider with this controller's own offsets, not the cannon's;
     * turning off sets the collider to null.
     */
    private void applyFlame(Entity entity, String key, float value) {
        CoconutCannon flameCannon = ((CoconutCannon) entity);
        if (key.equalsIgnoreCase("activate")) {
            if (value == 0) {
                flameCannon.collider = null;
            } else {
                flameCannon.collider = new RectCollider((GameObject) entity, colliderOffsetX, colliderOffsetY);
            }
        }
        if (key.equalsIgnoreCase("speed")) {
            flameCannon.speed = value;
        }

    }

    /**
     * Flips the stored state and applies it, so repeated calls alternate between end and start
     * values.
     */
    public void toggle() {
        toggled = !toggled;
        this.setActive(toggled);
    }

    /**
     * While a type 10 timer runs, the controller reports a collision with any rectangle.
     */
    @Override
    public boolean collidesWith(Rectangle other) {
        if (type == 10 && timer.isRunning()) {
            return true;
        }
        return super.collidesWith(other);
    }

    public boolean isEventsApplied() {
        return eventsApplied;
    }
}
