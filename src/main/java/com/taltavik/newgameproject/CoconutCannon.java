/*
 * Runs a skeleton-animated coconut cannon whose behaviour is chosen by an integer type. Each
 * update eases or sweeps the aim angle, moves some types along a path or drops them onto terrain,
 * then updates the skeleton and collider. Aiming starts in aimAtTarget, whose aim animation ends
 * in onAnimationComplete. Depending on type, that either fires at once or sets shotPending, so
 * updateAim eases toward fireAngle and fires when close, sometimes only after a touch release.
 * fire plays the fire animation and registers the cannon with the player through ObjectManager;
 * when that animation ends, the HUD attack is disabled and the cannon idles again.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameMap;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.ObjectManager;
import com.taltavik.core.Rectangle;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.controller.HudController;
import com.taltavik.newgameproject.playerstate.MoveState;

public class CoconutCannon extends GameObject {

    /**
     * True from aimAtTarget for path types 0 and 5 and for types 2 and 3 with a configured
     * fireAngle, and from fire; cleared when the fire animation completes.
     */
    public boolean firing;
    /**
     * Current aim in degrees, passed to the rotator bone every update; rotation below is the
     * configured rest angle that angle eases back to while reloaded.
     */
    public float angle;
    float rotation;
    /**
     * Rewritten by snapToGround on each grounded update; while false, applyGravity moves the
     * cannon.
     */
    boolean grounded;
    public boolean active;
    public boolean canFire;
    public boolean decoration;
    /**
     * Collision scale factors from the config, default 1; loadConfig passes them doubled to the
     * collision bone and updateBonePosition passes them undoubled every frame.
     */
    float collScaleX;
    float collScaleY;
    public Bone tipBone;
    Bone collisionBone;
    /**
     * Position recorded during updateBonePosition, including the +30 shift for cannons not set on
     * the ground; getTipPosition builds on it.
     */
    float renderX;
    float renderY;
    public int cannonType;
    private Bone rotatorBone;
    private int aimIndex;
    private float gravityOffDuration;
    private float fireAngle;
    /**
     * Step per oscillate call, and scaled by 5 for type 4 turning; types 0 to 3 overwrite it from
     * config with default 0, so with no value they do not sweep.
     */
    private float angularVelocity = 0.5f;
    private float bodyHeight;
    private float fireVelocity = 15f;
    /**
     * True only when the config has both rotation and fireAngle; it stops oscillation for types 2
     * and 3 and lets aimAtTarget set firing for them.
     */
    private boolean hasFireAngle;
    /**
     * Set when the fire animation ends for types 0, 2, 3 and 5; while true and no shot is pending,
     * updateRotation eases angle back to rotation, and step clears it.
     */
    private boolean reloaded;
    private float initialRotation;
    private float startAngle;
    private float destinationAngle;
    private Bone rootBone;
    
    private float moveDeltaY;
    private float moveDeltaX;
    boolean setOnGround;
    /**
     * Set when the aim animation ends while firing; it routes updateRotation to updateAim and
     * suspends gravity and ground snapping until the fire animation ends.
     */
    private boolean shotPending;

    /**
     * The two floats become both position and startPosition, which reset restores for path
     * cannons. setColor must run before hideSlotsExcept reads tint, and loadConfig must precede
     * the type 4 block so initialRotation copies the configured rotation.
     */
    public CoconutCannon(String name, float scale, float orientation, Dictionary<String, String> data, int type, Color tint) {
        this.name = name;
        this.typeId = 309;
        this.cannonType = type;
        if (data.has("setOnGround"))
            setOnGround = true;
        SoundManager.loadCannonSounds();
        this.position = new Vector3(scale, orientation);
        this.setColor(tint);
        initAnimation(type);
        tipBone = animation.data.skeleton.findBone("bone");

        velocity = new Vector3(0, 0);
        collider = new SkeletonCollider(animation.data.skeleton);
        // bodyHeight is read once, after these skeleton updates and the first collider update, and
        // later sizes the ground probe and resting offset in snapToGround.
        animation.update();animation.update();animation.update();
        collider.update();
        bodyHeight = collider.getHeight();

        setupBones();
        loadConfig(data, type);

        animation.update();
        collider.update();
        String []slots = {"a"," toonCloud"," toonCloud2"," toonCloud3"," toonCloud4"," toonCloud5"," toonCloud6"," toonCloud7"};
        hideSlotsExcept(slots);
        // Type 4 cannons are made persistent and added to the map's deferred list, only when that
        // list does not already hold this instance.
        if (type == 4 && (GameMap.deferredEntities == null || !GameMap.deferredEntities.contains(this))) {
            this.persistent = true;
            GameMap.addDeferred(this);
            initialRotation = rotation;
        }
        startPosition = new Vector3(scale, orientation);
    }
    private Vector3 startPosition;

    // Tints every slot whose name is not in the given list.
    public void hideSlotsExcept(String []slotNames){
        Array<Slot> slots = animation.data.skeleton.i();
        for (int s = 0; s < slots.size; s++) {
            Slot slot = slots.a(s);
            String slotName = slot.a().a();
            boolean isHidden = true;
            for (String name : slotNames) {
                if (slotName.equals(name)) {
                    isHidden = false;
                    break;
                }
            }
            if(isHidden){
                slot.d().a(tint);
            }
        }
    }

    /**
     * Type 4 returns to the rotation captured at construction; a cannon on a path is moved back to
     * its start point and then handed to path.advance.
     */
    @Override
    public void reset() {
        super.reset();
        if (cannonType == 4)
            angle = initialRotation;
        if(path != null){
            this.position.x = startPosition.x;
            this.position.y = startPosition.y;
            path.advance(this);
        }
    }

    private void loadConfig(Dictionary<String, String> data, int type) {


        // Only types 0 to 3 read movement and sweep settings; startAngle and destinationAngle go
        // through Integer.parseInt, so they must be whole numbers, and angle starts at startAngle.
        if (type == 3 || type == 2 || type == 1 || type == 0) {
            speed = Float.parseFloat(data.get("movementSpeed", "2"));
            destinationAngle = Integer.parseInt(data.get("destinationAngle", "0"));
            startAngle = angle = Integer.parseInt(data.get("startAngle", "0"));
            angularVelocity = Float.parseFloat(data.get("angularVelocity", "0"));
        }

        collScaleX = Float.parseFloat(data.get("collScaleX", "1"));
        collScaleY = Float.parseFloat(data.get("collScaleY", "1"));
        // collScaleX 1.5 passes 3 here, while updateBonePosition later passes 1.5 each frame.
        collisionBone = this.animation.data.skeleton.findBone("bone13");
        collisionBone.b(collScaleX * 2, collScaleY * 2);
        if (data.has("decoration"))
            decoration = true;
        if(data.has("fireVelocity"))
            fireVelocity = Float.parseFloat(data.get("fireVelocity"));
        if(data.has("gravityOffDuration"))
            gravityOffDuration = Float.parseFloat(data.get("gravityOffDuration"));
        // Rotation is taken as an absolute value, so "-45" gives rotation and angle 45; fireAngle
        // then defaults to 45, and only an explicit fireAngle sets hasFireAngle.
        if(data.has("rotation")){
            rotation = angle = Math.abs(Float.parseFloat(data.get("rotation")));
            fireAngle = Float.parseFloat(data.get("fireAngle",rotation+""));
            if(data.has("fireAngle"))
                hasFireAngle = true;
        }
    }

    public void setupBones() {
        if (setOnGround)
            rotatorBone = this.animation.data.skeleton.findBone("rotatar");
        else
            rotatorBone = this.animation.data.skeleton.findBone("rotatar");
        rootBone = this.animation.data.skeleton.getRootBone();
    }

    /**
     * Chooses coconut attachments by type: 0 and 1 plain, 2, 3 and 5 the second skin, and 4
     * stripes plus a cross eye; other types get no attachment change.
     */
    private void initAnimation(int type) {
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.cannonAtlas, Assets.cannonSkeleton));
        Logger.log(name + " setCannonAnimation : " + type);
        switch (type) {
            case 0:
            case 1:
                this.animation.data.skeleton.setAttachment("Coconut_1", "Coconut_plain");
                break;
            case 2:
            case 3:
            case 5:
                this.animation.data.skeleton.setAttachment("Coconut_1", "Coconut_2");
                break;
            case 4:
                this.animation.data.skeleton.setAttachment("Coconut_1", "Coconut_stripes");
                this.animation.data.skeleton.setAttachment("Coconut_1_Eye", "Coconut_castle_eyecross");
                break;
        }
        playIdleAnimation(type);
    }

    /**
     * Switches on the field cannonType, not the parameter, so it relies on the constructor
     * assigning cannonType first; types 0, 1 and 4 idle on animation A, and 2, 3 and 5 on B.
     */
    private void playIdleAnimation(int type) {
        switch (this.cannonType) {
            case 0:
            case 1:
            case 4:
                this.animation.setState(AnimIds.idleAnimA, false, -1);
                break;
            case 2:
            case 3:
            case 5:
                this.animation.setState(AnimIds.idleAnimB, false, -1);
                break;
        }
    }

    /**
     * When the aim animation finishes, types 0, 2, 3 and 5 that are already firing hold and set
     * shotPending, so updateAim fires once the angle is close. If not firing, types 0 and 5 fire
     * at once, while 2 and 3 hold; types 1 and 4 always hold.
     */
    @Override
    public void onAnimationComplete(int trackIndex) {
        if (trackIndex == AnimIds.aimAnim) {
            if(cannonType==0 ||cannonType==5|| cannonType==2|| cannonType==3){

                if (firing) {
                    this.animation.setState(AnimIds.holdAnim, true, -1);
                    shotPending = true;
                } else if (cannonType != 2 && cannonType != 3) {
                    fire();
                } else {
                    this.animation.setState(AnimIds.holdAnim, true, -1);
                }
            }else {
                this.animation.setState(AnimIds.holdAnim, true, -1);
            }
        } else if (trackIndex == AnimIds.fireAnim) {
            HudController.disableAttack();
            firing = false;
            if(cannonType==0 || cannonType==2 || cannonType==3) {
                this.animation.setState(AnimIds.idleAnimA, true, -1);
                reloaded = true;
                shotPending = false;
            }else {
                this.animation.setState(AnimIds.idleAnimB, true, -1);
            }
            if (this.cannonType == 5) {
                reloaded = true;
                shotPending = false;
            }
        }
    }

    /**
     * Any event on any track marks the cannon triggered and plays the shot sound.
     */
    @Override
    public void onAnimationEvent(int trackIndex, float t, String eventName) {
        triggered = true;
        SoundManager.playSound(AnimIds.sfxShot.intValue());
    }
    /**
     * Runs only while shotPending. Once angle is within 2 degrees of fireAngle (e.g. 88.5 against
     * 90) and no fire animation plays, a firing type 5, 2 or 3 enables the HUD attack and fires
     * only on a touch release, while other types fire at once; angle then eases either way.
     */
    protected void updateAim() {
        if (Math.abs(angle - fireAngle) <= 2 && !isShooting()) {
            if (firing) {
                if (this.cannonType == 5) {
                    HudController.enableAttack();
                    if (SceneManager.touchUpFlag)
                        fire();
                }else if(this.cannonType!=2 &&this.cannonType!=3){
                    fire();
                }else {
                    HudController.enableAttack();
                    if (SceneManager.touchUpFlag)
                        fire();
                }
            }
        }
        angle = smoothAngle(fireAngle);
    }
    /**
     * firing stays true until the fire animation completes, and canFire stays false until the next
     * aimAtTarget.
     */
    private void fire() {
        canFire = false;
        this.animation.setState(AnimIds.fireAnim, false, 1);
        ObjectManager.register(this, GameplayView.player, 1);
        firing = true;
    }
    /**
     * Eases by factor 0.08; a target of exactly 0 uses GeometryUtils.lerpDeadzone on angle instead
     * of lerp.
     */
    public float smoothAngle(float target) {
        return target == 0 ? GeometryUtils.lerpDeadzone(angle, 0.08f) : GeometryUtils.lerp(angle, target, .08f);
    }

    /**
     * The swing reverses once angle is within one step of destinationAngle, and angle is then set
     * to it. From 0 to 90, a step of 2 hits 90 after 45 updates. A step of 4 goes from 88 to 90.
     */
    public void oscillate() {
        if (!isShooting()) {
            boolean reached = Math.abs(destinationAngle - angle) <= Math.abs(angularVelocity);
            angle = reached ? destinationAngle : angle + angularVelocity;
            angle = GeometryUtils.normalizeAngle(angle);
            if (reached) {
                // Swaps the ends: from start 0, destination 90 and step 2, after reaching 90 the
                // destination becomes 0, start becomes 90 and the step becomes -2.
                destinationAngle = startAngle;
                startAngle = angle;
                angularVelocity = -angularVelocity;
            }
        }
    }


    /**
     * Types 0 and 5 on a path aim from the root bone's world position at the vertex at startIndex
     * + direction, and that index must be inside vertices. For types 2 and 3, a fireAngle more
     * than 180 away is shifted by 360 toward angle. For example, angle 10 with fireAngle 350 gives -10, so
     * easing takes the short way round.
     */
    public void aimAtTarget() {
        if (path != null && (cannonType == 0 || cannonType == 5)) {
            Vector3 target = new Vector3(this.path.vertices[this.path.startIndex + this.path.direction][0], this.path.vertices[this.path.startIndex + this.path.direction][1]);
            fireAngle = (float) GeometryUtils.reverseAngle(new Vector3(this.position.x + rootBone.n(), this.position.y + this.rootBone.o()), target);
            fireAngle = GeometryUtils.normalizeAngle(fireAngle);
            Logger.log("targetAngle = " + fireAngle);
            firing = true;
        }
        if ((cannonType == 2 || cannonType == 3) && hasFireAngle) {
            firing = true;
            if (Math.abs(fireAngle - angle) > 180)
                fireAngle = fireAngle > angle ? fireAngle - 360 : fireAngle + 360;

        }
        // canFire lets type 4 turn under the mode flags in updateCannonState until fire clears it.
        canFire = true;
       this.animation.setState(AnimIds.aimAnim, true, 1);
        SceneManager.resetFlags();

    }

    /**
     * True only while the fire animation is the current state; it blocks aiming, oscillation and
     * step.
     */
    public boolean isShooting() {
        return animation.state == AnimIds.fireAnim;
    }

    /**
     * Acts only once currentIndex has reached the last vertex. It reverses the path toward the
     * previous vertex (with 4 vertices, index 3 targets 2), points velocity at it, sets endIndex
     * to it and updates the skeleton twice.
     */
    @Override
    public void onPathEnd() {
        Logger.log("call");
        if (this.path.currentIndex >= this.path.vertices.length - 1) {
        this.path.direction = -1;
        this.path.targetIndex = path.currentIndex + this.path.direction;

        this.velocity = GeometryUtils.normalizedDirection(this.position, new Vector3(this.path.vertices[this.path.targetIndex][0], this.path.vertices[this.path.targetIndex][1]));
        this.path.endIndex = this.path.targetIndex;
        this.rootBone.a(aimIndex == -1);
        this.animation.update();
        this.animation.update();
    }
    if (cannonType != 0) {
    }

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    /**
     * Order per frame: aim rotation, movement by type, gravity and snapping for grounded cannons
     * without a pending shot, then skeleton and collider. Type 1 moves only when on a path and
     * active; types 0 and 5 take no movement branch, and every other type runs updateCannonState.
     */
    @Override
    public void update() {
        preUpdate();
        updateRotation();
        if (cannonType == 1 && path != null && active) {
            moveAlongPath();
        } else if (cannonType != 0 && cannonType != 1 && cannonType != 5) {
            updateCannonState();
        }
        if (setOnGround && collider != null && !shotPending) {
            applyGravity();
            snapToGround();
        }
        updateBonePosition();
        updateCollider();
    }

    /**
     * Passes angle to the rotator bone every frame, after either updateAim or the 0.1 ease back to
     * rotation; with neither flag set, angle is left as other code set it.
     */
    private void updateRotation() {
        if (shotPending)
            updateAim();
        else if(reloaded)
            angle = GeometryUtils.lerp(angle,rotation,0.1f);
        rotatorBone.c(angle);
    }

    private void updateBonePosition() {
        // Cannons not placed on the ground are shifted while the skeleton is updated.
        if(!setOnGround) {
            position.x += 30;
            position.y += 30;
        }
        // With position (100, 200) and no ground placement, renderX/renderY become (130, 230) and
        // position is restored afterwards.
        renderX = position.x;
        renderY = position.y;
        animation.update();
        collisionBone.b(collScaleX, collScaleY);
        if(collider!=null)
            collider.update();
        if(!setOnGround) {
            position.x -= 30;
            position.y -= 30;
        }
    }

    /**
     * Speed scales the velocity returned by snapWithMode in mode 2, e.g. speed 2 and velocity
     * (0.6, 0.8) move by (1.2, 1.6).
     */
    private void moveAlongPath() {
        this.velocity = this.path.snapWithMode(this.position, this.velocity, speed, 2);
        moveDeltaX = speed * this.velocity.x;
        moveDeltaY = speed * this.velocity.y;
        this.position.x += moveDeltaX;
        this.position.y += moveDeltaY;
    }
    /**
     * Only type 1 is marked triggered, and only when it was not already.
     */
    @Override
    public void activate(){
        if(!triggered) {
            if (cannonType == 1)
                triggered = true;
        }
    }
    /**
     * Same stepping as moveAlongPath but through snapToVertex; used by type 3 cannons on a path.
     */
    private void moveAlongPathDefault() {
        this.velocity = this.path.snapToVertex(this.position, this.velocity, speed);
        moveDeltaX = speed * velocity.x;
        moveDeltaY = speed * velocity.y;
        position.x += moveDeltaX;
        position.y += moveDeltaY;
    }

    /**
     * Fires a held, not-firing cannon on a touch release and offers the HUD attack while it holds.
     * Type 4 turns by angularVelocity*5 per update under each mode flag while canFire, which is
     * 2.5 degrees with its default of 0.5; other types sweep unless MoveState is active or a fixed
     * fireAngle was configured.
     */
    private void updateCannonState() {
        if (this.animation.state == AnimIds.holdAnim && !firing)
            HudController.enableAttack();
        if (SceneManager.touchUpFlag && this.animation.state == AnimIds.holdAnim && !firing)
            fire();
        if (cannonType == 4) {
            if (SceneManager.secondModeActive && canFire)
                this.angle += angularVelocity * 5;
            if (SceneManager.firstModeActive && canFire)
                angle -= angularVelocity * 5;
        } else if (!MoveState.active && cannonType != 4 && !hasFireAngle) {

            oscillate();
        }
        if (cannonType == 3 && path != null)
            moveAlongPathDefault();
    }

    @Override
    public void draw(PolygonSpriteBatch polyBatch, Vector3 point) {
        SpineAnimation.draw(polyBatch, this.animation.data.skeleton, point);
        if (collider != null) {
            collider.draw(polyBatch, point);
        }
        if (path != null)
            path.draw(polyBatch, point);
    }

    public float getAngle() {
        return angle;
    }

    public float getFireVelocity(){
        return fireVelocity;
    }

    /**
     * Returns a new vector each call, built from the position recorded in the last
     * updateBonePosition plus values read from tipBone.
     */
    public Vector3 getTipPosition() {
        Vector3 point = new Vector3();
        point.x =  renderX + tipBone.n();
        point.y = renderY + tipBone.o();
        return point;
    }
    public float getGravityOffDuration(){
        return gravityOffDuration;
    }

    public float getScale() {
        return 1;
    }

    /**
     * Ignored while the fire animation plays. fireAngle follows angle so a pending aim does not
     * pull it back, and clearing reloaded stops the ease back to rotation.
     */
    @Override
    public void step(float x, float y, float force) {
        if (!isShooting()){
            super.step(x,y,force);
            angle+=force;
            fireAngle=angle;
            reloaded = false;
        }
    }

    /**
     * From rest, velocity.y reaches the cap of 8 after 16 ungrounded frames.
     */
    public void applyGravity() {
        if (!(grounded)) {
            this.velocity.y += 0.5f;
            if (velocity.y > 8)
                velocity.y = 8;
            this.position.y += velocity.y;
        }
    }

    /**
     * Probes terrain at half the body height plus this frame's velocity; no collider or a secret
     * area leaves the cannon ungrounded. It keeps the intersection nearest position.y plus
     * animation height plus velocity, then sets y to it minus 30% of bodyHeight, rounded up, e.g.
     * 500 and 100 give 470.
     */
    public void snapToGround() {

        TerrainArea t = GameplayView.map.findTopColliderAt(this.position.x, this.position.y + (bodyHeight / 2) + velocity.y);

        if (t == null || t.secretArea) {
            this.grounded = false;
            return;
        }
        int index = 0;
        float intersectionsAtOffset[] = t.intersectionsAtXOffset(this.position.x, this.position.y + (bodyHeight / 2) + velocity.y);
        for (int i = 1; i < intersectionsAtOffset.length; i++) {

            float lastIntersectionY = position.y + this.animation.getHeight() + velocity.y;
            float nextIntersectionY = intersectionsAtOffset[i];

            if (Math.abs(lastIntersectionY - intersectionsAtOffset[index]) > Math.abs(lastIntersectionY - nextIntersectionY))
                index = i;
        }

        this.position.y = (float) Math.ceil(intersectionsAtOffset[index] - this.bodyHeight * 0.30f);
        this.grounded = true;

    }

    /**
     * Stores a copy, so later changes to the caller's Color do not reach tint.
     */
    public void setColor(Color color) {
        this.tint = new Color(color);
    }

    /**
     * Always true, so the cannon is updated whatever rectangle is given.
     */
    @Override
    public boolean isInUpdateRange(Rectangle rect) {
        return true;
    }
}
