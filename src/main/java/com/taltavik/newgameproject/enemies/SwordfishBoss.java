/*
 * Runs a Spine-animated boss enemy as a mode state machine. Each frame, update() runs the current
 * mode's handler through updateMode, then refreshes the boss health bar, hit flash, skeleton flip,
 * animation, head bone and collider. Mode changes go through enterMode and exitMode, and many are
 * triggered from onAnimationComplete when a one-shot clip ends. When the idle timer expires,
 * runActionQueue draws the next action from a ShuffleBag: a spawn of bullets, a run of up to four
 * body dashes across the camera edges, or a suck that drags the player and spawned EyesEnemy
 * victims toward the mouth. Death runs HURT, then DIE, then a BABY mode that ends by releasing the
 * player.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector2;
import com.taltavik.core.Vector3;
import com.taltavik.debug.Logger;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.Effect;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ShuffleBag;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.hud.BossHealthBar;
import com.taltavik.newgameproject.hud.HUD;
import com.taltavik.newgameproject.playerstate.Player;

public class SwordfishBoss extends Enemy {

    /**
     * Shared destination for the idle drift, the dash legs and the baby approach; isNearTarget
     * measures against it.
     */
    private Vector3 targetPos;
    //Spine Bones
    private Bone headBone;
    private Bone[] tailBones;
    private Bone mouthBone;
    /**
     * False until the first update, which uses it to enter IDLE once.
     */
    private boolean initialized;
    /**
     * Idle drift speed: reset to 1 by setIdleTargetY and eased toward 2 while moving.
     */
    private float approachSpeed = 1;
    private Vector3 deathEffectPos;
    /**
     * Mode whose update handler runs each frame; the start methods set it, not enterMode.
     */
    private BossMode currentMode;
    /**
     * Bag of actions drawn after each idle; it starts with two modes and is swapped once for a bag
     * that adds SUCK.
     */
    private ShuffleBag<BossMode> actionQueue;
    private boolean minionsSpawned;
    /**
     * +1 or -1; the skeleton is flipped when it is -1, and sucking targets the side it points to.
     */
    private int facing = 1;
    private HitFlash skinDeformer;
    private FrameTimer stunTimer;
    private Vector2 suckCenter; //position used for sucking enemies - pos of the fish mouth
    private Vector2 suckTarget;
    private FrameTimer attackTimer;
    private ObjectList<EyesEnemy> suckedVictims;

    private Effect projectile;

    private int attackSide = -1; //side of the camera to attack from, -1 when none is chosen
    /**
     * Dashes made in the current attack run; the run ends after the fourth.
     */
    private int attackCount = 0;
    private FrameTimer idleTimer;
    /**
     * Stun animation time saved when the boss is hit while stunned, or -1 when none is saved;
     * startStun resumes from it instead of restarting stunTimer.
     */
    private float savedStunTime = -1;
    /**
     * Static so resetConstants can restore them; they set how far the head bone swings toward the
     * player.
     */
    private static float wingSpanX = 15;
    private static float wingSpanY = 10;
    private static float boneOffsetX = 12;
    private static float boneOffsetY = -10;

    /**
     * Drives the BABY mode: the player is released when it fires, and the effect shows after half
     * its duration.
     */
    private FrameTimer babyTimer = new FrameTimer(1);
    private boolean babyEffectShown; // to check if the baby effect is shown
    Rectangle bounds = new Rectangle();

    /**
     * Reused each frame to test whether the boss has come into view.
     */
    private Rectangle cameraBounds = new Rectangle();
    /**
     * Spawn data kept so reset can rebuild the same boss through initState.
     */
    private float spawnX;
    private float spawnY;
    private Dictionary<String, String> spawnParams;

    public SwordfishBoss(float x, float y, Dictionary<String, String> spawnParams) {
        super(50, 1, AnimIds.SWORDFISH_DIE, AnimIds.SWORDFISH_HURT, AnimIds.SWORDFISH_HURT);
        this.spawnX = x;
        this.spawnY = y;
        this.spawnParams = spawnParams;
        initState(x, y, spawnParams);
    }

    /**
     * Rebuilds all per-fight state. setupSpine must run before the SkeletonCollider is built,
     * because the collider reads the skeleton that setupSpine creates.
     */
    private void initState(float x, float y, Dictionary<String, String> spawnParams) {
        clearState();
        typeId = 400;
        health = 50;
        // In an active level, health grows by 20 for every 6 levels, using integer division:
        // levelCounter 13 gives 13/6 = 2, so health is 90.
        if(LevelManager.levelActive){
            health = 50+(LevelManager.levelCounter/6)*20;
            maxHealth=health;
        }
        this.spawnParams = spawnParams;
        attackSide = -1;
        active = true;
        canBeHit = true;
        velocity = new Vector3();

        position = new Vector3(x, y);
        targetPos = new Vector3();

        skinDeformer = new HitFlash();
        suckCenter = new Vector2();
        suckTarget = new Vector2();
        SoundManager.loadSharkBossSounds();
        setupSpine();
        attackTimer = new FrameTimer(5f);
        suckedVictims = new ObjectList<EyesEnemy>();
        setupSpawnQueue();
        instance = this;
        collider = new SkeletonCollider(animation.data.skeleton);
        stunTimer = new FrameTimer(8f);
        idleTimer = new FrameTimer(5f);
        babyEffectShown=false;
    }

    /**
     * Nulls the per-fight objects and sets mode EMPTY. After a reset, initialized is still true,
     * so the EMPTY fallback in update is what restarts IDLE.
     */
    private void clearState() {
        actionQueue = null;
        currentMode = BossMode.EMPTY;
        minionsSpawned = false;
        suckCenter = null;
        suckTarget = null;
        attackTimer = null;
        suckedVictims = null;
    }

    private void setupSpawnQueue() {
        minionsSpawned = false;
        // The first bag has no SUCK; runActionQueue swaps in the three-mode bag once
        // minionsSpawned is false and the bag reports size 2.
        actionQueue = new ShuffleBag<BossMode>( new BossMode[]{BossMode.SPAWN_SWORDFISH, BossMode.START_BODY_ATTACK});
    }

    private void setupSuckQueue() {
        actionQueue = new ShuffleBag<BossMode>( new BossMode[]{BossMode.SPAWN_SWORDFISH, BossMode.SUCK, BossMode.START_BODY_ATTACK});
    }

    private void setupSpine() {
        // The skeleton and its bones are fetched here and cached in fields used by the drawing,
        // spawning and suction code.
        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.swordfishBossAtlas, Assets.swordfishBossSkeleton));
        animation.setState(AnimIds.SWORDFISH_IDLE, true, -1);
        headBone = animation.data.skeleton.a("bone18");
        tailBones = animation.data.skeleton.a(new String[]{"bone25", "bone26", "bone27"});
        mouthBone = animation.data.skeleton.a("bone25");
    }

    public enum BossMode {
        EMPTY,
        STUNNED,
        HURT,
        DIE,
        SPAWN_SWORDFISH,
        SUCK,
        START_BODY_ATTACK,
        BODY_ATTACK,
        IDLE,
        BABY
    }

    @Override
    public void onAnimationComplete(int animId) {

        if (animId == AnimIds.SWORDFISH_HURT) { //hurt anim over
            if (currentMode == BossMode.DIE) {
                //start death anim
                animation.setState(AnimIds.SWORDFISH_DIE, false, 1);
                MusicManager.stopMusic();
            } else {
                // Not dying: endHurt picks DIE or STUNNED from the current health.
                endHurt();
            }
        } else if (animId == AnimIds.SWORDFISH_SUCK_START) {//suck start complete
            // The suction effect spawns at the mouth, at angle 0 when facing right and 180
            // otherwise, and is kept so endSuck and reset can remove it.
            projectile=Effect.createAtScaled(Effect.sfxSharkSucking, position.x+mouthBone.n(), position.y+mouthBone.o(),
                    -1,this, false, facing==1? 0 : 180, 5f);
            animation.setState(AnimIds.SWORDFISH_SUCK, false,-1 );
            SoundManager.playSound(AnimIds.SOUND_SWORDFISH_SUCK);
            // Starts the countdown after which updateSuck spawns the victims.
            attackTimer.start();

        } else if (animId == AnimIds.SWORDFISH_ATTACK_CHARGE) { //body attack charge over
            animation.setState(AnimIds.SWORDFISH_ATTACK_MOVE, false, -1);
        } else if (animId == AnimIds.SWORDFISH_SPAWN) { //Spawn over
            //start idle
            enterMode(BossMode.IDLE);
        } else if (animId == AnimIds.SWORDFISH_STUN_START) {
            animation.setState(AnimIds.SWORDFISH_STUNNED, true, -1);
        }else if (animId == AnimIds.SWORDFISH_STUN_END) {
            //exit stunned
            stopStun();
        } else {
            if (animation.state == AnimIds.SWORDFISH_DIE) //death anim end
                exitMode(BossMode.DIE); //exit die mode
        }

        // The baby clip is set to loop again each time a clip completes while it is showing.
        if(animation.state == AnimIds.SWORDFISH_BABY){ //keep the baby loop playing
            animation.setState(AnimIds.SWORDFISH_BABY,true,-1);
        }
    }

    @Override
    public void onAnimationEvent(int trackIndex, float time, String eventName) {
        // During the spawn clip, every event fires one bullet from each tail bone, three per
        // event.
        if (animation.state == AnimIds.SWORDFISH_SPAWN) {
            SoundManager.playSound(AnimIds.SOUND_SWORDFISH_SPAWN);
            for (int i = 0; i < tailBones.length; i++) {
                spawnMinionAt(tailBones[i]);
            }
        } else if (animation.state == AnimIds.SWORDFISH_ATTACK_CHARGE) {
            // Track 100 only plays the dash sound; any other charge event aims the dash at the far
            // side of the camera and sets dash velocity 15.
            if(trackIndex == 100){
                SoundManager.playSound(AnimIds.SOUND_SWORDFISH_DASH);
            }else {
                setMoveTarget();
                Logger.log("--event move_start mode: --" + currentMode);
                Logger.log("setTargetPositionForBodyAttackCharge: " + targetPos);
                if (attackSide == 3) {
                } else if (attackSide == 4) {
                }
                moveTowards(targetPos, 15);
            }
        } else if (animation.state == AnimIds.SWORDFISH_ATTACK_MOVE) {
            SoundManager.playSound(AnimIds.SOUND_SWORDFISH_DASH);
        } else if(animation.state == AnimIds.SWORDFISH_DIE){
            if (trackIndex == 55) { //on explode effect
                SoundManager.playSound(AnimIds.SOUND_SWORDFISH_EXPLODE);
            }
        }
    }

    /**
     * The bullet starts at the bone's reading plus the boss position and is aimed by the bone's
     * g() value plus the boss rotation. It is added to both map lists so it is updated and drawn.
     */
    private void spawnMinionAt(Bone bone) {
        float x = bone.n() + position.x;
        float y = bone.o() + position.y;
        EnemyBullet enemy = new EnemyBullet(x, y, bone.g() + rotation, facing);
        GameplayView.map.allEntities.add(enemy);
        GameplayView.map.actors.add(enemy);
        ObjectManager.register(enemy, this, -1);
    }

    /**
     * Mode logic runs before animation.update so that clips set this frame start at once. The
     * collider is updated last so it follows the final pose.
     */
    @Override
    public void update() {
        if (!initialized) {
            initialized = true;
            enterMode(BossMode.IDLE);
        }

        //fallback condition
        if (currentMode == BossMode.EMPTY) {
            enterMode(BossMode.IDLE);
        }

        updateMode(currentMode);

        updateCameraZoom();

        skinDeformer.update();
        animation.data.skeleton.a((facing == -1) ? true : false);
        animation.update();
        if (currentMode != BossMode.STUNNED)
            updateBoneOffsets();
        collider.update();
    }

    private void updateCameraZoom() {
        // The health bar is created on the first frame the boss overlaps the camera rectangle.
        // After that, only its scale is updated: health 45 of 90 gives 0.5.
        if (HUD.boss == null) {
            CameraManager.applyRect(cameraBounds);
            if (collidesWith(cameraBounds)) {
                HUD.boss =  new BossHealthBar();
            }
        }
        else {
            HUD.boss.setScale((float) health / maxHealth);
        }
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public void draw(PolygonSpriteBatch pbatch, Vector3 cameraPosition) {
        // The hit flash is applied to the animation data after the skeleton has been drawn.
        SpineAnimation.drawSkeleton(pbatch, animation.data.skeleton, cameraPosition);
        collider.draw(pbatch, cameraPosition);
        skinDeformer.applyTo(animation.data);

        // Draws the baby effect bitmap centred on bone31's point plus the boss position, shifted
        // by the camera.
        if (babyEffectShown) {
            deathEffectPos = new Vector3(animation.data.skeleton.a("bone31").n() + position.x, animation.data.skeleton.a("bone31").o() + position.y);
            Bitmap.drawAt(pbatch, Assets.babyEffectBitmap, deathEffectPos.x - Assets.babyEffectBitmap.getWidth() / 2 - cameraPosition.x, deathEffectPos.y - Assets.babyEffectBitmap.getHeight() / 2 - cameraPosition.y);

        }

        if (Logger.enabled) {
            Bitmap.drawDotBetween(pbatch, position, cameraPosition);
            renderOverlay(pbatch, cameraPosition);
        }
    }

    @Override
    public boolean onCollide(GameObject obj) {
        if (obj.typeId == 233 || obj.typeId == 100  || obj.typeId == 329 )
            handleCollision(obj);
        return false;
    }

    public boolean handleCollision(GameObject obj) {
        // In SUCK, a victim within 40 horizontal units of the last mouth point computed by
        // pullTowardMouth is swallowed. It is flagged for removal and dropped from the list.
        if (obj.typeId == 233 && currentMode == BossMode.SUCK) { //collision with the suck center
            if (Math.abs(obj.position.x - suckCenter.x) <= 40) {
                obj.needsRemoval = true;
                loseVictim((EyesEnemy) obj);
            }
        } else if (obj.typeId == 100) {
            // Type 100 ends the suck only if no victims remain.
            if (currentMode == BossMode.SUCK && suckedVictims.size() == 0) {
                exitMode(currentMode);
            }
        }
        return false;
    }

    /** Takes a victim off the list. Losing the last one ends the suck and stuns the boss. */
    private void loseVictim(EyesEnemy victim) {
        suckedVictims.remove(victim);
        if (suckedVictims.size() == 0) {
            // exitMode first so endSuck stops the sound and removes the suction effect; its EMPTY
            // is then replaced by STUNNED.
            exitMode(currentMode);
            enterMode(BossMode.STUNNED);
        }
    }

    @Override
    public void deallocate() {

    }


    /**
     * Each start method sets currentMode itself. BABY has no case here, so calling enterMode(BABY)
     * does nothing; baby mode is entered only through exitMode(DIE).
     */
    public void enterMode(BossMode mode) {
        Logger.log("enterMode: " + mode);
        switch (mode) {
            case BODY_ATTACK:
                enterBodyAttack();
                break;
            case DIE:
                startDie();
                break;
            case HURT:
                startHurt();
                break;
            case SPAWN_SWORDFISH:
                startSpawnSwordfish();
                break;
            case STUNNED:
                startStun();
                break;
            case EMPTY:
                // Entering EMPTY from a stun leaves the stun pose showing and does not reset it to
                // idle.
                if (animation.state != AnimIds.SWORDFISH_STUNNED) {
                    animation.setState(AnimIds.SWORDFISH_IDLE, true, -1);
                }
                currentMode = BossMode.EMPTY;
                break;
            case SUCK:
                startSuck();
                break;
            case IDLE:
                startIdle();
                break;
            case START_BODY_ATTACK:
                startBodyAttack();
                break;
            default:
                break;
        }
    }

    public void updateMode(BossMode mode) {
        switch (mode) {
            case BODY_ATTACK:
                updateBodyAttackMove();
                break;
            case DIE:
                updateDie();
                break;
            case HURT:
                updateHurt();
                break;
            case SPAWN_SWORDFISH:
                updateSpawnSwordfish();
                break;
            case STUNNED:
                updateStun();
                break;
            case SUCK:
                updateSuck();
                break;
            case IDLE:
                updateIdle();
                break;
            case START_BODY_ATTACK:
                updateBodyAttack();
                break;
            case BABY:
                updateBaby();
                break;
            default:
                break;
        }
    }

    /**
     * The exit handlers pick what comes next: an IDLE exit draws from the action queue, a DIE exit
     * starts baby mode, and several others enter EMPTY.
     */
    public void exitMode(BossMode bossMode) {
        Logger.log("exitMode: " + bossMode);
        switch (bossMode) {
            case BODY_ATTACK:
                exitBodyAttack();
                break;
            case DIE:
                startBabyMode();
                break;
            case HURT:
                endHurt();
                break;
            case SPAWN_SWORDFISH:
                exitSpawnSwordfish();
                break;
            case STUNNED:
                stopStun();
                break;
            case SUCK:
                endSuck();
                break;
            case IDLE:
                endIdle();
                break;
            case START_BODY_ATTACK:
                endBodyAttack();
                break;
            default:
                break;
        }
    }

    public void startStun() {
        SoundManager.stopSound(AnimIds.SOUND_SWORDFISH_SUCK);
        currentMode = BossMode.STUNNED;
        // Coming back from a hurt clip, the boss goes straight into the stunned loop and skips the
        // stun-start clip and its sound.
        if(animation.state == AnimIds.SWORDFISH_HURT) {
            animation.setState(AnimIds.SWORDFISH_STUNNED, false, -1);
        }else{
            animation.setState(AnimIds.SWORDFISH_STUN_START,true,1);
            SoundManager.playSound(AnimIds.SOUND_SWORDFISH_STUN);
        }
        // If a stun was cut short by damage, the clip resumes at the saved time and the
        // still-running timer is left alone, so the stun is not lengthened.
        if (savedStunTime != -1) {
            animation.data.setAnimationTime(savedStunTime);
        } else {
            stunTimer.start();
        }
    }
    public void updateStun() {
        // When the stun time runs out, the end clip plays only if the stunned loop is showing;
        // that clip's completion calls stopStun.
        if (stunTimer.update()) {
            stunTimer.stop();
            if(animation.state == AnimIds.SWORDFISH_STUNNED) {
                animation.setState(AnimIds.SWORDFISH_STUN_END, true, 1);
            }
        }
    }
    public void stopStun() {
        // Clears the saved time so the next stun starts a fresh timer.
        savedStunTime = -1;
        enterMode(BossMode.EMPTY);
    }

    public void startDie() {
        // Pauses the player, freezes the boss and makes it unhittable. The HURT clip replays here;
        // its completion in DIE mode starts the die clip.
        Player.isPaused = true;
        currentMode = BossMode.DIE;
        active = false;
        canBeHit = false;
        animation.setState(AnimIds.SWORDFISH_HURT, true, 1);
        phase = 0;
        velocity.x = 0;
        velocity.y = 0;
        if(!LevelManager.levelActive) {
            GameController.startTrackingEvent("ACHIEVEMENT_ID_PLACEHOLDER");
        }
    }

    public void updateDie() {
    }

    public void startBabyMode() {
        updateBabyState();
    }

    /**
     * The first dash side depends on which half of the camera the boss is in: left of centre gives
     * side 2 (left edge), otherwise side 1 (right edge). updateBodyAttack moves the boss at speed
     * 3 to that edge, then enters BODY_ATTACK.
     */
    public void startBodyAttack() {
        currentMode = BossMode.START_BODY_ATTACK;
        animation.setState(AnimIds.SWORDFISH_IDLE, false, -1);
        if (attackSide == -1) { //pick a side only when none is set
            attackSide = pickAttackSide();
        }
        setAttackTarget();
        moveTowards(targetPos, 3);
        setAttackRotation(attackSide);
    }

    /**
     * Horizontal sides keep rotation 0; side 3 turns the boss to 90 and side 4 to 270. It reads
     * the attackSide field.
     */
    private void setAttackRotation(int side) {
        if (attackSide == 2) {
            rotation = 0;
        } else if (attackSide == 1) {
            rotation = 0;
        } else if (attackSide == 3) {
            rotation = 90;
        } else if (attackSide == 4) {
            rotation = 270;
        }
    }

    /**
     * The target lies on the edge of a camera rectangle scaled to 0.8 by 0.85, on the chosen side,
     * keeping the boss's other coordinate.
     */
    private void setAttackTarget() {
        Rectangle rect = new Rectangle();
        CameraManager.applyRect(rect);
        rect.setScaleX(0.8f);
        rect.setScaleY(0.85f);

        if (attackSide == 2) {
            targetPos.x = rect.getLeft();
            targetPos.y = position.y;
        } else if (attackSide == 1) {
            targetPos.x = rect.getRight();
            targetPos.y = position.y;
        } else if (attackSide == 3) {
            targetPos.x = position.x;
            targetPos.y = rect.getTop();
        } else if (attackSide == 4) {
            targetPos.x = position.x;
            targetPos.y = rect.getBottom();
        }
    }

    public void updateBodyAttack() {
        // Moves without recomputing velocity; the direction was fixed by startBodyAttack.
        if (!isNearTarget()) {
            applyVelocity();
        } else {
            endBodyAttack();
        }
    }

    public void endBodyAttack() {
        enterMode(BossMode.BODY_ATTACK);
    }

    private int pickAttackSide() {
        float xc = CameraManager.getCenterX();
        return (position.x < xc) ? 2 : 1;
    }

    private int pickNewAttackSide() {
        // Draws a side and draws once more if it matches the current side.
        int newSide = RandomUtil.range(1, 5);
        return (newSide == attackSide) ? RandomUtil.range(1, 5) : newSide;
    }

    public void enterBodyAttack() {
        phase = 1;
        currentMode = BossMode.BODY_ATTACK;
        animation.setState(AnimIds.SWORDFISH_ATTACK_CHARGE, true, 1);
        // The target is set to the current position, so isNearTarget holds and
        // updateBodyAttackMove keeps the boss still through the charge. The charge's move event
        // sets the real target.
        targetPos.x = position.x;
        targetPos.y = position.y;
        // A boss on the left edge (side 2) faces right, and one on the right edge faces left.
        if (attackSide == 2) {
            facing = 1;
        } else if (attackSide == 1) {
            facing = -1;
        }
        attackCount++;
    }

    public void updateBodyAttackMove() {
        if (!isNearTarget()) {
            applyVelocity();
        } else {
            // The leg ends only once the move clip is playing and the target is reached; during
            // the charge, the target is the boss's own position.
            if (animation.state == AnimIds.SWORDFISH_ATTACK_MOVE) { //move end anim
                exitMode(currentMode);
            }
        }
    }

    public void exitBodyAttack() {
        phase = 1;
        // After four dashes, or at zero health, the run ends: side, count and rotation are reset
        // and the boss goes idle.
        if (attackCount == 4 || health == 0) {
            attackSide = -1;
            attackCount = 0;
            rotation = 0;
            enterMode(BossMode.IDLE);
        } else {
            int previousSide = attackSide;
            // The next leg moves the boss instantly to the new side outside the view, then repeats
            // the approach. attackSide is already set, so startBodyAttack keeps it.
            attackSide = pickNewAttackSide();
            setAttackPosition(attackSide);
            enterMode(BossMode.START_BODY_ATTACK);
            // Facing is set after enterMode, so it follows the position that setAttackPosition
            // assigned.
            if(position.x > CameraManager.getCenterX()){ //check's for right side
                facing = -1;
            }else {
                facing = 1;
            }
        }
    }

    /**
     * Places the boss on the chosen edge of a camera rectangle scaled by 1.9, in line with the
     * player's row for sides 1 and 2 or column for sides 3 and 4.
     */
    private void setAttackPosition(int side) {
        Rectangle rect = new Rectangle();
        CameraManager.applyRect(rect);
        rect.setScale(1.9f, 1.9f);

        float camHeight = CameraManager.getHeight();
        float camWidth = CameraManager.getWidth();

        if (RandomUtil.nextInt(2) == 0) {
        }
        float xf = RandomUtil.nextFloat(camHeight) / 2.5f;
        float yf = RandomUtil.nextFloat(camWidth) / 2.5f;

        if (side == 2) {
            position.x = rect.getLeft();
            position.y = GameplayView.player.position.y;
        } else if (side == 1) {
            position.x = rect.getRight();
            position.y = GameplayView.player.position.y;
        } else if (side == 3) {
            position.x = GameplayView.player.position.x;
            position.y = rect.getTop();
        } else if (side == 4) {
            position.x = GameplayView.player.position.x;
            position.y = rect.getBottom();
        }
    }

    /**
     * Aims the dash at the opposite edge of a camera rectangle scaled 1.75 by 2, so the dash
     * crosses the view: from side 2 it heads to the right edge.
     */
    private void setMoveTarget() {
        Rectangle rect = new Rectangle();
        CameraManager.applyRect(rect);
        rect.setScale(1.75f, 2f);
        if (attackSide == 2) {
            targetPos.x = rect.getRight();
            targetPos.y = position.y;
        } else if (attackSide == 1) {
            targetPos.x = rect.getLeft();
            targetPos.y = position.y;
        } else if (attackSide == 3) {
            targetPos.x = position.x;
            targetPos.y = rect.getBottom();
        } else if (attackSide == 4) {
            targetPos.x = position.x;
            targetPos.y = rect.getTop();
        }
    }

    public void startHurt() {
        currentMode = BossMode.HURT;
        animation.setState(AnimIds.SWORDFISH_HURT, true, 1);
    }

    public void updateHurt() {

    }

    /**
     * Runs when a hurt clip ends: zero health leads to death, otherwise to a stun.
     */
    public void endHurt() {
        if (health <= 0) {
            enterMode(BossMode.DIE);
        } else {
            enterMode(BossMode.STUNNED);
        }
    }

    public void startSpawnSwordfish() {
        currentMode = BossMode.SPAWN_SWORDFISH;
        animation.setState(AnimIds.SWORDFISH_SPAWN, true, 2);
        faceTarget();
    }

    public void updateSpawnSwordfish() {
        // The angle to the player is mirrored when facing left, then shifted by 360 so the turn
        // takes the short way round. For example, with rotation 10 and angle 350, 350 - 10 = 340 >
        // 180, so the target is -10 and the boss turns down through 0. The boss then eases 5% of
        // the way toward it each frame.
        float angle = (float) GeometryUtils.reverseAngle(position, GameplayView.player.position);
        if (facing == -1) {
            angle = 180 - angle;
        }
        float target = (angle - rotation > 180) ? angle - 360 : (rotation - angle > 180) ? angle + 360 : angle;
        rotation = GeometryUtils.lerp(rotation, target, 0.05f);
    }

    public void exitSpawnSwordfish() {
        enterMode(BossMode.EMPTY);
    }

    public void startSuck() {
        // Only the start clip plays here; its completion launches the suction effect, the loop
        // clip and attackTimer.
        phase = 3;
        currentMode = BossMode.SUCK;
        animation.setState(AnimIds.SWORDFISH_SUCK_START, true, 1);
    }


    /**
     * Spawns three victims beyond the camera edge the boss faces: one 150 units past the edge at
     * mouth height, and two half a camera height above and below. The offset u makes each outer
     * victim lie dx from the mouth: with dx 500 and dy 300, u is 400, and the root of 400² + 300²
     * is 500. If dy exceeds dx, u is 0 and those two sit straight above and below the mouth.
     */
    private void spawnSuckVictims() {
        float mx = mouthBone.n();
        float px = position.x + mx;
        float my = mouthBone.o();
        float py = position.y + my;

        float x2;
        if (facing == 1) {
            x2 = CameraManager.getRight() + 0 + 50;
        } else {
            x2 = CameraManager.getLeft() - 0 - 50;
        }
        float h = CameraManager.getHeight();
        float dx = Math.abs(x2 - px);

        float dy = h / 2;
        spawnSuckProjectile(x2 + facing * 100, py);
        float u = (float) Math.sqrt(Math.max(0, dx * dx - dy * dy));
        //Pythagorean offset for the upper and lower projectiles
        spawnSuckProjectile(px + facing * u, py - dy);
        spawnSuckProjectile(px + u * facing, py + dy);
    }

    private void spawnSuckProjectile(float x, float y) {
        EyesEnemy e = new EyesEnemy(x,y);
        // Mode and clips are set, and the animation updated once, before the victim joins the map,
        // so its first drawn frame already shows the attack pose.
        e.mode = 2;
        e.startHitAnimation();
        e.playAttackAnimation();
        e.animation.update();
        GameplayView.map.allEntities.add(e);
        GameplayView.map.actors.add(e);
        // Tracked here so handleCollision and updateSuck can tell when the last one is gone.
        suckedVictims.add(e);
        ObjectManager.register(e, this, -1);
    }

    public void updateSuck() {
        // Pulling happens only during the loop clip, not while the start clip plays.
        if (animation.state == AnimIds.SWORDFISH_SUCK) {
            pullTowardMouth(GameplayView.player, 3f, 5f);
            // Iterates backwards because loseVictim removes entries from the list during the loop.
            for (int i = suckedVictims.size() - 1; i >= 0; i--) {
                EyesEnemy victim = (EyesEnemy) suckedVictims.get(i);
                pullTowardMouth(victim, 4.5f, 2f);
                // A victim the player killed has left the map; it counts as swallowed.
                if (victim.needsRemoval) loseVictim(victim);
            }
            // The timer is stopped after it fires, so victims spawn once per suck.
            if (attackTimer.update()) {
                attackTimer.stop();
                spawnSuckVictims();
            }
        }
    }

    /**
     * Recomputes the mouth point, which handleCollision also reads. It then moves the target one
     * unit-direction step, scaled separately per axis, so the player moves up to 3 units
     * horizontally and 5 vertically each frame. It uses the same difference call as moveTowards.
     */
    private void pullTowardMouth(GameObject target, float factorX, float factorY) {
        suckCenter.x = mouthBone.n() + position.x;
        suckCenter.y = mouthBone.o() + position.y;
        suckTarget.x = target.position.x;
        suckTarget.y = target.position.y;
        Vector2 dir = Vector2.difference(suckCenter, suckTarget);
        dir.normalize();
        float x = dir.x * factorX;
        float y = dir.y * factorY;
        suckTarget.x -= x;
        suckTarget.y -= y;
        target.position.x = suckTarget.x;
        target.position.y = suckTarget.y;
    }

    public void endSuck() {
        SoundManager.stopSound(AnimIds.SOUND_SWORDFISH_SUCK);
        phase = 1;
        // EMPTY makes the next update return to IDLE.
        enterMode(BossMode.EMPTY);
        if(projectile != null){

            projectile.needsRemoval = true;
        }
        projectile = null;
    }

    /**
     * The boss faces the player and drifts toward a point in its current quadrant of the camera.
     * The idle timer then decides when the next queued action starts.
     */
    private void startIdle() {
        currentMode = BossMode.IDLE;
        animation.setState(AnimIds.SWORDFISH_IDLE, false, -1);
        faceTarget();

        setIdleTargetX();
        setIdleTargetY();
        moveTowards(targetPos, 2);
        idleTimer.start();
    }

    private void setIdleTargetX() {

        // With camera left 0 and width 1000, a boss at x 300 (left of centre 500) targets x 150;
        // one at the right targets x 800.
        float cameraCenterX = CameraManager.getCenterX();
        float zoneLeft = CameraManager.getLeft();
        float zoneWidth = CameraManager.getWidth();
        if (position.x < cameraCenterX) {
            targetPos.x = zoneLeft + zoneWidth * 0.15f;
        } else {
            targetPos.x = zoneLeft + zoneWidth * 0.8f;
        }
    }

    private void setIdleTargetY() {
        float cameraCenterY = CameraManager.getCenterY();
        float zoneTop = CameraManager.getTop();
        float zoneHeight = CameraManager.getHeight();
        // Picks a y at 75% or 25% of the camera height, depending on which half the boss is in.
        if (position.y < cameraCenterY) {
            targetPos.y = zoneTop + zoneHeight * 0.75f;
        } else {
            targetPos.y = zoneTop + zoneHeight * 0.25f;
        }
        // Each new idle target restarts the drift at speed 1.
        approachSpeed = 1;
    }

    private void updateIdle() {
        faceTarget();
        if (idleTimer.update()) {
            endIdle();
        } else {
            // Eases rotation back to 0 after a dash or spawn has turned the boss.
            rotation = GeometryUtils.lerp(rotation, 0, 0.05f);
            moveTowardTarget();
        }
    }

    /**
     * Steps with the current velocity, then re-aims. approachSpeed eases 1% toward 2 each frame:
     * 1, 1.01, 1.0199 and so on.
     */
    private void moveTowardTarget() {
        if (!isNearTarget()) {
            applyVelocity();
            moveTowards(targetPos, approachSpeed);
            approachSpeed = GeometryUtils.lerp(approachSpeed, 2, 0.01f);
        } else {
            // On arrival, x is held and y switches to the other half of the camera, so the boss
            // bobs up and down until the idle timer fires.
            setIdleTargetY();
            targetPos.x = position.x;
            moveTowards(targetPos, approachSpeed);
        }
    }

    private void endIdle() {
        idleTimer.stop();
        runActionQueue();
    }

    /**
     * The values are static and last across instances, so this restores their defaults.
     */
    public static void resetConstants() {
        wingSpanX = 15;
        wingSpanY = 10;
        boneOffsetX = 12;
        boneOffsetY = -10;
    }

    private void updateBoneOffsets() {
        // The head's reach follows the angle to the player, as the absolute values of cos and sin
        // scaled by the wing spans. At angle 0, x is 15 and y is 0, so the bone receives 27 and
        // -10. The values are swapped when the boss is rotated vertically.
        double angle = GeometryUtils.normalizeAngle((float) GeometryUtils.reverseAngle(position, GameplayView.player.position));
        float x = Math.abs(wingSpanX * GeometryUtils.cosDegrees((float) angle));
        float y = Math.abs(wingSpanY * GeometryUtils.sinDegrees((float) angle));
        if (this.rotation == 90 || this.rotation == 270) {
            float temp = x;
            x = y;
            y = temp;
        }
        // Signs are set from the player's side of the boss, then negated again when the skeleton's
        // k() or l() report true.
        if (GameplayView.player.position.x < this.position.x) x = -x;
        if (GameplayView.player.position.y < this.position.y) y = -y;
        if (animation.data.skeleton.k()) x = -x;
        if (animation.data.skeleton.l()) y = -y;
        headBone.a(x + boneOffsetX);
        headBone.b(y + boneOffsetY);
    }

    @Override
    public void applyDamage(int damageGiven) {
        // Dying and baby modes take no damage.
        if (currentMode == BossMode.DIE || currentMode == BossMode.BABY) return; //condition to ignore damage
        skinDeformer.startFlash();
        // A hit during the stunned loop costs 6 health; any other hit costs 1. At health 20, a
        // stunned hit leaves 14.
        if(currentMode == BossMode.STUNNED && animation.state == AnimIds.SWORDFISH_STUNNED ){
            health -= 6;
        }else {
            health--;
        }

        // Health is clamped at 0 and HURT starts; its completion calls endHurt, which enters DIE.
        if (health <= 0) {
            health = 0;
            exitMode(currentMode);
            enterMode(BossMode.HURT);
        } else if (currentMode == BossMode.STUNNED && animation.state == AnimIds.SWORDFISH_STUNNED ) {
            exitMode(currentMode);
            // The time is read after exitMode, because stopStun resets savedStunTime to -1. HURT
            // then ends in endHurt, and from there in startStun, which resumes the loop from this
            // time.
            savedStunTime = animation.data.getAnimationTime();
            Logger.log("Recording currentTime of anim: " + savedStunTime);
            enterMode(BossMode.HURT);
        }
    }

    /**
     * Sets only the velocity, as a unit direction toward p2 scaled by speed; applyVelocity does
     * the actual move.
     */
    private void moveTowards(Vector3 p2, float speed) {
        Vector2 position = new Vector2();
        position.x = this.position.x;
        position.y = this.position.y;
        Vector2 p = new Vector2();
        p.x = p2.x;
        p.y = p2.y;
        Vector2 dir = Vector2.difference(position, p);
        dir.normalize();
        velocity.x = dir.x * speed;
        velocity.y = dir.y * speed;
    }

    public void applyVelocity() {
        position.x += velocity.x;
        position.y += velocity.y;
    }

    public boolean isNearTarget() {
        float dx = this.position.x - targetPos.x;
        float dy = this.position.y - targetPos.y;
        // Within 20 units, inclusive: dx 12 and dy 16 give 144 + 256 = 400, which counts as near.
        return (dx * dx + dy * dy) <= 20 * 20;
    }

    @Override
    public void faceTarget() {
        facing = GeometryUtils.signOf(GameplayView.player.position.x - this.position.x);
    }

    /**
     * Mode comes from the bag. The SUCK bag is swapped in at most once per setupSpawnQueue,
     * guarded by minionsSpawned.
     */
    public void runActionQueue() {
        Logger.log(actionQueue.toString());
        enterMode(actionQueue.next());
        if (actionQueue.size() == 2 && !minionsSpawned) {
            minionsSpawned = true;
            setupSuckQueue();
        }
    }

    /**
     * Baby mode is reached from exitMode(DIE). The boss stays inactive and unhittable and heads
     * for a spot 100 units from the player on its own side: with the player to the right, that is
     * the player's x minus 100.
     */
    private void updateBabyState() {
        currentMode = BossMode.BABY;
        active = false;
        canBeHit = false;
        animation.setState(AnimIds.SWORDFISH_BABY, false, 1);
        animation.update();
        babyTimer.start();
        phase = 0;

        int side = ((GameplayView.player.position.x > this.position.x) ? 1 : -1);
        targetPos.x = GameplayView.player.position.x - side * 100;
        targetPos.y = GameplayView.player.position.y;
        moveTowards(targetPos, 3);
        faceTarget();
    }

    private void updateBaby() {

        // Velocity is applied until the boss is within 3 units of the target.
        if(GeometryUtils.squaredDistanceBetween(position,targetPos) < 3*3){
        }else {
            applyVelocity();
        }
        // When the timer fires, the sound plays once and the player's paused state is released;
        // the timer is then stopped.
        if(babyTimer.update()){
            SoundManager.playSound(AnimIds.SOUND_SWORDFISH_BABY);
            babyTimer.stop();
            GameplayView.player.notifyStateRelease(this);
        }

        if(babyTimer.getElapsed()>babyTimer.getDuration()/2){
            babyEffectShown =true;
        }
    }

    @Override
    public boolean canCollideWith(Rectangle cameraRect) {
        return true;
    }

    @Override
    public void reset() {

        // The suction effect is not part of initState, so it is removed here before the state is
        // rebuilt.
        if(projectile != null){

            projectile.needsRemoval = true;
        }
        projectile = null;
        super.reset();
        savedStunTime = -1;
        // Rebuilds from the stored spawn data. initialized stays true, so the EMPTY mode set by
        // clearState leads update into IDLE.
        initState(spawnX, spawnY,spawnParams );
    }

    @Override
    public void onWake(boolean bombed) {
        // Any wake counts as one point of damage, whatever the bombed flag says.
        applyDamage(1);
    }
}
