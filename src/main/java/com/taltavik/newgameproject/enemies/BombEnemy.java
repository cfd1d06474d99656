/*
 * Drives a bomb that either waits in place and hurts the player on contact (mode 15) or falls,
 * gets launched, bounces once and explodes against enemies, spikes or terrain (mode 16). update()
 * runs each frame in this order: it picks the facing, pushes the bomb out of terrain, moves it
 * sideways, applies gravity, ends a bounce and lands it on the ground below. onCollide() and
 * resolveCollision() handle contact with other objects. A bomb detonates either at once through
 * explode() or after the one-shot explode animation ends, when onAnimationComplete() calls
 * explode(). When an effect event carries 77, the bomb's collider shrinks to zero and it is marked
 * for removal.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Entity;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.ActivationTrigger;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Crusher;
import com.taltavik.newgameproject.decorations.MovingPlatform;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerState;

public class BombEnemy extends GameObject {
    /**
     * Damage passed to an enemy that a launched bomb hits, before the bomb explodes.
     */
    int blastDamage = 8;
    /**
     * Holds the launch power cut to an int, so a power of 1.5 is kept as 1, and bounce() then sets
     * horizontalSpeed to 1 * 0.5 = 0.5.
     */
    int launchPower = 1;

    public float horizontalSpeed;
    boolean launched;
    boolean hitWall;
    boolean detonated;
    boolean triggered;
    Vector3 lastPosition;
    /**
     * 15 is a bomb that reacts only to the player until triggered; 16 is a bomb that falls, can be
     * launched and can bounce. Any level id above 3 gives 15.
     */
    int mode;
    private float blastRangeY;
    private float blastRangeX;
    private boolean isSpecialBomb;
    /**
     * Set only in resolveCollision(), when the bomb lands on an object after its bounce and is
     * attached to it. reset() and release() clear it.
     */
    public boolean needsCollisionCheck;

    public BombEnemy(float pX, float pY, int id) {
        this.typeId = 495;
        // Level ids 1 to 7 use the common enemy skeleton. Higher ids use the special skeleton, are
        // flagged special so they explode on landing, and get a vertical collider offset of 20.
        if (id <= 7) {
            animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.enemyObjectsAtlas, Assets.enemyObjectsSkeleton));
        } else {
            isSpecialBomb = true;
            animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.specialBombAtlas, Assets.specialBombSkeleton));
            colliderOffsetY = 20;
        }
        position = new Vector3(pX, pY);
        // Remembered spawn point; reset() moves the bomb back here.
        lastPosition = new Vector3(position.x, position.y);
        sortKey = 1;
        velocity = new Vector3(0, 0);
        setLevel(id);
        resetToIdle();
        // Mode 15 bombs do not set gravityEnabled here, so they stay unaffected by gravity. Mode
        // 16 bombs fall and start with the collider shifted 300 to the left.
        if (id > 3) {
            mode = 15;
            grounded = false;
        } else {
            colliderOffsetX = -300;
            mode = 16;
            gravityEnabled = true;
        }
        gameObject = this;
        blastRangeY = 0.65f;
        blastRangeX = 0.65f;
        collider = new RectCollider(this, colliderOffsetX, colliderOffsetY);
        animation.update();
        collider.update();
    }

    @Override
    public void reset() {
        super.reset();
        position.x = this.lastPosition.x;
        position.y = this.lastPosition.y;
        resetToIdle();
        detonated = false;
        triggered = false;
        isBouncing = false;
        launched = false;
        bounceCount = 0;
        needsCollisionCheck = false;
        this.collider.bounds.setScale(1.0f);
        if (mode == 15) {
            colliderOffsetX = 0;
            colliderOffsetY = 0;
            gravityEnabled = false;
        } else {
            colliderOffsetX = -300;
            colliderOffsetY = 0;
            gravityEnabled = true;
        }
    }

    public BombEnemy(float x, float y, int level, Dictionary<String, String> dictionary) {
        this(x, y, level);
        // Blast ranges read from the level data default to 1, which widens the blast to -600 by
        // -400 in explode(), against -390 by -260 for the 0.65 set by the other constructor.
        blastRangeX = Float.parseFloat(dictionary.get("blastRangeX", "1"));
        blastRangeY = Float.parseFloat(dictionary.get("blastRangeY", "1"));
        refreshScale();
        animation.update();
        collider.update();
    }

    private void refreshScale() {
        // Doubles the current skeleton scale outside special levels. Callers first set a base
        // scale, so for example 0.5 in release() ends at 1.0 and 1 in launch() ends at 2.
        if (!LevelManager.isSpecialLevel())
            animation.data.setScale(animation.data.getScale() * 2);
    }

    private void resetToIdle() {
        grounded = true;
        animation.setState(idleAnim, false, -1);
    }

    @Override
    public void release() {
        colliderOffsetX = 0;
        super.release();
        gravityEnabled = true;
        needsCollisionCheck = false;
        touchingGround = false;
        animation.data.setScale(0.5f);
        refreshScale();
    }

    /**
     * Ids 1 to 11 each map to their own idle animation, and id 8 uses BOMB_8. Any other id falls
     * back to the level-1 idle animation.
     */
    private int getIdleAnimForLevel(int l) {
        switch (l) {
            case 1:
                return AnimIds.BOMB_IDLE_1;
            case 2:
                return AnimIds.BOMB_IDLE_2;
            case 3:
                return AnimIds.BOMB_IDLE_3;
            case 4:
                return AnimIds.BOMB_IDLE_4;
            case 5:
                return AnimIds.BOMB_IDLE_5;
            case 6:
                return AnimIds.BOMB_IDLE_6;
            case 7:
                return AnimIds.BOMB_IDLE_7;
            case 8:
                return AnimIds.BOMB_8;
            case 9:
                return AnimIds.BOMB_IDLE_9;
            case 10:
                return AnimIds.BOMB_IDLE_10;
            case 11:
                return AnimIds.BOMB_IDLE_11;
            default:
                break;
        }

        return AnimIds.BOMB_IDLE_1;
    }

    /**
     * Only ids 1 to 8 have their own explode animation, and id 8 reuses BOMB_8. Ids 9 to 11 and
     * any other id explode with the level-1 animation.
     */
    private int getExplodeAnimForLevel(int l) {
        switch (l) {
            case 1:
                return AnimIds.BOMB_EXPLODE_1;
            case 2:
                return AnimIds.BOMB_EXPLODE_2;
            case 3:
                return AnimIds.BOMB_EXPLODE_3;
            case 4:
                return AnimIds.BOMB_EXPLODE_4;
            case 5:
                return AnimIds.BOMB_EXPLODE_5;
            case 6:
                return AnimIds.BOMB_EXPLODE_6;
            case 7:
                return AnimIds.BOMB_EXPLODE_7;
            case 8:
                return AnimIds.BOMB_8;
            default:
                break;
        }

        return AnimIds.BOMB_EXPLODE_1;
    }

    private void setLevel(int l) {
        idleAnim = getIdleAnimForLevel(l);
        explodeAnim = getExplodeAnimForLevel(l);
    }

    /**
     * Starts at 0 and counts down. The first bounce() takes it to -1, and from then on any further
     * landing plays the explode animation instead of bouncing.
     */
    private int bounceCount;
    private boolean isBouncing;
    private float facingDirection = 1;

    public void applyGravity() {
        // Gravity is frozen while this bomb is the controlled object and the player is disabled,
        // and it is also skipped while resting on ground. Otherwise the fall speed grows by 0.5
        // each frame up to 8, so a launch at -7 reaches full speed after 30 frames.
        if (controllable && Player.isDisabled)
            return;
        if (touchingGround)
            return;
        velocity.y += 0.5f;
        if (velocity.y > 8)
            velocity.y = 8;
        position.y += velocity.y;
    }

    @Override
    public void launch(float launchX, float launchY, float launchPower) {
        super.launch(launchX, launchY, launchPower);
        // A launch power of 1 gives 6 units per frame sideways and an upward speed of 7. The
        // collider offset is cleared so the collider centers on the flying bomb.
        this.horizontalSpeed = 6 * launchPower;
        this.velocity.y = -7;
        this.velocity.x = 0.0f;
        grounded = false;
        launched = true;
        colliderOffsetX = 0;
        this.launchPower = (int) launchPower;
        animation.data.setScale(1);
        refreshScale();
    }

    @Override
    public void onSpawn() {
    }

    private int idleAnim, explodeAnim;

    @Override
    public boolean onCollide(GameObject collidedWith) {
        // mode 15 bombs only react to the player
        if (mode == 15 && !triggered) {

            if (collidedWith.typeId == 100) {
                triggered = true;
                GameplayView.player.startHitAction(this);
            }

        } else if (collidedWith.typeId == 496) {
            // A detonated bomb damages any 496 object it touches by 1 and marks it for removal. A
            // bomb that is not detonated is only pushed out of that object, unless it is the
            // player's active character.
            if (detonated) {
                Crusher enemy = (Crusher) collidedWith;
                enemy.takeDamage(1);
                collidedWith.needsRemoval = true;
                return false;
            }
            if (PlayerState.activeCharacter == this)
                return false;

            resolveCollision(collidedWith);
        } else if (!detonated) {
            if (mode == 16) {
                // Spiky objects other than 499 detonate a bomb the player is not controlling. A
                // launched bomb hitting a solid object that is not another bomb damages it first:
                // 207 takes a front hit and every other type a left hit. The cast requires such
                // objects to be Enemy instances.
                if (collidedWith.isSpiky && !controllable && collidedWith.typeId != 499) {
                    explode();
                } else if (launched && collidedWith.solid && collidedWith.typeId != 495) {
                    if (collidedWith.typeId == 207) {
                        ((Enemy) collidedWith).onFrontHit(blastDamage);
                    } else {
                        Enemy enemy = (Enemy) collidedWith;
                        enemy.onHitLeft(blastDamage);
                    }

                    explode();
                }
            }
        }
        return false;
    }

    /**
     * Probes three points against the other collider: the leading edge at the bomb's centre
     * height, which is the right edge when facing 1 and otherwise the left edge, then the bottom
     * at the centre x, then the top at the centre x. A side contact takes precedence over bottom
     * and top contact.
     */
    private void resolveCollision(GameObject collidedWith) {
        float myX = collider.bounds.right;
        float myY = collider.bounds.left;
        float myX2 = collider.bounds.top;
        float myY2 = collider.bounds.bottom;
        myX = facingDirection == 1 ? myX : myY;
        boolean contactX = collidedWith.collider.bounds.containsPoint(myX, position.y);
        boolean contactY = collidedWith.collider.bounds.containsPoint(position.x, myY2);
        boolean upwards = collidedWith.collider.bounds.containsPoint(position.x, myX2);

        if (contactX) {
            stopMovement();
            // Puts the bomb just outside the other object on the side it is already on. For
            // example, with the other object at x 100, 50 wide, and this bomb 20 wide to its
            // right, the front is 100 + 30 = 130 and the bomb moves to 140.
            int side = position.x > collidedWith.position.x ? 1 : -1;
            float enemyFront = collidedWith.position.x + (side * (0.6f * collidedWith.collider.getWidth()));
            position.x = enemyFront + (side * (collider.getWidth() / 2f));
            hitWall = true;
        } else if (contactY) {
            stopMovement();
            hitWall = true;
            position.y = collidedWith.collider.bounds.top - (collider.getHeight() / 2.0f) + 2;
            // Landing on an object after the bounce has been used up attaches the bomb to that
            // object and keeps it from falling.
            if (bounceCount < 0) {
                needsCollisionCheck = true;
                touchingGround = true;
                collidedWith.attach((Entity) this);
            }
            if (launched)
                bounce();
        } else if (upwards) {
            // Places the bomb against the other object's far edge, 1 unit clear, and stops its
            // vertical motion.
            position.y = collidedWith.position.y + (collidedWith.collider.getHeight() / 2.0f) + (collider.getHeight() / 2.0f) + 1;
            velocity.y = 0;

        }
        collider.update();
    }

    private void stopMovement() {
        horizontalSpeed = 0;
        velocity.y = 0;
        velocity.x = 0;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationComplete(int animId) {
        // Checks the current animation state, not animId. When the explode animation started by
        // bounce(), playIdle() or a mode 15 landing finishes, this is what detonates the bomb.
        if (animation.state == explodeAnim) {
            if (!detonated) {
                explode();
            } else {
            }
        } else if (detonated) {

        }
    }

    @Override
    public void onEffectComplete(int animEventId, Effect effect) {

    }

    public void explode() {
        // Guarded so the sound, the effect and the player hit happen once per detonation.
        if (detonated)
            return;
        SoundManager.playSound(AnimIds.SOUND_BLAST);
        gravityEnabled = false;
        velocity.x = 0;
        velocity.y = 0;
        animation.data.setScale(1.0f);
        refreshScale();
        // Turns the collider into the blast area. With blast ranges of 0.65 the offsets are -390
        // and -260, and with ranges of 1 they are -600 and -400.
        colliderOffsetX = (int) (-600 * blastRangeX);
        colliderOffsetY = (int) (-400 * blastRangeY);
        detonated = true;
        Effect.createAtPointScaled(Effect.sfxBlast, position, 1, this, false, 0, 3);
        grounded = false;
        // The player is hurt only if the enlarged blast collider overlaps them, they are active
        // and they are not already hurt.
        if (collider.collidesWith(GameplayView.player.collider) && GameplayView.player.active) {
            if (!Player.isHurt)
                GameplayView.player.startHitAction(this);
        }
    }

    @Override
    public void onEffectEvent(int animEventId, Effect effect, int userIntData) {
        super.onEffectEvent(animEventId, effect, userIntData);
        if (userIntData == 77) {
            collider.bounds.setScale(0.0f);
            needsRemoval = true;
        }
    }

    @Override
    public void onAnimationEvent(int eventIndex, float trackTime, String eventName) {
    }

    @Override
    public void update() {

        if (controllable) {
            // A bomb that is not controlled and not moving sideways gets a facing of -1.
            facingDirection = Player.facingDirection;
        } else if (velocity.x > 0) {
            facingDirection = 1;
        } else facingDirection = -1;
        snapToGround();
        if (mode == 16) {
            if (canMoveHorizontally()) {
                velocity.x = GeometryUtils.lerp(velocity.x, horizontalSpeed, 1);
                position.x += velocity.x;
            }
        }
        if (gravityEnabled)
            applyGravity();

        if (isBouncing) {
            // A bounce ends once the bomb falls again at 2.1 or faster, and after that
            // settleOnGround() may ground it.
            if (velocity.y >= 2.1000001f) {
                isBouncing = false;
            }
        }

        if (!controllable)
            settleOnGround();
        animation.update();
        if (collider != null)
            collider.update();
    }

    private void snapToGround() {
        // Runs only when the bomb's centre point is inside terrain. It moves the bomb to the
        // terrain intersection nearest its centre, 2 units beyond it and rounded up.
        TerrainArea terrain = GameplayView.map.findColliderAt(position.x, position.y);
        if (terrain == null || (controllable && terrain.ignoreTopAndSide)) return;
        float previousVelocityY = velocity.y;
        velocity.y = 0;
        float[] xs = terrain.intersectionsAtXOffset(position.x, position.y - (animation.getHeight() / 2) - velocity.y);
        int index = GeometryUtils.nearestIndex(xs, position.y + 2);
        position.y = (float) Math.ceil(xs[index] + 2);
        touchingGround = false;
        // A controlled bomb that was moving up when it hit terrain gives the player a downward
        // speed of 1.
        if (controllable && previousVelocityY < 0) {
            GameplayView.player.velocity.y = 1;
        }
    }


    /**
     * Probes half the sprite width plus this frame's step ahead in the facing direction. If
     * terrain is there, the bomb is moved to the nearest terrain edge at its height, 1 unit plus
     * half its collider width back, its horizontal motion is stopped and false is returned. True
     * means the bomb may keep moving.
     */
    public boolean canMoveHorizontally() {
        float futureX = 0;
        if (collider != null)
            futureX = position.x + (facingDirection * (animation.getWidth() / 2 + velocity.x));
        TerrainArea terrain = GameplayView.map.findColliderAt(futureX, position.y);
        // A controlled bomb ignores terrain marked ignoreTopAndSide, and ignores all terrain once
        // any activation trigger has fired.
        if (terrain != null && (!controllable || !terrain.ignoreTopAndSide) && (!controllable || !ActivationTrigger.triggeredAny)) {
            if (terrain.bossCollider)
                return true;

            if (detonated) {
                horizontalSpeed = 0;
                velocity.x = 0;
                return true;
            }

            // While the bomb is controlled, the wall check uses the player's x, and a climbing
            // player is never blocked.
            if (controllable) {
                futureX = GameplayView.player.position.x;
                if (GameplayView.player.animation.state == AnimIds.PLAYER_CLIMB) {
                    return true;
                }
            }

            float xs = GeometryUtils.nearestValue(terrain.intersectionsAtY(position.y), futureX);

            position.x = xs - (((collider.getWidth() * 0.5f) + 1) * facingDirection);

            if (controllable) {
                GameplayView.player.velocity.x = 0;
                // Keeps the controlling player pinned to the blocked bomb, offset by the attach
                // bone's value.
                Player.moveMultiplier = 0;
                GameplayView.player.position.x = position.x - GameplayView.player.attachBone.n();
            }
            horizontalSpeed = 0;
            velocity.x = 0;
            return false;
        }
        return true;
    }

    public boolean gravityEnabled;
    private boolean touchingGround;

    public void settleOnGround() {
        // Probes the bomb's bottom centre. Boss colliders never ground it, and a detonated bomb
        // just freezes where it is.
        TerrainArea area = GameplayView.map.findColliderAt(position.x, position.y + collider.getHeight() / 2.0f);

        if (area == null) {
            touchingGround = false;
            return;
        }

        if (area.bossCollider) return;

        if (detonated) {
            gravityEnabled = false;
            touchingGround = true;
            velocity.x = 0;
            horizontalSpeed = 0;
            return;
        }

        // A bomb that is still falling, affected by gravity and idle reacts on touching ground: a
        // special bomb explodes, while others bounce or, once the bounce is used up, start the
        // explode animation.
        if (!grounded && gravityEnabled && animation.state == idleAnim) {
            if (isSpecialBomb) {
                explode();
            } else {
                bounce();
            }
        }
        float[] ys = area.intersectionsAtXOffset(position.x, position.y + collider.getHeight() / 2.0f);
        int index = GeometryUtils.nearestIndex(ys, position.y + collider.getHeight() / 2.0f + 2);
        // Rounds the bottom of the collider to the terrain intersection nearest to 2 units below
        // the bottom.
        position.y = (float) Math.ceil(ys[index] - collider.getHeight() / 2.0f);


        // During a bounce the bomb is snapped to ground but not stopped, so it can leave the
        // ground again.
        if (!isBouncing) {
            velocity.x = 0;
            touchingGround = true;
            horizontalSpeed = 0;
            colliderOffsetX = -300;
            grounded = true;
        }
        applyBelongsTo(area);
    }

    public void applyBelongsTo(final TerrainArea terrain) {
        // Attaches the bomb to the moving platform named by the terrain's belongsTo property. This
        // happens only when the bomb has no parent or a parent of type 313, the terrain is a
        // secret area and the platform found has type 3326.
        if (parent == null || (parent != null && parent.typeId == 313)) {
            if (terrain.secretArea) {
                String platformID = terrain.propertyMap.get("belongsTo");
                MovingPlatform platform = (MovingPlatform) GameMap.entityLookup.get(platformID);
                if (platform != null && platform.typeId == 3326) {
                    parent = platform; platform.addChild(this);
                }
            }
        }
    }


    private void bounce() {
        // A mode 15 bomb, or one that has already bounced, starts the explode animation instead.
        // The first bounce of a mode 16 bomb throws it up at 3.5 and sideways at half the stored
        // launch power.
        if (bounceCount < 0 || mode != 16) {
            animation.setState(explodeAnim, false, 1);
            return;
        }
        isBouncing = true;
        bounceCount--;
        velocity.y = -3.5f;
        horizontalSpeed = launchPower * 0.5f;
    }

    @Override
    public void draw(PolygonSpriteBatch batch, Vector3 offset) {
        // Once detonated, only the collider is drawn, and the visible blast comes from the effect
        // started in explode().
        if (!detonated) {
            SpineAnimation.drawSkeleton(batch, animation.data.skeleton, offset);
        }
        if (collider != null)
            collider.draw(batch, offset);
    }

    public void playIdle() {
        // Starts the one-shot explode animation, and onAnimationComplete() then detonates the
        // bomb.
        animation.setState(explodeAnim, false, 1);
    }

    @Override
    public void onReset() {
        super.onReset();
        // A grounded bomb gets back the collider offset it had at rest, and its scale is reset
        // before the level-based doubling.
        if (grounded)
            colliderOffsetX = -300;

        animation.data.setScale(1.0f);
        refreshScale();
    }


}
