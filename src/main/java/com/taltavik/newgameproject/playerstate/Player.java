/*
 * Drives the player character: each frame, update runs the state machine, clears the per-frame
 * contact flags, then applies gravity, pushes the player out of side walls, snaps it to ground and
 * ceilings, keeps it inside the map, ticks its timers and refreshes the animation and collider.
 * onCollide is called with each touching object and branches on that object's typeId to handlers
 * that land the player on platforms and springs, fire traps, stomp enemies or start a hit through
 * startHitAction. Most movement and contact state is held in static fields, so any code can read
 * it; resetStaticState, resetAllStaticFlags, reset and onEnterOwnNode each restore a different
 * subset of it. One instance is kept in instance, built on demand by getInstance and dropped by
 * deallocate or clearSingleton. Static helpers also spend fruit on an extra life or ten weapon
 * ammo, log analytics events and show the result as floating text or a dialog.
 */
package com.taltavik.newgameproject.playerstate;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.core.Entity;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.RectCollider;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.debug.Logger;
import com.taltavik.debug.StatsDebugView;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.newgameproject.ActivationTrigger;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.CoconutCannon;
import com.taltavik.newgameproject.EventController;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FlowerCheckpoint;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.GenieEnemy;
import com.taltavik.newgameproject.ItemPickup;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.Rope;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Spring;
import com.taltavik.newgameproject.StaticSignalArea;
import com.taltavik.newgameproject.StoreCatalog;
import com.taltavik.newgameproject.TrailEffect;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.controller.HudController;
import com.taltavik.newgameproject.enemies.ChargerEnemy;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.Hopper;
import com.taltavik.newgameproject.hud.GlideContainer;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.platforms.CollapsingPlatform;
import com.taltavik.newgameproject.platforms.LevelPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform;
import com.taltavik.newgameproject.platforms.PathPlatform2;
import com.taltavik.newgameproject.platforms.RisingPlatform;
import com.taltavik.newgameproject.platforms.SlidingPlatform;
import com.taltavik.newgameproject.platforms.TimedRetractingPlatform;

/**
 * Positions use a y axis that grows downward: applyGravity adds to velocity.y, and the player's
 * bottom is position.y plus half the collider height. So velocity.y > 0 means falling, and the
 * smallest y on a surface is its highest point.
 */
public class Player extends GameObject {
	public static boolean facingRight = false;
	public static boolean isHanging = false;
	public static boolean hitWall = false;
	public static boolean hitHazard = false;
	public static boolean hasCollided = false;
	public static boolean hitSpring = false;
	public static boolean touchedDeathZone = false;
	public static boolean isFrozen = false;
	public static boolean hitSideSpring = false;
	public static boolean isAutoMoving = false;
	public static boolean isPaused = false;
	/**
	 * Caps velocity.y in applyGravity and widens the from-above tolerance in onCollide. It is 0
	 * after resetStaticState and 8 after resetAllStaticFlags.
	 */
	public static float maxFallSpeed = 0;
	/**
	 * Used twice in applyGravity, once scaling the 0.5 acceleration and once scaling the applied
	 * displacement, so 0 stops all vertical motion. Ground contact sets it to 1, and hanging eases
	 * it toward 0.3.
	 */
	public static float gravityScale = 0;
	/**
	 * Scales the horizontal look-ahead in snapToSlope. It is 1 on open ground and eased toward 0.3
	 * while hanging.
	 */
	public static float moveMultiplier = 0;
	public static boolean isStunned = false;
	public static int lives = 0;
	public static boolean isGroundBlocked = false;
	public static boolean isCheatMode = false;
	public static boolean isInvulnerable = false;
	public static boolean isHurt = false;
	public static int phase = 0;
	public static float slideSpeedX = 0;
	public static float slideSpeedY = 0;
	public static float pushForce = 0;
	public static int startLives = 0;
	/**
	 * Used as a sign of +1 or -1 in every edge push (position.x = edge - width/2 * dir).
	 * setFacingDirection keeps facingRight in step; any value other than 1 counts as facing left.
	 */
	public static int facingDirection = 0;
	/**
	 * Values 1, 2 and 3 make startHitAction refuse hits. Only 1 and 3 also stop a grounded spring
	 * of springType 0 from hurting.
	 */
	public static int movementState = 0;
	/**
	 * Filled by onCollide with every object it sees. It is emptied by resetFrameFlags each update
	 * and replaced or cleared by reset, initPlayer and onEnterOwnNode.
	 */
	public static ObjectList<GameObject> activeObjects;
	public static boolean isInTutorial = false;
	public static boolean isInBonusMode = false;
	public static boolean isChallengeMode = false;
	public static boolean isDisabled = false;
	public static TrailEffect lastHitTarget = null;
	public PlayerStateManager stateMachine;
	public int hitboxWidth = 190;
	public int hitboxHeight = 70;
	/**
	 * Counts jump presses accepted by onHoldInput since the last landing. Stomps and springs set
	 * it to 1 before bouncing. resetIdleCounter sets it back to 0 whenever the player settles on
	 * ground. At 2, onHoldInput refuses further presses unless isInvulnerable is set.
	 */
	public int idleFrames;
	public int comboCount, comboStep;
	/** Carried across a form switch (GameplayView swaps the player for a pet and back). */
	public int savedSlot, levelIndex;
	public Player playerRef;
	public boolean respawned, switchingForm;
	public static boolean formSwitchRequested, formSwitchQueued, gripPending, extraLifeTaken, petFollowing;
	public static Enemy pet;

	public float slopeAngle;
	Rectangle tempRect = new Rectangle();
	protected boolean touchingSide;
	public FrameTimer jumpTimer;
	public FrameTimer hurtTimer;
	public boolean isRecoilActive;
	public boolean isBlinking;
	public int frameIndex;
	public Bone attachBone;
	/**
	 * Times each flip of isBlinking during a stun, while jumpTimer times the stun's full length;
	 * see updateInput.
	 */
	private FrameTimer stunTimer;
	/**
	 * Opened by startRecovery. While it runs, handleSignal ignores rope contacts.
	 */
	private FrameTimer jumpBufferTimer;
	private boolean isJumpBuffered;
	/**
	 * Counts down after a grapple ends. Until it expires, handleCollectible ignores the cannon
	 * that was just grappled.
	 */
	private FrameTimer rollTimer;
	public boolean isRolling;
	public boolean hitSpikes;
	public boolean touchedEnemy;

	/**
	 * Off-screen kill countdown. It is null whenever the player is in view or the camera has no
	 * kill limit; see updateBlinkTimer.
	 */
	FrameTimer ropeTimer = null;
	/**
	 * Screen-clamped position of the off-screen indicator, written by updateRopePosition and read
	 * by drawRope.
	 */
	private float spriteX;
	private float spriteY;
	protected Bone headBone;
	public SpineAnimation headSprite;
	float baseOffsetX;
	public float slopeOffset;
	public boolean isOnSlope;
	public float landingY;
	public float landingX;
	public GameObject pendingTarget;
	public TerrainArea currentGround; //floor platform landed on

	public FlowerCheckpoint parentLevel;
	private boolean isGrappling;
	private CoconutCannon grappledObject;
	private float clampX;
	private Vector3[] trailPoints;
	private float savedPosX;
	/**
	 * Only written when a bonus-mode side push moves the skeleton directly in handlePlatformTop;
	 * getLastFrameX returns it.
	 */
	private float lastFrameX;

	public Player() {
		typeId = 100;

		position = new Vector3(0.0f, 0.0f);
		// Assets must be loaded before initAnimation reads the player atlas and skeleton, and the
		// head atlas used further down.
		Assets.loadPlayerAssets();
		initAnimation();
		animation.data.setTimeScale(1.0f);
		velocity = new Vector3(0.0f, 0.0f);
		collider = new RectCollider(this, viewOffsetX, viewOffsetY);
		// Mix registration needs the animation built just above. It also reads the static
		// isHanging as it stands at construction time.
		setupCollisionPairs();
		// initPlayer creates the state machine and the timers that startHitAction, beginStun and
		// updateTimers dereference, so it must run before any of those.
		initPlayer();
		trailPoints = new Vector3[1000];
		trailPoints[0] = new Vector3(position.x, position.y);

		findHeadBone();
		headSprite = new SpineAnimation(this, Assets.headAtlas, Assets.headSkeleton);
		headSprite.setAnimation(AnimIds.INDICATOR, true);
	}

	/**
	 * Returns the static fields it lists to zero values and gives a fresh activeObjects list.
	 * Unlike resetAllStaticFlags, it leaves maxFallSpeed and gravityScale at 0 and facingDirection
	 * at 0. Until reset or another setter raises them, applyGravity then moves nothing.
	 */
	public static void resetStaticState() {
		isGroundBlocked = false;
		isCheatMode = false;
		isInvulnerable = false;
		isHurt = false;
		phase = 0;
		slideSpeedX = 0;
		slideSpeedY = 0;
		pushForce = 0;
		startLives = 0;
		facingDirection = 0;
		movementState = 0;
		activeObjects = new ObjectList<GameObject>();

		facingRight = false;
		isHanging = false;
		hitWall = false;
		hitHazard = false;
		hasCollided = false;
		hitSpring = false;
		touchedDeathZone = false;
		isFrozen = false;
		hitSideSpring = false;
		isAutoMoving = false;

		isPaused = false;
		maxFallSpeed = 0;
		gravityScale = 0;
		moveMultiplier = 0;
		isStunned = false;
		lives = 0;


		isInTutorial = false;
		isInBonusMode = false;
		isChallengeMode = false;
		isDisabled = false;
		lastHitTarget = null;
		savedLives = 0;
		hasSavedState = false;
		savedLevelLives = 0;
	}

	public void initAnimation() {
		animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.playerAtlas, Assets.playerSkeleton));
		animation.update();
		animation.update();
	}

	/**
	 * Finds the head bone by name once; getBone hands it to callers.
	 */
	protected void findHeadBone() {
		headBone = animation.data.skeleton.a("bone68");
	}

	/**
	 * Registers short blend times between pairs of animations. Only one set is registered: the
	 * hanging set when the static isHanging is true at call time, otherwise the ground set. So a
	 * call made while hanging leaves the ground transitions with no mix registered here.
	 */
	public void setupCollisionPairs() {
		if (isHanging) {
			animation.data.setMix(AnimIds.HANG_IDLE, AnimIds.HANG_MOVE, 0.005f);
			animation.data.setMix(AnimIds.HANG_IDLE, AnimIds.HANG_ATTACK, 0.005f);
			animation.data.setMix(AnimIds.HANG_ATTACK, AnimIds.HANG_MOVE, 0.005f);
			animation.data.setMix(AnimIds.HANG_MOVE, AnimIds.HANG_ATTACK, 0.005f);
		} else {
			animation.data.setMix(AnimIds.CLIMB, AnimIds.CLIMB_END, 0.005f);
			animation.data.setMix(AnimIds.JUMP_START, AnimIds.LAND, 0.005f);
			animation.data.setMix(AnimIds.FALL_LAND, AnimIds.LAND, 0.005f);
			animation.data.setMix(AnimIds.RUN, AnimIds.IDLE, 0.005f);
			animation.data.setMix(AnimIds.WALK, AnimIds.IDLE, 0.005f);
			animation.data.setMix(AnimIds.PUSH, AnimIds.IDLE, 0.005f);
			animation.data.setMix(AnimIds.TURN, AnimIds.SKID, 0.005f);
			animation.data.setMix(AnimIds.THROW, AnimIds.IDLE, 0.005f);
			animation.data.setMix(AnimIds.THROW_AIR, AnimIds.IDLE, 0.005f);
			// Hurt back to idle blends over 0.1, twenty times the 0.005 used by most pairs, while
			// the crouch and sprint pairs use half of it.
			animation.data.setMix(AnimIds.HURT, AnimIds.IDLE, 0.1f);
			animation.data.setMix(AnimIds.JUMP, AnimIds.LAND, 0.005f);
			animation.data.setMix(AnimIds.DOUBLE_JUMP, AnimIds.LAND, 0.005f);
			animation.data.setMix(AnimIds.JUMP, AnimIds.FALL, 0.005f);
			animation.data.setMix(AnimIds.DOUBLE_JUMP, AnimIds.FALL, 0.005f);
			animation.data.setMix(AnimIds.CROUCH, AnimIds.CROUCH_IDLE, 0.0025f);
			animation.data.setMix(AnimIds.RUN, AnimIds.SPRINT, 0.0025f);
			animation.data.setMix(AnimIds.WALK, AnimIds.SPRINT, 0.0025f);
			animation.data.setMix(AnimIds.SPRINT, AnimIds.WALK, 0.0025f);
			animation.data.setMix(AnimIds.TURN, AnimIds.SKID, 0.005f);
			animation.data.setMix(AnimIds.RUN, AnimIds.SKID, 0.005f);
			animation.data.setMix(AnimIds.ATTACK, AnimIds.IDLE, 0.005f);
		}
	}

	@Override
	public void idle() {

	}

	/**
	 * Handles one touching object and returns false, or returns true at once when the player is
	 * inactive, disabled or the scene is disabled. The order is: stomps and typed enemies first,
	 * then standable enemies as platforms, then the hurt test against scaled hurt bounds, then
	 * terrain-like platforms, then one of the remaining typed handlers.
	 */
	@Override
	public boolean onCollide(GameObject other) {
		if (!active || isDisabled) {
			return true;
		}
		if (SceneManager.isDisabled()) {
			return true;
		}
		if (activeObjects != null) {
			activeObjects.add(other);
		}

		float playerBottom = position.y + collider.getHeight() / 2; //bottom of player
		float otherTop = other.position.y - other.collider.getHeight() / 2; //top of platform
		// The player counts as arriving from above when its bottom is less than maxFallSpeed plus
		// 1 below the other's top. For example, with top 500 and maxFallSpeed 8, a bottom of 508
		// still counts, so one frame at full fall speed can sink in without losing the landing.
		boolean enterFromTop = playerBottom < maxFallSpeed + otherTop + 1;
		if (other.isEnemy) {
			float expectedPenetration = collider.getHeight() / 2 + other.collider.getHeight() / 2f + maxFallSpeed + velocity.y;
			enterFromTop = (playerBottom < maxFallSpeed + otherTop + 1);
		}

		// touchedEnemy only lasts until resetFrameFlags clears it at the next update.
		if (other.isHarmless) {
			touchedEnemy = true;
		}
		// && binds tighter than ||, so this reads: other is active, or it is an enemy that can be
		// stomped.
		if (other.active || other.isEnemy && other.canBeStomped) {
			if (!other.isSpiky && !isHanging) {
				if (!other.dying) {
					// Remembered for the hurt test further down, which only runs when
					// !touchingSide, so landing on a non-spiky object from above never hurts.
					this.touchingSide = enterFromTop;

					// Objects with these three type ids are cast to Spring, type 237 to Hopper. A
					// different class with those ids would throw ClassCastException.
					if (other.typeId == 305 || other.typeId == 330 || other.typeId == 355) {
						handleBoundEnemy(other, enterFromTop);
					} else if (other.typeId == 237) {
						handleEnemyTouch(other, enterFromTop);
					} else if (other.typeId == 353) {
						handleHazardContact(other);
					} else if (velocity.y > 0 && enterFromTop) {
						this.touchingSide = true;
						other.takeDamage(1);

						spawnPickupEffect(other);
						if (!isInBonusMode && !(stateMachine != null && stateMachine.currentState.stateId == 909)) {
							setActive(false);
							idleFrames = 1;
						} else if (isInBonusMode) {
							setActive(false);
							idleFrames = 1;
						}
					}
				}
			}
		}
		// Standable enemies also act as solid blocks unless the state machine reports a blocked
		// state.
		if (other.isEnemy && other.isStandable) {
			if (!isBlockedState()) {
				handlePlatformTop(other, otherTop, enterFromTop);
			}
		}

		boolean startedInsideHitbox = false;
		float initialScale = 1;

		// These three types do not hurt: they leave a StaticSignalArea at the player's position,
		// send the state machine to die and make the sprite stop drawing via isBlinking.
		if (other.typeId == 317 || other.typeId == 359 || other.typeId == 328) {
			StaticSignalArea sctrl = new StaticSignalArea(position.x, position.y);
			GameplayView.map.addEntity(sctrl);
			ObjectManager.register(sctrl, this, 1);
			if (stateMachine != null) stateMachine.die();
			isBlinking = true;
		} else {
			// Briefly scales the other's hurt bounds by its hitboxScale to test overlap, then
			// restores the scale further down. For example, a bounds scale of 1 and hitboxScale
			// 0.8 tests against 0.8 and puts 1 back. Objects without bounds, and type 231, always
			// count as overlapping.
			if (other.collider.bounds != null && other.typeId != 231) {
				initialScale = other.collider.bounds.getScale();
				RectCollider hurtBounds = other.collider.bounds;
				hurtBounds.setScale(other.hitboxScale * initialScale);
				hurtBounds.update();
				startedInsideHitbox = hurtBounds.collidesWith(collider);
			} else {
				startedInsideHitbox = true;
			}
			// A hit needs an enemy not landed on from above that is active, spiky, or stompable
			// while ground is not blocked. It must also be moving, deal damage and be neither
			// harmless nor dying, with the player not already hurt, movementState not 1, and the
			// player inside the scaled box. Type 354 hits whenever it is active, skipping all of
			// that.
			if ((other.isEnemy && !touchingSide && (other.active || other.isSpiky
					|| (other.canBeStomped && !isGroundBlocked)) && !other.isStopped && other.damage != 0
					&& !isHurt && movementState != 1 && !other.isHarmless && !other.dying
					&& startedInsideHitbox
			) || (other.typeId == 354 && other.active)) {
				// Type 232 first moves the player along its skeleton collider; that cast needs a
				// SkeletonCollider.
				if (other.typeId == 232) {
					snapToSlope(other, (SkeletonCollider) other.collider);
				}
				// Type 231 is let through without a hit only in bonus mode with
				// AnimIds.bonusIgnoresProjectiles set.
				if (other.typeId != 231 || !isInBonusMode || !AnimIds.bonusIgnoresProjectiles) {
					startHitAction(other);
				}
				// A ChargerEnemy is marked attacking even when startHitAction refused the hit.
				if (other.typeId == 224) {
					((ChargerEnemy) other).isAttacking = true;
				}
			}
			if (other.collider.bounds != null && other.typeId != 231) {
				other.collider.bounds.setScale(initialScale);
				other.collider.update();
			}
		}

		// Type 300 measures its top from the polygon's smallest y rather than from the center
		// minus half height, and recomputes the from-above test with it.
		if (other.typeId == 300) {
			otherTop = other.collider.polygon.getMinY();
			enterFromTop = (playerBottom < maxFallSpeed + otherTop + 1);
			handleFloorClimb(other, otherTop, enterFromTop);
		}
		// Terrain-like platforms are skipped while the state machine is busy. Each of these types
		// is cast to a specific platform class in its handler.
		if (other.typeId == 321 && !isBusyState()) {
			handleGroundStick(other, otherTop, enterFromTop);
		}
		if (other.typeId == 326 && !isBusyState()) {
			handleWallRight(other, otherTop, enterFromTop);
		}
		if (other.typeId == 302 && !isBusyState()) {
			handleLedge(other, otherTop, enterFromTop);
		}
		if (other.typeId == 311 && !isBusyState()) {
			handleCeilingHit(other, otherTop, enterFromTop);
		}
		if (other.typeId == 322 && !isBusyState()) {
			handleBounceUp(other, otherTop, enterFromTop);
		}
		if (other.typeId == 331 && !isBusyState()) {
			handleWall(other, otherTop, enterFromTop);
		}
		// Only the first matching type in this chain is handled. Type 327 always goes to
		// startHitAction, which still applies its own guards.
		if (other.typeId == 332) {
			handleRecoil(other);
		} else if (other.typeId == 306) {
			handleSignal((Rope) other);
		} else if (other.typeId == 308) {
			handlePlatformTop(other, otherTop, enterFromTop);
		} else if (other.typeId == 309) {
			handleCollectible(other);
		} else if (other.typeId == 310 || other.typeId == 503) {
			handleTrap(other);
		} else if (other.typeId == 327) {
			startHitAction(other);
		} else if (other.typeId == 496) {
			handleBlockCollision(other, otherTop, enterFromTop);
		}

		return false;
	}


	/**
	 * Types 224, 220 and 215 are stomped silently. The others get the stomp sound and an effect at
	 * the player's feet.
	 */
	private void spawnPickupEffect(GameObject other) {
		if (other.typeId == 224 || other.typeId == 220
				|| other.typeId == 215) {
			return;
		}
		SoundManager.playSound(AnimIds.SOUND_STOMP.intValue());
		Effect.createAt(Effect.sfxJumpOverCrusherSmack, position.x, position.y + collider.getHeight() / 2, 1, this, false);
	}


	private void handleEnemyTouch(GameObject other, boolean flag) {
		// Casts to Hopper, so type 237 must be one. A landing from above bounces
		// GameplayView.player, the shared player, and makes the hopper fall; a side touch hurts.
		Hopper enemy = (Hopper) other;
		if (flag) {
			GameplayView.player.idleFrames = 1;
			GameplayView.player.setActive(true);
			enemy.startFalling();
		} else {
			startHitAction(other);
		}
	}

	private void handleHazardContact(GameObject other) {
		if (!isHurt) {
			startHitAction(other);
		}
	}

	/**
	 * Resolves a type 496 block as a solid box. The leading-edge probe pushes sideways first.
	 * Otherwise the point at bounds.top inside the block leads to landing on it, and the point at
	 * bounds.bottom inside it pushes the player below the block.
	 */
	private void handleBlockCollision(GameObject other, float otherTop, boolean flag) {
		RectCollider bounds = collider.bounds;
		float frontX = bounds.right;
		float backX = bounds.left;
		float topY = bounds.bottom;
		float bottomY = bounds.top;
		int dir = facingDirection;

		// Determine which edge is facing the wall
		float probeX = (dir == 1) ? frontX : backX;

		// Check collision points at different heights
		boolean hitCenter = other.collider.bounds.containsPoint(probeX, position.y);
		// The leading edge is probed at the center and a third of the collider height above and
		// below; any of the three inside counts as a wall.
		boolean hitUpper = hitCenter || other.collider.bounds.containsPoint(probeX, position.y - collider.getHeight() / 3);
		boolean hitWallForward = hitUpper || !hitCenter && other.collider.bounds.containsPoint(probeX, position.y + collider.getHeight() / 3);

		// Additional corner checks for vertical collisions
		boolean hitCeiling = other.collider.bounds.containsPoint(position.x, bottomY);
		boolean hitFloor = other.collider.bounds.containsPoint(position.x, topY);

		if (hitWallForward) {
			// Example: facing right (dir 1) against a block at x 500, width 100, the edge is 450.
			// With a player width of 60 the player's x becomes 420, side to side. Facing left the
			// edge is 550 and x becomes 580.
			float edgePosition = other.position.x - (other.collider.getWidth() / 2f * dir);
			position.x = edgePosition - (collider.getWidth() / 2f * dir);
			velocity.x = 0f;
		} else if (hitCeiling) {
			// Landing needs the player not rising and arriving from above, so jumping up into the
			// block's top area does not snap.
			if (velocity.y >= 0 && flag) {
				// Landing on top of block
				hasCollided = true;
				pendingTarget = other;
				snapToY(otherTop + 1);
				resetIdleCounter();
			} else if (velocity.y < 0 && isInSpecialAnim2()) {
			}
		} else if (hitFloor) {
			// Hit from below
			position.y = other.collider.bounds.top + (collider.getHeight() / 2) + 1;
			velocity.y = 0;
		}

		// Refreshes the collider so later contacts this frame see the moved position.
		collider.update();
	}

	private void handleBoundEnemy(GameObject other, boolean flag) {
		// Casts to Spring. The launch only happens in the air with health left; on the ground, or
		// when dead, a springType 0 spring acts as a hazard instead.
		Spring enemy = (Spring) other;
		if (!grounded && health > 0) {
			if (enemy.collided && velocity.y >= 0) {
				if (enemy.path == null) {
					idleFrames = 1;

					setActiveWithEffect(true, true);

					// Scales whatever vertical speed the jump left. For example, a jump leaving
					// -10 and a force of 1.5 give -15. Without a state machine the jump does
					// nothing and the falling speed itself is scaled.
					velocity.y = velocity.y * enemy.force;
					Effect.createAt(Effect.sfxTyreJump, position.x, position.y + collider.getHeight() / 2, 1, this, false);
				} else {
					// A path spring leaves any other exit target by returning the state machine to
					// idle first.
					if (ExitState.target != null && other != ExitState.target) {
						stateMachine.enterIdleState();
					}
				}
				if (other.rotation != 0) {
					// Tilted springs add sideways speed of 24 times |sin(rotation)|, for example
					// 12 at 30 degrees. A negative rotation faces the player right.
					velocity.x = Math.abs(24 * GeometryUtils.sinDegrees(other.rotation));
					facingDirection = (other.rotation < 0) ? 1 : -1;
				}

				if (!ExitState.active) {
					if (enemy.path != null) {
						stateMachine.onContact(enemy);
					}
				}
			} else if (velocity.y >= 0) {
				// A spring not yet in its collided state only plays its jump animation.
				enemy.playJumpAnimation();
			}

		} else if (enemy.springType == 0) {
			if (movementState != 1 && movementState != 3 && !isHurt) {
				startHitAction(other);
			}
		}
	}


	protected void handleCollectible(GameObject other) {
		// Casts to CoconutCannon; decorative cannons are ignored completely.
		CoconutCannon item = (CoconutCannon) other;
		if (item.decoration) {
			return;
		}
		// In bonus mode, touching a cannon moves the player onto it, queues transition 4, stops
		// the level music and ambience, and stores health in DeathState.savedIndex while marking
		// DeathState as transitioning.
		if (isInBonusMode) {
			GameplayView.player.position.x = item.position.x;
			GameplayView.player.position.y = item.position.y;
			GameplayView.queueTransition(4);
			SoundManager.stopSound(AnimIds.SOUND_LEVEL_MUSIC.intValue());
			SoundManager.stopSound(AnimIds.SOUND_LEVEL_AMBIENCE.intValue());
			DeathState.transitioning = true;
			DeathState.savedIndex = health;
		}
		if (stateMachine != null) {
			// A cannon being grappled, or still inside the rollTimer window after a grapple, is
			// skipped so it cannot retrigger at once.
			if (!isGrappling || grappledObject != other) {
				// Types 2 to 5 always engage; type 0 needs a path; type 1 only while inactive, and
				// is marked active right after, so it engages once. Any other type never reaches
				// the state machine.
				if ((item.cannonType == 0 && item.path != null) ||
						(item.cannonType == 2) ||
						(item.cannonType == 3) ||
						(item.cannonType == 1 && !item.active) ||
						(item.cannonType == 4) ||
						(item.cannonType == 5)
				) {
					if (GroundState.target != null && other != GroundState.target) {
						stateMachine.enterIdleState();
					}
					stateMachine.onContact(item);
					if (item.cannonType == 1) {
						item.active = true;
					}
				}
			}
		}
	}

	private void handleTrap(GameObject other) {
		// Casts to EventController and branches on its type. Types 3 and 11, and type 8 before its
		// events are applied, count as spikes. Types 2 and 4 toggle once and then latch triggered.
		// Types 1 and 5 just latch triggered. Type 10 activates. Types 6 and 7 activate until
		// their events apply. Other types do nothing.
		EventController trap = (EventController) other;
		if (trap.type != 3 && trap.type != 11 && (trap.type != 8 || trap.isEventsApplied())) {
			if (trap.type != 2 && trap.type != 4) {
				if (trap.type != 1 && trap.type != 5) {
					if (trap.type == 10) {
						trap.setActive(true);
					} else if ((trap.type == 6 || trap.type == 7) && !trap.isEventsApplied()) {
						trap.setActive(true);
					}
				} else {
					trap.triggered = true;
				}
			} else {
				if (!trap.triggered) {
					trap.toggle();
				}
				trap.triggered = true;
			}
		} else {
			hitSpikes = true;
			// In bonus or tutorial mode a spike trap is only fired while SceneManager.touchUpFlag
			// is set: type 8 by activating it, the others by toggling.
			if ((isInBonusMode || isInTutorial) && SceneManager.touchUpFlag) {
				if (trap.type == 8) {
					trap.setActive(true);
				} else {
					trap.toggle();
				}
			}
		}
	}

	private void handlePlatformTop(GameObject other, float otherTop, boolean flag) {
		// The active character is never solid. A locked state machine only keeps the
		// landing-from-above case.
		if (other.equals(PlayerState.activeCharacter) || stateMachine != null && stateMachine.isLocked() && !flag) {
			return;
		}
		float rightEdge = collider.bounds.right;
		float leftEdge = collider.bounds.left;
		float bottomEdge = collider.bounds.bottom;
		float topEdge = collider.bounds.top;
		int dir = facingDirection;
		// The same three-height leading-edge probe as in handleBlockCollision. Here flag3 tests
		// bounds.top and leads to landing; flag4 tests bounds.bottom and reports a head hit.
		float pointX = (dir == 1) ? rightEdge : leftEdge;
		boolean flag1 = other.collider.bounds.containsPoint(pointX, position.y);
		boolean flag2 = flag1;
		if (flag2 == false) {
			flag2 = other.collider.bounds.containsPoint(pointX, position.y - collider.getHeight() / 3);
		}
		if (!flag2) {
			flag2 = other.collider.bounds.containsPoint(pointX, position.y + collider.getHeight() / 3);
		}
		boolean flag3 = other.collider.bounds.containsPoint(position.x, topEdge);
		boolean flag4 = other.collider.bounds.containsPoint(position.x, bottomEdge);
		if (flag2) {
			float cq = other.position.x - (other.collider.getWidth() / 2 * dir);
			// Like handleBlockCollision but with 1 unit of overlap. For example, block x 500,
			// width 100, player width 60, facing right: x becomes 421, not 420.
			position.x = cq - (collider.getWidth() / 2 * dir) + (1 * dir);
			velocity.x = 0;
			if (isInBonusMode) {
				// In bonus mode the skeleton is moved at once and the pushed x is kept for
				// getLastFrameX.
				animation.data.skeleton.a(position.x);
				lastFrameX = position.x;
			}
		} else if (flag3) {
			if (velocity.y >= 0 && flag) {
				hasCollided = true;
				pendingTarget = other;
				snapToY(otherTop + 1);
				resetIdleCounter();
				// hasRider tells the platform it is being stood on.
				other.hasRider = true;
			} else if (velocity.y < 0 && isInSpecialAnim2()) {
			}
		} else if (flag4) {
			// Hitting the underside is handed to GameplayView.player's state machine as a head
			// hit.
			GameplayView.player.notifyStateHit(other);
		}
		collider.update();
	}

	private void handleSignal(Rope signal) {
		// Rope contacts are ignored during the startRecovery window, in bonus mode, and when there
		// is no state machine.
		if (!isJumpBuffered) {
			if (!isInBonusMode && stateMachine != null) {
				stateMachine.onContact(signal);
			}
		}
	}

	/**
	 * Returns the collider's intersections on one vertical line under the player, or null. Columns
	 * at a quarter width left, center and right are tested. If all three hit, the center column is
	 * used; if exactly one misses, the line midway between the other two is used; if two or more
	 * miss, the result is null. For example, x 200 and width 80 test 180, 200 and 220; with 220
	 * missing it samples 190.
	 */
	private float[] sampleGroundHeights(SkeletonCollider h) {
		float leftX = collider.getWidth() > 0 ? position.x - (collider.getWidth() / 4) : position.x - (collider.getWidth() / 4);
		float centX = position.x;
		float rightX = position.x + (collider.getWidth() / 4);
		// Sample ground heights at the left edge, center and right edge
		float[] leftHeights = h.intersectionsAtX(leftX);
		float[] centHeights = h.intersectionsAtX(centX);
		float[] rightHeights = h.intersectionsAtX(rightX);
		float[] activeHeights = null;

		if (leftHeights == null || centHeights == null || rightHeights == null) {
			if (leftHeights != null && centHeights != null) {
				activeHeights = h.intersectionsAtX((leftX + centX) / 2);
			} else if (centHeights != null && rightHeights != null) {
				activeHeights = h.intersectionsAtX((centX + rightX) / 2);
			} else if (leftHeights != null && rightHeights != null) {
				activeHeights = h.intersectionsAtX((leftX + rightX) / 2);
			}
		} else {
			activeHeights = h.intersectionsAtX(centX);
		}
		return activeHeights;
	}

	/**
	 * Gathers the collider's horizontal intersections at a quarter of its height above, at and
	 * below the player's y, concatenating whichever are present. It then moves x to futurePosX
	 * only when that stays within half a player width of the nearest intersection on the facing
	 * side. Facing right, with the nearest at 300 and width 60, clampX is 270: a futurePosX of 280
	 * is taken and 250 is not.
	 */
	private void snapToSlope(GameObject other, SkeletonCollider h) {
		float[] leftHeights = h.intersectionsAtY(position.y - h.getHeight() / 4f);
		float[] centHeights = h.intersectionsAtY(position.y);
		float[] stepHeights = h.intersectionsAtY(position.y + h.getHeight() / 4f);

		float[] activeHeights = null;

		if (leftHeights != null && centHeights != null && stepHeights != null) {
			activeHeights = new float[leftHeights.length + centHeights.length + stepHeights.length];
			System.arraycopy(leftHeights, 0, activeHeights, 0, leftHeights.length);
			System.arraycopy(centHeights, 0, activeHeights, leftHeights.length, centHeights.length);
			System.arraycopy(stepHeights, 0, activeHeights, leftHeights.length + centHeights.length, stepHeights.length);
		} else if (leftHeights != null && centHeights != null) {
			activeHeights = new float[leftHeights.length + centHeights.length];
			System.arraycopy(leftHeights, 0, activeHeights, 0, leftHeights.length);
			System.arraycopy(centHeights, 0, activeHeights, leftHeights.length, centHeights.length);
		} else if (stepHeights != null && centHeights != null) {
			activeHeights = new float[stepHeights.length + centHeights.length];
			System.arraycopy(stepHeights, 0, activeHeights, 0, stepHeights.length);
			System.arraycopy(centHeights, 0, activeHeights, stepHeights.length, centHeights.length);
		} else if (stepHeights != null && leftHeights != null) {
			activeHeights = new float[stepHeights.length + leftHeights.length];
			System.arraycopy(stepHeights, 0, activeHeights, 0, stepHeights.length);
			System.arraycopy(leftHeights, 0, activeHeights, stepHeights.length, leftHeights.length);
		} else if (leftHeights != null) {
			activeHeights = leftHeights;
		} else if (centHeights != null) {
			activeHeights = centHeights;
		} else if (stepHeights != null) {
			activeHeights = stepHeights;
		}
		// futurePosX steps against the facing direction. For example, x 200, velocity.x 5, facing
		// 1 and multiplier 1 give 195.
		float futurePosX = position.x - (velocity.x * facingDirection * moveMultiplier);
		if (activeHeights != null) {
			float climbCheckY = GeometryUtils.nearestValue(activeHeights, futurePosX);
			if (facingDirection == 1 && futurePosX < climbCheckY) {
				clampX = climbCheckY - collider.getWidth() / 2;
				if (futurePosX > clampX) {
					position.x = futurePosX;
				}
			} else if (facingDirection == -1 && futurePosX > climbCheckY) {
				clampX = climbCheckY + collider.getWidth() / 2;
				if (futurePosX < clampX) {
					position.x = futurePosX;
				}
			}
		}
	}


	private void handleRecoil(GameObject other) {
		startHitAction(other);
	}

	/**
	 * Type 311 objects must have a SkeletonCollider and be RisingPlatform, since the handler casts
	 * both.
	 */
	private void handleCeilingHit(GameObject other, float otherTop, boolean flag) {
		handleRisingPlatform(other, (SkeletonCollider) other.collider);
	}

	/**
	 * Lands on a type 322 CollapsingPlatform when falling in from above and marks it active. The
	 * offset uses the animation height, not the collider height. For example, y 600 and height 40
	 * give a top of 580, and an animation height of 100 puts the player at 531.
	 */
	private void handleBounceUp(GameObject other, float otherTop, boolean flag) {
		if (velocity.y > 0 && flag) {
			hasCollided = true;
			grounded = true;
			position.y = other.position.y - (other.collider.getHeight() / 2) - (animation.getHeight() / 2) + 1;
			velocity.y = 0;
			resetIdleCounter();
			CollapsingPlatform wall = (CollapsingPlatform) other;
			wall.isActive = true;
		}
	}

	/**
	 * Type 331 is handled as a PathPlatform, type 326 as a SlidingPlatform and type 300 as a
	 * LevelPlatform, each through its SkeletonCollider.
	 */
	private void handleWall(GameObject other, float otherTop, boolean flag) {
		handlePathPlatform(other, (SkeletonCollider) other.collider);
	}

	private void handleWallRight(GameObject other, float otherTop, boolean flag) {
		handleSlidingPlatform(other, (SkeletonCollider) other.collider);
	}

	private void handleFloorClimb(GameObject other, float otherTop, boolean flag) {
		handleLevelPlatform(other, (SkeletonCollider) other.collider);
	}


	/**
	 * Type 321 is a TimedRetractingPlatform and only holds the player while it is not extended;
	 * landing sets it active.
	 */
	private void handleGroundStick(GameObject other, float otherTop, boolean flag) {
		if (velocity.y > 0 && flag) {
			TimedRetractingPlatform floor = (TimedRetractingPlatform) other;
			if (!floor.isExtended) {
				hasCollided = true;
				grounded = true;
				position.y = other.position.y - (other.collider.getHeight() / 2) - (animation.getHeight() / 2) + 1;
				velocity.y = 0;
				resetIdleCounter();
				floor.active = true;
			}
		}
	}

	/**
	 * Records the current position and facing direction in FlowerCheckpoint's static camera and
	 * checkpoint fields, and keeps the checkpoint as parentLevel.
	 */
	public void setCheckpoint(FlowerCheckpoint bLevel) {
		FlowerCheckpoint.camNodeX = position.x;
		FlowerCheckpoint.camNodeY = position.y;
		FlowerCheckpoint.checkpointId = facingDirection;
		parentLevel = bLevel;
	}


	/**
	 * Shared pattern of the ramp handlers: smallestY is the highest surface point under the feet.
	 * If the feet are within 15 units of it and the player is not rising, the feet snap onto it.
	 * For example, a surface at 400, feet at 410 and height 80 give y 360.
	 */
	private void handlePathPlatform(GameObject other, SkeletonCollider ramp) {
		// Get uneven ground heights beneath running feet
		float[] refHeights = sampleGroundHeights(ramp);

		if (refHeights != null) {
			float feetY = position.y + collider.getHeight() / 2;
			float smallestY = GeometryUtils.minValue(refHeights);
			// This one compares the magnitudes of the two y values, which matches the plain
			// difference used by the other handlers while both are positive.
			if (Math.abs(Math.abs(smallestY) - Math.abs(feetY)) < 15f) {
				if (velocity.y < 0) return;
				float playerSnapY = smallestY - collider.getHeight() / 2;
				position.y = playerSnapY;
				hasCollided = true;
				grounded = true;
				// velocity.y is left at 1, a small downward speed, rather than 0.
				velocity.y = 1;
				resetIdleCounter();
				PathPlatform wall = (PathPlatform) other;
				wall.isActive = true;
			}
		}
	}

	private void handleSlidingPlatform(GameObject other, SkeletonCollider ramp) {
		// Get uneven ground heights beneath running feet
		float[] refHeights = sampleGroundHeights(ramp);

		if (refHeights != null) {
			float feetY = position.y + collider.getHeight() / 2;
			float smallestY = GeometryUtils.minValue(refHeights);
			if (Math.abs(smallestY - feetY) < 15f) {
				if (velocity.y < 0) return;
				float playerSnapY = smallestY - collider.getHeight() / 2;
				position.y = playerSnapY;
				hasCollided = true;
				grounded = true;
				velocity.y = 1;

				resetIdleCounter();
				SlidingPlatform wall = (SlidingPlatform) other;
				wall.carryingPlayer = true;
			}
		}

	}

	private void handleRisingPlatform(GameObject other, SkeletonCollider ramp) {
		// Get uneven ground heights beneath running feet
		float[] refHeights = sampleGroundHeights(ramp);

		if (refHeights != null) {
			float feetY = position.y + collider.getHeight() / 2;
			float smallestY = GeometryUtils.minValue(refHeights);
			if (Math.abs(smallestY - feetY) < 15f) {
				if (velocity.y < 0) return;
				float playerSnapY = smallestY - collider.getHeight() / 2;
				position.y = playerSnapY;
				hasCollided = true;
				grounded = true;
				velocity.y = 1;

				resetIdleCounter();
				RisingPlatform wall = (RisingPlatform) other;
				wall.isRiding = true;
			}
		}
	}


	private void handleLevelPlatform(GameObject other, SkeletonCollider ramp) {

		// Get uneven ground heights beneath running feet
		float[] refHeights = sampleGroundHeights(ramp);

		if (refHeights != null) {
			float feetY = position.y + collider.getHeight() / 2;
			float smallestY = GeometryUtils.minValue(refHeights);
			if (Math.abs(smallestY - feetY) < 15f) {
				if (velocity.y < 0) return;
				float playerSnapY = smallestY - collider.getHeight() / 2;
				position.y = playerSnapY;
				hasCollided = true;
				grounded = true;
				velocity.y = 1;

				resetIdleCounter();
				LevelPlatform wall = (LevelPlatform) other;
				wall.isActive = true;
			}
		}

	}

	/**
	 * Type 302 variant: a 20-unit tolerance, and the feet end 1 unit below the surface line.
	 */
	private void handlePathPlatform2(GameObject other, SkeletonCollider ramp) {
		// Get uneven ground heights beneath running feet
		float[] refHeights = sampleGroundHeights(ramp);

		if (refHeights != null) {
			float feetY = position.y + collider.getHeight() / 2;
			float smallestY = GeometryUtils.minValue(refHeights);
			if (Math.abs(smallestY - feetY) < 20f) {
				if (velocity.y < 0) return;
				float playerSnapY = smallestY - collider.getHeight() / 2 + 1;
				position.y = playerSnapY;
				hasCollided = true;
				grounded = true;
				velocity.y = 1;

				resetIdleCounter();
				PathPlatform2 wall = (PathPlatform2) other;
				wall.active = true;
			} else if (position.y > smallestY) {
			}
		}
	}

	private void handleLedge(GameObject other, float otherTop, boolean flag) {
		handlePathPlatform2(other, (SkeletonCollider) other.collider);
	}

	// Snaps player to settle on top of platform
	private void snapToY(float otherTop) {
		position.y = otherTop - collider.getHeight() / 2;
		velocity.y = 0;
		grounded = true;
		resetIdleCounter();
	}

	/**
	 * Called on every landing, so the two-press jump allowance in onHoldInput starts again.
	 */
	public void resetIdleCounter() {
		idleFrames = 0;
	}

	@Override
	public void onAnimationComplete(int id) {
		// Animation callbacks only reach the state machine; in tutorial and bonus mode, where
		// there is none, they are dropped.
		if (stateMachine != null) {
			stateMachine.onAnimEvent(id);
		}
	}

	@Override
	public void onAnimationEvent(int type, float time, String data) {
		if (stateMachine != null) {
			stateMachine.onAnimationEvent(type, time, data);
		}
	}

	@Override
	public void update() {
		// Order matters. The state machine reads the contact flags from the previous collision
		// pass before resetFrameFlags clears them, and the physics steps after that set grounded,
		// hitWall and the rest again. When isDisabled is set, only beginUpdate runs.
		beginUpdate();
		if (!isDisabled) {
			if (stateMachine != null) {
				stateMachine.updateState();
			}
			resetFrameFlags();
			applyGravity();
			applyDrift();
			checkGroundBelow();
			resolveCeiling();
			updateAimAngle();
			animation.data.skeleton.a(!facingRight);
			clampToScreen();
			updateTimers();
			// postUpdate is skipped while hanging or touching a mud-swap surface.
			if (!isHanging && !hitWall) {
				postUpdate();
			}
			PlayerState.updateActive();
			endUpdate();
			updateAnimation();
		}
	}

	// Keeps the off-screen indicator inside the camera view and turns it toward the screen edge it sits on
	private void updateRopePosition() {
		float offsetY = 30f;
		float edgeOffsetY = -30f;
		float offsetX = 0f;
		float px = position.x;
		float py = position.y;
		// Margin kept from each camera edge: three quarters of the HUD back width, for example 30
		// for a width of 40.
		float bw = HUD.hudBack.getWidth() * 0.75f;

		CameraManager.applyRect(tempRect);

		float left = tempRect.getLeft();
		float right = tempRect.getRight();
		float bottom = tempRect.getBottom();
		float top = tempRect.getTop();

		left += bw;
		right -= bw;
		bottom += bw;
		top -= bw;
		spriteX = px;
		spriteY = py;


		spriteX = GeometryUtils.clamp(left, right, spriteX);
		spriteY = GeometryUtils.clamp(bottom, top, spriteY);

		float rotation;
		float sideOffsetX;
		// The clamp result picks the edge. On the left edge the indicator turns 180 and shifts 30
		// further out; otherwise it shifts 30 the other way. A vertical edge overrides the
		// horizontal choice, giving 90 at bottom (offset -30 in y, none in x) and 270 at top
		// (offset +30 in y, none in x).
		if (spriteX == left) {
			rotation = 180f;
			sideOffsetX = -30f;
		} else {
			sideOffsetX = 30f;
			rotation = 0f;
		}
		if (spriteY == bottom) {
			rotation = 90f;
			sideOffsetX = 0f;
		} else {
			edgeOffsetY = 0f;
		}
		if (spriteY == top) {
			rotation = 270f;
		} else {
			offsetY = edgeOffsetY;
			offsetX = sideOffsetX;
		}
		headSprite.skeleton.a(spriteX + offsetX);
		headSprite.skeleton.b(spriteY + offsetY);
		headSprite.skeleton.h().c(rotation);
		headSprite.updateFrame();
	}

	/**
	 * Draws the HUD back centered on the clamped point, then the head skeleton on top.
	 */
	private void drawRope(PolygonSpriteBatch batch, Vector3 cam) {
		updateRopePosition();
		Bitmap.drawScaled(batch, HUD.hudBack, spriteX - (HUD.hudBack.getWidth() / 2) - (cam.x), spriteY - (HUD.hudBack.getHeight() / 2) - cam.y, HUD.hudBack.getWidth() / 2, HUD.hudBack.getHeight() / 2, 0f, 1, 1);
		SpineAnimation.render(batch, headSprite.skeleton, cam);
	}

	/**
	 * Probes both sides every frame, so a wall behind the player is resolved as well as one in
	 * front. isOnSlope ends true if either side pushed.
	 */
	public void applyDrift() {
		isOnSlope = false;
		adjustToWall((float) facingDirection);
		adjustToWall((float) -facingDirection);
	}

	private void clampToScreen() {
		// Keeps the center at least 30 units inside the map's left and right bounds. For example,
		// a map left of 0 allows x no lower than 30.
		if (position.x - 30 < GameplayView.map.mapBounds.getLeft()) {
			position.x = 30 + GameplayView.map.mapBounds.getLeft();
		}

		if (position.x + 30 > GameplayView.map.mapBounds.getRight()) {
			position.x = GameplayView.map.mapBounds.getRight() - 30;
		}
		// The off-screen kill countdown is ticked here, once per update.
		updateBlinkTimer();
	}

	public void postUpdate() {
	}

	/**
	 * Clears all per-frame contact results. grounded starts false each frame, so only
	 * checkGroundBelow or a collision handler can make it true again.
	 */
	protected void resetFrameFlags() {
		touchingSide = false;
		pendingTarget = null;
		currentGround = null;
		if (activeObjects != null) {
			activeObjects.clear();
		}
		hitSpikes = false;
		touchedEnemy = false;
		grounded = false;
		hasCollided = false;
		hitWall = false;
		hitSpring = false;
		hitSideSpring = false;
		hitHazard = false;
	}

	/**
	 * Attack reach is applied after collider.update, so the widened bounds stay in effect until
	 * the next update. For example, facing right with left 100 and right 160: HANG_ATTACK gives
	 * 120/180 and PUNCH gives 100/205.
	 */
	public void updateAnimation() {
		// Bonus mode with the player facing right and tilted: the skeleton is placed 40 times
		// sin(rotation) back and up and rotated directly. For example, 30 degrees gives 20 and 20.
		if (isInBonusMode && facingRight && rotation > 0) {
			float sin = Math.abs(GeometryUtils.sinDegrees(rotation));
			this.animation.data.skeleton.a(position.x - (40 * sin));
			this.animation.data.skeleton.b(position.y - (sin * 40));
			this.animation.data.skeleton.h().c(rotation);
			this.animation.data.updateFrame();
		} else {
			this.animation.update();
		}
		collider.update();
		// viewOffsetX is cleared every frame and is -100 only during the climb animations.
		viewOffsetX = 0;
		if (this.animation.state == AnimIds.HANG_ATTACK) {
			RectCollider bounds = collider.bounds;
			int extend = (facingRight ? 1 : -1) * 20;
			bounds.left += extend;
			bounds.right += extend;
		} else if (this.animation.state == AnimIds.PUNCH) {
			RectCollider bounds = collider.bounds;
			if (facingRight) {
				bounds.right += 45;
			} else {
				bounds.left -= 45;
			}
		} else if (this.animation.state == AnimIds.CLIMB ||
				this.animation.state == AnimIds.CLIMB_END) {
			viewOffsetX = -100;

		} else if (!isHanging) {
			// viewOffsetY is only cleared when none of the states above matched and the player is
			// not hanging.
			viewOffsetY = 0;
		}
	}

	/**
	 * Each timer is ticked only while its flag is on; a true result from update ends that phase.
	 */
	protected void updateTimers() {
		if (isJumpBuffered) {
			if (jumpBufferTimer.update()) isJumpBuffered = false;
		}
		if (isRecoilActive) {
			if (hurtTimer.update()) isRecoilActive = false;
		}
		// The grapple cooldown only counts down once the state machine has left its grapple state.
		if (isGrappling && !isGrappleActive()) {
			if (rollTimer.update()) {
				isGrappling = false;
				grappledObject = null;
			}
		}
		if (isStunned) {
			updateInput();
		}
	}


	/**
	 * Pushes the player out of terrain on one side. The probe uses the y from before this frame's
	 * gravity (y minus velocity.y) unless hanging, and is tried at the edge, then a third of the
	 * height up, then a third down. Death zones, frozen play and terrain flagged to be ignored
	 * skip the push.
	 */
	protected void adjustToWall(float dir) {
		float sx = position.x;
		float sy = position.y - velocity.y;
		if (isHanging) {
			sy = position.y;
		}
		float childX = sx + (collider.getWidth() / 2 * dir);
		float childY = sy;
		TerrainArea grid = GameplayView.map.findColliderAtFiltered(childX, childY, true);
		if (grid == null) {
			grid = GameplayView.map.findColliderAtFiltered(childX, childY - collider.getHeight() * 0.33f, true);
		}
		if (grid == null) {
			grid = GameplayView.map.findColliderAtFiltered(childX, childY + 0.33f * collider.getHeight(), true);
		}
		if (grid != null && !touchedDeathZone && !grid.ignoreTopAndSide && !isFrozen && !grid.ignorePlayer && !grid.deathCollider) {
			if (grid.secretArea) {
				hitHazard = true;
				grid.resolveSecretArea();
			} else if (!grid.mudSwap) {
				float[] activeColliders = grid.intersectionsAtY(grid.pivotY);
				float climbCheckY = GeometryUtils.nearestValue(activeColliders, position.x);
				// The edge is placed on the intersection nearest the player's x along the
				// terrain's pivot row. For example, a wall at 300 facing right with width 60 gives
				// x 270.
				position.x = climbCheckY - (collider.getWidth() / 2 * dir);
				isOnSlope = true;
				velocity.x = 0;
			}
		}

	}

	/**
	 * The slope is read from two points 10 units either side of the center and 25 above it. It
	 * counts only on the ground; in the air slopeAngle is 0.
	 */
	protected void updateAimAngle() {
		float lx = position.x - 10;
		float rx = position.x + 10;
		float sy = position.y - 25;
		float angle = findSlopeDelta(rx, lx, sy, rotation);
		slopeAngle = angle;
		if (!grounded)
			slopeAngle = 0;
	}

	/**
	 * Probes terrain at the feet. When falling or still, it also tries 30% of the width to the
	 * right, then to the left; for example, ±18 for width 60. Busy states and terrain flagged to
	 * be ignored return before any ground change.
	 */
	protected void checkGroundBelow() {
		float sx = position.x;
		float sy = position.y;
		sy += collider.getHeight() / 2;
		slopeOffset = 0;
		if (touchedDeathZone) return;
		TerrainArea grid = GameplayView.map.findColliderAt(sx, sy);
		if (velocity.y >= 0) {
			float xr = sx + (collider.getWidth() * (0.3f));
			float xl = sx - (collider.getWidth() * (0.3f));
			if (grid == null) {
				grid = GameplayView.map.findColliderAt(xr, sy);
			}
			if (grid == null) {
				grid = GameplayView.map.findColliderAt(xl, sy);
			}
		}
		if (grid != null) {
			if (grid.ignorePlayer || grid.secretArea || grid.bossCollider || isBusyState()) {
				return;
			}
			// A death collider kills once: touchedDeathZone blocks the next frames until a reset
			// clears it.
			if (grid.deathCollider) {
				if (!touchedDeathZone) {
					touchedDeathZone = true;
					if (stateMachine != null) {
						stateMachine.die();
					}
				}
			} else {
				handleTerrainContact(grid);
			}
		} else if (!isHanging) {
			gravityScale = 1;
			moveMultiplier = 1;
			if (hitWall) {

			}
		}
		if (isHanging) {
			// While hanging, both scales ease toward 0.3 each frame instead of jumping there.
			gravityScale = GeometryUtils.lerp(gravityScale, 0.3f, 0.1f);
			moveMultiplier = GeometryUtils.lerp(moveMultiplier, 0.3f, 0.1f);
			if (grounded) {
				attachToGround(grid, sy);
				velocity.y = 0;
			}
		} else if (!hitWall) {
			// Ground found by this probe, not by a collision handler, snaps the feet using a probe
			// a third of the height lower and leaves a downward speed of 5. A gravity-locked state
			// keeps its own gravityScale.
			if (!hasCollided && grounded) {
				if (stateMachine != null) {
					if (!stateMachine.isGravityLocked()) {
						gravityScale = 1;
					}
				}
				moveMultiplier = 1;
				attachToGround(grid, position.y + (collider.getHeight() / 3));
				velocity.y = 5f;
			}
			if (grid != null && grid.properties != null) {
				grid.properties.pushPlayer();

			}
		}
	}

	/**
	 * intersectionAnglesAtX gives pairs of (y, angle), hence the index + 1 read. A surface steeper
	 * than 70 degrees either way is not ground, and grounded is cleared.
	 */
	protected void attachToGround(TerrainArea grid, float sy) {
		float[] activeColliders = grid.intersectionAnglesAtX(grid.pivotX);
		int index = findNearestIndex(activeColliders, sy);
		float targetY = activeColliders[index];
		float currentAngle = activeColliders[index + 1];
		if (Math.abs(currentAngle) > 70) {
			grounded = false;
			return;
		}
		currentGround = grid;
		grid.active = true;
		position.y = targetY - collider.getHeight() / 2;
		landingY = targetY;
		landingX = position.x;
		// Carries the terrain's last vertical movement so the player can follow a moving floor.
		slopeOffset = grid.lastDy;
		resetIdleCounter();
	}

	/**
	 * Scans only the even indices of a (y, angle) array and returns the index of the y closest to
	 * targetY, keeping the earlier one on ties. For example, [100, 10, 140, -5] with target 130
	 * returns 2. The array must hold at least one element, or array[0] throws.
	 */
	public static int findNearestIndex(float[] array, float targetY) {
		int nearestIndex = 0;
		float minDiff = Math.abs(targetY - array[0]);
		for (int i = 2; i < array.length; i += 2) {
			float diff = Math.abs(targetY - array[i]);
			if (diff < minDiff) {
				minDiff = diff;
				nearestIndex = i;
			}
		}
		return nearestIndex;
	}

	/**
	 * Precedence is mud, then secret, then slide, then ice, then plain ground. Hurting terrain is
	 * only checked on plain ground while not rising. Setting isFrozen first stops it hitting again
	 * each frame until the hit or its stun ends.
	 */
	protected void handleTerrainContact(TerrainArea grid) {
		if (grid.mudSwap) {
			hitWall = true;
		} else if (grid.secretArea) {
			hitHazard = true;
		} else if (grid.slideSpeed != 0) {
			hitSpring = true;
			slideSpeedX = grid.slideSpeed;
			slideSpeedY = grid.climbSpeed;
			// Slide and ice surfaces only count as ground while not rising.
			if (velocity.y >= 0) grounded = true;
		} else if (grid.iceSlipSpeed != 0) {
			hitSideSpring = true;
			pushForce = grid.iceSlipSpeed;
			if (velocity.y >= 0) grounded = true;
		} else if (velocity.y >= 0) {
			grounded = true;
			if (grid.hurtCollider && !isHurt && !isFrozen) {
				isFrozen = true;
				startHitAction(null);
				// Kept only when the hit was taken; resetAttackState clears it when the stun ends.
				isFrozen = isHurt;
			}
		}
	}

	/**
	 * Example with gravityScale 1: velocity.y 2 becomes 2.5 and the player moves 2.5, up to
	 * maxFallSpeed. With gravityScale 0.3 the speed gains 0.15 and only 0.3 of it is applied.
	 */
	protected void applyGravity() {
		if (isPaused) {
			return;
		}
		velocity.y += 0.5f * gravityScale;
		if (velocity.y > maxFallSpeed) velocity.y = maxFallSpeed;
		float dy = velocity.y * gravityScale;
		position.y += dy;
	}

	protected void resolveCeiling() {
		// Falling skips the ceiling check unless the player is on a mud-swap surface or hanging.
		if (velocity.y > 0 && !hitWall && !isHanging) return;
		if (!isHanging) {
			// Probes at the head minus velocity.y. On a hit the head is placed on the nearest
			// intersection on that column and vertical motion stops. A mud-swap ceiling instead
			// sends the state machine to die.
			float futureY = position.y - collider.getHeight() / 2 - velocity.y;
			TerrainArea grid = GameplayView.map.findColliderAt(position.x, futureY);
			if (grid == null || grid.ignoreTopAndSide || grid.bossCollider || grid.ignorePlayer || grid.deathCollider) {
				return;
			}
			if (grid.secretArea) {
				hitHazard = true;
			} else {
				if (grid.mudSwap) {
					releaseGrip();
				} else {
					float[] activeColliders = grid.intersectionsAtX(position.x);
					float climbCheckY = GeometryUtils.nearestValue(activeColliders, futureY);
					position.y = climbCheckY + collider.getHeight() / 2;
					velocity.y = 0;
				}
			}
		} else {
			// While hanging the probe adds velocity.y instead, and the same snap applies.
			float futureY = position.y - collider.getHeight() / 2 + velocity.y;
			TerrainArea grid = GameplayView.map.findColliderAt(position.x, futureY);
			if (grid == null || grid.ignoreTopAndSide || grid.bossCollider || grid.ignorePlayer || grid.deathCollider) {
				return;
			}
			if (grid.secretArea) {
				hitHazard = true;
			} else {
				if (grid.mudSwap) {
					releaseGrip();
				} else {
					float targetY = position.y - collider.getHeight() / 2 + velocity.y;
					float[] activeColliders = grid.intersectionsAtX(position.x);
					float bottomCheckY = GeometryUtils.nearestValue(activeColliders, targetY);
					position.y = bottomCheckY + collider.getHeight() / 2;
					velocity.y = 0;
				}
			}

		}
	}

	@Override
	public void draw(PolygonSpriteBatch polyBatch, Vector3 camera) {
		renderSprites(polyBatch, camera);
		drawChildren(polyBatch, camera);
	}

	@Override
	public Bone getBone() {
		return headBone;
	}

	/**
	 * When the player is outside the camera, only the edge indicator is drawn, unless entering or
	 * leaving a level or the state hides it. When inside, the skeleton is skipped on blinking
	 * frames, and debug builds also list the state, animation and position.
	 */
	public void renderSprites(PolygonSpriteBatch polyBatch, Vector3 camera) {
		CameraManager.applyRect(tempRect);
		if (!isInsideView(tempRect)) {
			boolean hideIndicator = isInSpecialAnim() || (stateMachine != null && stateMachine.hidesIndicator());
			if (!hideIndicator) drawRope(polyBatch, camera);
		} else {
			if (!isBlinking) {
				SpineAnimation.render(polyBatch, animation.data.skeleton, camera);
			}
			collider.draw(polyBatch, camera);
			if (Logger.debugEnabled) {
				if (stateMachine != null)
					StatsDebugView.addValue("state: ", stateMachine.currentState.getClass().getSimpleName());
				StatsDebugView.addValue("anim: ", RandomUtil.animationName(animation.state));

				StatsDebugView.addValue("Px: ", position.x);
				StatsDebugView.addValue("Py: ", position.y);
				StatsDebugView.addValue("isOnDC: ", touchedDeathZone);
			}
		}
	}
	public boolean isDead() {
		return health <= 0;
	}

	/** The map dropped the player off its grid: it dies as in a death zone. */
	public void onOutOfBounds() {
		releaseGrip();
	}

	public boolean isInSpecialAnim(){
		return animation.state == AnimIds.ENTER_LEVEL || animation.state == AnimIds.EXIT_LEVEL;
	}
	@Override
	public void drawOverlay(PolygonSpriteBatch polyBatch) {
	}
	/**
	 * Runs only while stunned. Each stunTimer expiry flips visibility, and the jumpTimer expiry
	 * ends the stun.
	 */
	private void updateInput() {
		if (stunTimer.update()) {
			isBlinking = !isBlinking;
		}
		if (jumpTimer.update()) {
			resetAttackState();
		}
	}

	/**
	 * Ends the stun, the hurt flag and the terrain freeze together, so terrain can hurt again.
	 */
	public void resetAttackState() {
		isStunned = false;
		isHurt = false;
		isFrozen = false;
		stunTimer.stop();
		jumpTimer.stop();
		isBlinking = false;

	}

	@Override
	public void deallocate() {
		if (animation != null && animation.data != null) {
			animation.data.dispose();
		}
		PlayerState.player = null;
		instance = null;
	}

	/**
	 * Refused when health is gone, while already hurt or stunned, during movementState 1, 2 or 3,
	 * or for an object with activationType 0. A null object, as used by hurt terrain, passes. The
	 * state machine hears of the hit first; then the stun starts and the object is told it hit the
	 * player.
	 */
	public void startHitAction(GameObject obj) {
		if (health > 0 && movementState != 1 && movementState != 3 && movementState != 2 && !isHurt && (obj == null || obj.activationType != 0) && !isStunned) {
			if (stateMachine != null) {
				stateMachine.onContact(obj);
			}
			isHurt = true;
			beginStun();
			if (obj != null) obj.onPlayerHit();
		}
	}

	/**
	 * Stun lasts jumpTimer's 2.0 and blinks on stunTimer's 0.1 (see initTimers).
	 */
	public void beginStun() {
		isStunned = true;
		jumpTimer.start();
		stunTimer.start();
	}

	/**
	 * Jump press handling. From the ground the first press makes idleFrames 1, and one air press
	 * makes it 2. Further presses are refused unless isInvulnerable is set, and in challenge mode
	 * they trigger the special move instead. A grounded press waits out the landing animations,
	 * and an airborne one waits out recoil. On a wall or while hanging a press always jumps.
	 */
	public void onHoldInput() {
		if (active) {
			if (!isPaused) {
				if (!isBusyState() && !ActivationTrigger.triggeredAny) {
					if (!hitWall && !isHanging) {
						if (idleFrames >= 2 && !isInvulnerable) {
							if (isChallengeMode) {
								triggerSpecial();
							}
							return;
						}
						if ((!grounded || !isInLandingAnim()) && (grounded || !isRecoilActive)) {
							idleFrames++;
							setActive(false);
						}
					} else {
						idleFrames++;
						setActive(false);
					}
				}
			}
		}
	}

	private void triggerSpecial() {
		if (stateMachine != null) {
			stateMachine.performSpecial();
		}
	}

	/**
	 * Despite taking a flag, it only forwards a jump to the state machine; without one, as in
	 * tutorial and bonus mode, nothing happens.
	 */
	public void setActive(boolean active) {
		if (stateMachine != null) {
			stateMachine.jump(active);
		}
	}

	/**
	 * Both paths need the state machine, so without one this also does nothing.
	 */
	public void setActiveWithEffect(boolean flag, boolean jump) {
		if (stateMachine != null) {
			stateMachine.jump(flag, jump);
		} else {
			setActive(flag);
		}
	}

	public void onReleaseInput() {
		if (stateMachine != null) {
			stateMachine.release();
		}
	}

	public void startRecovery() {
		jumpBufferTimer.start();
		isJumpBuffered = true;
	}

	/**
	 * Remembers the cannon so handleCollectible will not re-engage it until rollTimer runs out
	 * after the grapple.
	 */
	public void startGrapple(CoconutCannon bp) {
		rollTimer.start();
		isGrappling = true;
		grappledObject = bp;
	}

	public void initPlayer() {
		activeObjects = new ObjectList<GameObject>();
		// Tutorial and bonus mode get no state machine, so every method that forwards to it does
		// nothing there.
		if(!isInTutorial && !isInBonusMode) {
			stateMachine = new PlayerStateManager(this);
		}
		active = true;
		initTimers();
		grappledObject = null;
	}


	protected void initTimers() {
		isStunned = false;
		jumpTimer = new FrameTimer(2.0f);
		stunTimer = new FrameTimer(0.1f);
		jumpBufferTimer = new FrameTimer(1f/6);
		rollTimer = new FrameTimer(1f/2);
		hurtTimer = new FrameTimer(0.1f);
	}


	/**
	 * Before a map exists, only the coordinates change. Afterwards, bounds are refreshed and the
	 * player is put back into the spatial grid at the new spot.
	 */
	public void setPosition(float xVal, float yVal) {
		position.x = xVal;
		position.y = yVal;
		if (GameplayView.map != null) {
			updateBounds();
			GameplayView.map.spatialGrid.insertDynamicObject(this);
		}
	}

	/**
	 * activeObjects starts empty again, so nothing touched before the respawn is still in it.
	 * Health refills fully outside an active level, and is set to startLives inside one.
	 */
	@Override
	public void reset() {
		isAutoMoving = false;
		HudController.disableSkip();
		ActivationTrigger.triggeredAny = false;
		isDisabled = false;
		// Makes this object the one getInstance returns, even if another had been built.
		instance = this;
		isFrozen = false;
		activeObjects = new ObjectList<GameObject>();
		isPaused = false;
		movementState = 0;
		facingDirection = 1;
		gravityScale = 1;
		moveMultiplier = 1;
		resetIdleCounter();

		if (!isInTutorial && !isInBonusMode) {
			stateMachine.enterIdleState();
		}
		PlayerStateManager.ignoreInput = false;
		PlayerStateManager.busy = false;
		if (!LevelManager.levelActive) {
			resetLives();
		} else {
			health = startLives;
		}
		isStunned = false;
		isHurt = false;
		isBlinking = false;
		GenieEnemy.genieRunning = false;
		touchedDeathZone = false;
		SceneManager.unlockInput();
		GroundState.target = null;
	}

	/**
	 * savedLives is written by onEnterTimedNode and restored by onEnterOwnNode. hasSavedState and
	 * savedLevelLives are only set in bonus or tutorial mode, and they decide which transition
	 * onEnterOwnNode queues.
	 */
	private static int savedLives = 0;
	private static boolean hasSavedState = false;
	private static int savedLevelLives = 0;

	/**
	 * Restores health from savedLives and clears the hurt, stun and death-zone state. If a bonus
	 * or tutorial save exists, it queues transition 2 when hanging, or transition 1 with the saved
	 * health otherwise. The save is cleared, so that happens once.
	 */
	public void onEnterOwnNode() {
		touchedDeathZone = false;
		isFrozen = false;
		if(activeObjects != null)activeObjects.clear();
		resetIdleCounter();
		if (!isInTutorial && !isInBonusMode) {
			stateMachine.enterIdleState();
		}
		isStunned = false;
		isHurt = false;
		isBlinking = false;
		health = savedLives;
		isDisabled = false;
		SceneManager.resetFlags();
		SceneManager.unlockInput();
		isDisabled = false;
		touchedDeathZone = false;
		isPaused = false;
		if (hasSavedState) {
			if (isHanging) {
				GameplayView.queueTransition(2);
			} else {
				GameplayView.queueTransitionAt(1, savedLevelLives);
			}
			hasSavedState = false;
		}
	}

	/**
	 * For example, health 2 with AnimIds.playerHp 5 stores 2 and sets health to 5; onEnterOwnNode
	 * later puts 2 back.
	 */
	public void onEnterTimedNode() {
		savedLives = health;
		hasSavedState = isInBonusMode || isInTutorial;
		if (hasSavedState) {
			savedLevelLives = health;
			GameplayView.queueTransition(4);
		}
		health = AnimIds.playerHp;
	}

	//To Make sure we always have single instance of Player
	protected static Player instance = null;

	/**
	 * Builds the player on first use, or after deallocate or clearSingleton has cleared the
	 * instance.
	 */
	public static Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	/**
	 * MoveState.target must be set. A type 309 target places the player at the cannon tip;
	 * otherwise it goes to the current path vertex. The path then restarts from that vertex toward
	 * the next one in its direction, and velocity points at it.
	 */
	public void resetToCheckpoint() {
		if (MoveState.target.typeId == 309) {
			position = ((CoconutCannon) MoveState.target).getTipPosition();
		} else {
			position.x = path.vertices[path.currentIndex][0];
			position.y = path.vertices[path.currentIndex][1];
		}
		path.startIndex = path.currentIndex;
		path.targetIndex = path.currentIndex + path.direction;
		velocity = GeometryUtils.normalizedDirection(position, new Vector3(path.vertices[path.targetIndex][0], path.vertices[path.targetIndex][1]));
	}

	public boolean hasActiveState() {
		return stateMachine != null && stateMachine.hasActiveState();
	}

	public boolean isBusyState() {
		return stateMachine != null && stateMachine.isBusy();
	}

	public boolean isBlockedState() {
		return stateMachine != null && stateMachine.isBlocked();
	}

	public boolean isDizzy() {
		return stateMachine != null && stateMachine.isDizzy();
	}

	public boolean isGrappleActive() {
		return stateMachine != null && stateMachine.isGrappling();
	}

	/**
	 * True during JUMP_START, JUMP, DOUBLE_JUMP, FALL or CLIMB. onHoldInput blocks grounded
	 * presses while one of these plays.
	 */
	public boolean isInLandingAnim() {
		int state = animation.state;
		return state == AnimIds.JUMP_START || isInSpecialAnim2() ||
				state == AnimIds.FALL || state == AnimIds.CLIMB;
	}

	public boolean isInSpecialAnim2() {
		int state = animation.state;
		return state == AnimIds.JUMP || state == AnimIds.DOUBLE_JUMP;
	}

	/**
	 * The player updates every frame wherever the camera is.
	 */
	@Override
	public boolean isInUpdateRange(Rectangle cameraRect) {
		return true;
	}

	public boolean isInsideView(Rectangle tempRect) {
		return super.isInPaintRange(tempRect);
	}

	/**
	 * Always drawn: renderSprites uses the base class test through isInsideView to choose between
	 * the skeleton and the edge indicator.
	 */
	@Override
	public boolean isInPaintRange(Rectangle tempRect) {
		return true;
	}

	/**
	 * When the camera has a kill limit (anything but -999) and the player is out of view, the
	 * first frame starts a timer of limit / 1000, for example 3.0 for 3000. Later frames tick it,
	 * and expiry sends the state machine to die. Coming back into view discards the timer, so the
	 * count starts over on the next exit.
	 */
	public void updateBlinkTimer() {
		CameraManager.applyRect(tempRect);
		if (CameraManager.getCurrentKillLimit() != -999 && !isInsideView(tempRect)) {
			int limit = CameraManager.getCurrentKillLimit();
			if (ropeTimer == null) {
				ropeTimer = new FrameTimer(limit / 1000f);
				ropeTimer.start();
			} else {
				if (ropeTimer.update()) {
					ropeTimer.stop();
					releaseGrip();
				}
			}
		} else {
			if (ropeTimer != null) {
				ropeTimer = null;
			}
		}
	}

	public boolean isAirborneState() {
		return stateMachine != null && stateMachine.currentState.stateId == 907;
	}

	public void setFacingDirection(int direction) {
		Player.facingDirection = direction;
		facingRight = Player.facingDirection == 1;
	}

	public void notifyStateHit(GameObject obj) {
		if (stateMachine != null) {
			stateMachine.onHeadHit(obj);
		}
	}

	/**
	 * Sends the state machine to die. Mud ceilings, onOutOfBounds and the off-screen countdown all
	 * end up here.
	 */
	public void releaseGrip() {
		if (stateMachine != null) {
			stateMachine.die();
		}
	}

	public void notifyStateRelease(GameObject obj) {
		stateMachine.onRelease(obj);
	}

	public boolean isSpecialState() {
		return stateMachine != null && stateMachine.currentState != null && stateMachine.currentState.stateId == 927;
	}

	/**
	 * With a tint set, it colors every skeleton slot except the leaf, belt, banana, skin and cap
	 * slots named here.
	 */
	public void applySkinColor() {
		if (tint != null) {
			hideSlotsExcept(new String[]{"__leaf", "__leaf2", "__leaf3", "__leaf4", "__belt", "banana", "skin", "cap2", "cap"});
		}
	}

	/**
	 * Starts slow motion and the given scene mode. Any active character is released with a
	 * vertical speed of -7 before being cleared.
	 */
	public void triggerAutoMove(int scrolling, Entity e) {
		Logger.log("AUTO MOVE ACTIVATED BY: " + e);
		isAutoMoving = true;
		GameplayView.playSlowMotion();
		SceneManager.startMode(scrolling);

		if (PlayerState.activeCharacter != null) {
			PlayerState.activeCharacter.isStopped = false;
			PlayerState.activeCharacter.velocity.y = -7;
		}
		PlayerState.clearActive();
	}

	// Applies the object's color to every skeleton slot whose name is not in the given list
	public void hideSlotsExcept(String[] slotsToShow) {
		Array<Slot> slots = animation.data.skeleton.i();
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.a(i);
			String currentSlotName = slot.a().a();
			boolean shouldShow = false;

			// Check if current slot name matches any of the passed strings
			for (int j = 0; j < slotsToShow.length; j++) {
				if (currentSlotName.equals(slotsToShow[j])) {
					shouldShow = true;
					break;
				}
			}
			if (!shouldShow) {
				slot.d().a(tint);
			}
		}
	}

	/**
	 * A fuller reset than resetStaticState: phase becomes 6, facingDirection 1, maxFallSpeed 8,
	 * and both scales 1. DeathState's transition flag and the saved-state flag are cleared too,
	 * and the singleton is dropped last. It does not touch lives or activeObjects.
	 */
	public static void resetAllStaticFlags() {
		DeathState.transitioning = false;
		Player.isHurt					= false;
		Player.phase					= 6;
		Player.facingDirection			= 1;
		Player.facingRight				= false;
		Player.isHanging				= false;
		Player.hitWall					= false;
		Player.hitHazard				= false;
		Player.hasCollided				= false;
		Player.hitSpring				= false;
		Player.touchedDeathZone			= false;
		Player.isFrozen					= false;
		Player.hitSideSpring			= false;
		Player.isAutoMoving				= false;
		Player.isPaused					= false;
		Player.maxFallSpeed				= 8;
		Player.gravityScale				= 1;
		Player.moveMultiplier			= 1;
		Player.isStunned				= false;
		Player.isInTutorial				= false;
		Player.isInBonusMode			= false;
		Player.isChallengeMode			= false;
		Player.isDisabled				= false;
		Player.hasSavedState			= false;
		clearSingleton();
	}

	public static void clearSingleton() {
		instance = null;
		Player.isInBonusMode = false;
		Player.isInTutorial = false;
	}

	/**
	 * Raises the maximum health used by resetLives and onEnterTimedNode, and stores it as a string
	 * preference.
	 */
	public static void incrementPlayerHp() {
		AnimIds.playerHp++;
		Preferences.setValue("HP_PLAYER", "" + AnimIds.playerHp);
	}

	/**
	 * Logs the event, and any failure while building it is only logged. Then it buys a life when
	 * the fruit count covers (int)(priceMultiplier * (lifePrice / priceDivisor)). For example, a
	 * quotient of 50 with multiplier 1.5 costs 75. The screen position is snapped to an 800 by 480
	 * grid, so x 1750 reports 1600.0.
	 */
	public static void reportLevelClearAnalytics() {
		try {
			EventParams parameters = new EventParams();

			parameters.put("CurrentLevel ", LevelManager.getCurrentLevel());
			parameters.put("Lives", "" + lives);
			parameters.put("LaunchCount ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
			parameters.put("UnlockedLevels", Preferences.getValue("LatestUnlocked", "Unable To read LatestUnlocked"));
			parameters.put("Current Fruits", "" + PlayerInventory.getFruitCount());
			parameters.put("screenPosition", "(" + (float) ((int) (GameplayView.player.position.x / 800.0f) * 800) + " , " + (float) ((int) (GameplayView.player.position.y / 480.0f) * 480) + ")");
			parameters.put("PlayerPosition", "(" + GameplayView.player.position.x + " , " + GameplayView.player.position.y + ")");

			Analytics.logEvent("IngameAddPlayerLife", parameters, false);
		} catch (Exception e) {
			Logger.log("Error While Creating Analytics Level clear Event");
		}
		if (PlayerInventory.getFruitCount() >= (int) ((StoreCatalog.StoreItem.priceMultiplier * (AnimIds.lifePrice / AnimIds.priceDivisor)))) {
			Player.lives++;
			String message = "+1 Life";
			int messageLength = Assets.gameFont.getStringWidth(message);
			PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() - (int) ((AnimIds.lifePrice / AnimIds.priceDivisor) * StoreCatalog.StoreItem.priceMultiplier));
			PlayerInventory.saveFruitCount();
			if (GameplayView.currentScreen != null && GameplayView.currentScreen.screenId == 409) {
				RandomUtil.showMessage("1 Life", " 1 Life Added");
			} else {
				// Text centered on the player would start off the left edge when the screen x
				// minus half its width is 0 or less. It is then centered at half the width plus 5;
				// for example, a width of 120 puts it at 65.
				if (GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (messageLength / 2) <= 0) {
					GameplayView.map.particles.addText(message, 2000, new Vector3(messageLength / 2 + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 0, 255, 0, 0.75f);
				} else {
					GameplayView.map.particles.addText(message, 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 0, 255, 0, 0.75f);
				}
				message = "-" + (int) ((AnimIds.lifePrice / AnimIds.priceDivisor) * StoreCatalog.StoreItem.priceMultiplier) + " Fruits";
				GameplayView.map.particles.addText(message, 2000, new Vector3(96, 216), new Vector3(0, -1), 255, 0, 0, 0.75f);
			}

			SoundManager.playSound(AnimIds.SOUND_LIFE_BOUGHT.intValue());
		} else {
			String message = "Need " + AnimIds.lifePrice / AnimIds.priceDivisor + " Fruits To Buy";
			int messageLength = Assets.gameFont.getStringWidth(message);
			GameController.playInsufficientSound();
			// With a screen open, no floating text is shown for the shortfall. A dialog is offered
			// instead unless this is the first run.
			if (GameplayView.currentScreen == null && GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (messageLength / 2) <= 0) {
				GameplayView.map.particles.addText(message, 2000, new Vector3(messageLength / 2 + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 255, 255, 255, 0.75f);
			} else if (GameplayView.currentScreen == null) {
				GameplayView.map.particles.addText(message, 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 255, 255, 255, 0.75f);
			}

			GameplayView.analyticsSelectionPending = true;
			if (!GameController.firstRun) {
				if (GameplayView.currentScreen != null && GameplayView.currentScreen.screenId == 409) {
					GameplayView.showBuyLifeDialog();
				} else {
					GameplayView.showBuyFruitsDialog();
				}
			}
		}
	}

	/**
	 * Logs the event, then buys 10 ammo for the current weapon. Type -1 is first set to 0. Types 0
	 * and -1 use price index 0 (Stones), 2 uses index 1 (IceBalls), 3 uses index 2 (Boomerangs),
	 * and any other type keeps index 0 with an empty label.
	 */
	public static void reportWeaponAnalytics() {
		try {
			EventParams parameters = new EventParams();
			parameters.put("CurrentLevel ", LevelManager.getCurrentLevel());
			parameters.put("Lives", "" + lives);
			parameters.put("LaunchCount ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
			parameters.put("UnlockedLevels", Preferences.getValue("LatestUnlocked", "Unable To read LatestUnlocked"));
			parameters.put("CurrentFruits", "" + PlayerInventory.getFruitCount());
			parameters.put("screenPosition", "(" + (float) ((int) (GameplayView.player.position.x / 800.0f) * 800) + " , " + (float) ((int) (GameplayView.player.position.y / 480.0f) * 480) + ")");
			parameters.put("PlayerPosition", "(" + (float) (int) GameplayView.player.position.x + " , " + (float) (int) GameplayView.player.position.y + ")");
			parameters.put("currentWeapon", PlayerInventory.getWeaponType() + " ");
			Analytics.logEvent("IngameAddWeapon", parameters, false);
		} catch (Exception e) {
			Logger.log("Error While Creating Analytics add weapon Event");
		}
		String message = "";
		int weaponType = 0;
		if (PlayerInventory.getWeaponType() == -1) {
			PlayerInventory.setWeaponType(0);
			message = "Stones";
		} else if (PlayerInventory.getWeaponType() == 0) {
			message = "Stones";
		} else if (PlayerInventory.getWeaponType() == 2) {
			weaponType = 1;
			message = "IceBalls";
		} else if (PlayerInventory.getWeaponType() == 3) {
			weaponType = 2;
			message = "Boomerangs";
		}
		if (PlayerInventory.getFruitCount() >= (int) (StoreCatalog.StoreItem.priceMultiplier * AnimIds.weaponPrices[weaponType] / AnimIds.priceDivisor)) {
			String messageLabel = "+10 " + message;
			int messageLength = Assets.gameFont.getStringWidth(messageLabel);
			ItemPickup.addWeaponAmmo(PlayerInventory.getWeaponType(), 10);
			PlayerInventory.setFruitCount(PlayerInventory.getFruitCount() - (int) ((StoreCatalog.StoreItem.priceMultiplier * (AnimIds.weaponPrices[weaponType] / AnimIds.priceDivisor))));
			PlayerInventory.saveFruitCount();
			if (GameplayView.currentScreen != null && GameplayView.currentScreen.screenId == 409) {
				RandomUtil.showMessage("Stones ", "10 " + message + " Added");
			} else {
				if (GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (messageLength / 2) <= 0) {
					GameplayView.map.particles.addText(messageLabel, 2000, new Vector3(messageLength / 2 + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 0, 255, 0, 0.75f);
				} else {
					GameplayView.map.particles.addText(messageLabel, 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 0, 255, 0, 0.75f);
				}
				messageLabel = "-" + (int) ((StoreCatalog.StoreItem.priceMultiplier * (AnimIds.weaponPrices[weaponType] / AnimIds.priceDivisor))) + " Fruits";
				GameplayView.map.particles.addText(messageLabel, 2000, new Vector3(96, 216), new Vector3(0, -1), 255, 0, 0, 0.75f);
			}
		} else {
			String messageLabel = "Need " + AnimIds.weaponPrices[weaponType] / AnimIds.priceDivisor + " Fruits to Buy";
			int messageLength = Assets.gameFont.getStringWidth(messageLabel);
			if (GameplayView.currentScreen == null && GeometryUtils.worldToScreenX(GameplayView.player.position.x) - (messageLength / 2) <= 0) {
				GameplayView.map.particles.addText(messageLabel, 2000, new Vector3(messageLength / 2 + 5, GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 255, 255, 255, 0.75f);
			} else if (GameplayView.currentScreen == null) {
				GameplayView.map.particles.addText(messageLabel, 2000, new Vector3(GeometryUtils.worldToScreenX(GameplayView.player.position.x), GeometryUtils.worldToScreenY(GameplayView.player.position.y)), new Vector3(0, -1), 255, 255, 255, 0.75f);
			}
			GameController.playInsufficientSound();
			GameplayView.analyticsSelectionPending = true;
			if (!GameController.firstRun) {
				if (GameplayView.currentScreen != null && GameplayView.currentScreen.screenId == 409) {
					GameplayView.showBuyStonesDialog();
				} else {
					GameplayView.showBuyFruitsDialog();
				}
			}
		}
	}

	/**
	 * Returns the main slot and two rope slot names for a glide type; the second and third are
	 * always the same. A null type throws NullPointerException at the switch.
	 */
	public static String[] getGlideSlotNames(GlideType type) {
		String[] slots = new String[3];
		switch (type) {
			default:
			case LEAF:
				slots[0] = "_glideleaf";
				slots[1] = "__climber";
				slots[2] = "__climber";
				break;
			case BALLOON:
				slots[0] = "balloon";
				slots[1] = "balloonRope";
				slots[2] = "balloonRope";
				break;
			case CARPET:
				slots[0] = "carpet";
				slots[1] = "carpetRope";
				slots[2] = "carpetRope";
				break;
			case INNERWEAR:
				slots[0] = "inerWear";
				slots[1] = "innerWearRope";
				slots[2] = "innerWearRope";
				break;
			case SANTAHAT:
				slots[0] = "santaHat";
				slots[1] = "santaRope";
				slots[2] = "santaRope";
				break;
			case RAINBOW:
				slots[0] = "Rainbow";
				slots[1] = "gliderRope";
				slots[2] = "gliderRope";
				break;
		}
		return slots;
	}

	public enum GlideType {
		LEAF,
		BALLOON,
		CARPET,
		INNERWEAR,
		SANTAHAT,
		RAINBOW;
	}

	public enum SkinType {
		CLASSIC,
		MUMMY,
		WARRIOR,
		YELLOW,
		SANTA,
		FACEBOOK,
		ZOMBIE,
		PIRATE;
	}

	public float getLastFrameX() {
		return lastFrameX;
	}

	/**
	 * True only in challenge mode with a glide available and exactly two jump presses used.
	 */
	public boolean canAutoMove() {
		return isChallengeMode && GlideContainer.hasGlide() && idleFrames == 2;
	}

	/**
	 * Cheat mode refills to 100; otherwise health goes to the stored AnimIds.playerHp.
	 */
	public void resetLives() {
		if (isCheatMode) {
			health = 100;
		} else {
			health = AnimIds.playerHp;
		}
	}
}
