/*
 * Runs a tutorial popup in a level. When an object of typeId 100 collides and the activation limit
 * is not reached, it freezes the player, enemies, camera and sounds. It then plays a show
 * animation, a loop with a localized title and a TutorialObject sensor, and a hide animation that
 * restores gameplay. After hiding, a FrameTimer cooldown makes it invisible and re-arms it. The
 * activation count lives in the instance, in a shared static dictionary or in Preferences,
 * depending on config.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.SkeletonCollider;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.levelselect.ViewHelp;
import com.taltavik.newgameproject.playerstate.Player;

public class ActivationTrigger extends GameObject {
    private FrameTimer cooldown = new FrameTimer(5.0f);
    private boolean triggered;
    /**
     * This static flag is set when any instance activates, and every constructor and resetAll
     * clear it.
     */
    public static boolean triggeredAny = false;
    private String localizedAnimation;
    private float textWidth;
    private float textScale;
    private int activationCountType;
    private int activationMaxCount;
    private int activationCount;
    private String animationKey;
    /**
     * Shared by all instances and keyed by animation name, it holds the counts for
     * activationCountType 2; it is created lazily and replaced by resetAll.
     */
    private static Dictionary<String, Integer> activationCounts;
    private boolean hidden = true;
    private Bone rootBone;
    private Bone collisionBone;
    private Bone titleBone;
    private TutorialObject sensor;
    private Bone attachBone;
    private float collisionScaleX;
    private float collisionScaleY;

    public ActivationTrigger(float drawX, float drawY, float[] collisionArray, Dictionary<String, String> polyline) {
        triggeredAny = false;
        if (ActivationTrigger.activationCounts == null) {
            ActivationTrigger.activationCounts = new Dictionary<String, Integer>();
        }

        this.position = new Vector3(drawX, drawY);
        typeId = 402;
        this.gameObject = this;
        this.visible = true;

        readConfig(polyline);
        Assets.loadTutorialAssets();

        animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.tutorialAtlas, Assets.tutorialSkeletonData));
        rootBone = animation.data.skeleton.a("bone");

        collisionBone = animation.data.skeleton.a("bone");
        titleBone = animation.data.skeleton.a("title");
        attachBone = animation.data.skeleton.a("attach");

        float sensorX = rootBone.n() + this.position.x;
        float sensorY = rootBone.o() + this.position.y;
        // collisionArray needs at least two entries; the first two become this object's scale,
        // which update applies to the skeleton root every frame.
        this.scaleX = collisionArray[0];
        this.scaleY = collisionArray[1];
        // The sensor starts at the position offset by the root bone's n() and o() values, and
        // update moves it there again each frame.
        sensor = new TutorialObject(sensorX, sensorY, collisionArray, polyline);

        collider = new SkeletonCollider(animation.data.skeleton);

        animation.update();
        collider.update();
    }

    public static void resetAll() {
        triggeredAny = false;
        ActivationTrigger.activationCounts = new Dictionary<String, Integer>();
    }

    public void readConfig(Dictionary<String, String> polyline) {
        // 4: counted per level, 2: counted per session, 3: persisted in preferences
        String type = polyline.get("activationCountType", "level");
        if (type.equals("level")) {
            activationCountType = 4;
        } else if (type.equals("session")) {
            activationCountType = 2;
        } else {
            activationCountType = 3;
        }

        // Integer.parseInt throws NumberFormatException for a non-numeric value; with the default
        // of 1, the trigger fires once and then isMaxReached blocks it.
        activationMaxCount = Integer.parseInt(polyline.get("activationMaxCount", "1"));
        if (activationCountType == 3) {
            animationKey = polyline.get("animation");
            String str = Preferences.getValue("tutActiCount_" + animationKey, "0");
            if (str != null) {
                activationCount = Integer.parseInt(str);
            }
        }
        if (activationCountType == 2) {
            animationKey = polyline.get("animation");
            if (activationCounts.containsKey(animationKey)) {
                activationCount = activationCounts.get(animationKey);
            }
        }

        localizedAnimation = ViewHelp.labelFor(polyline.get("animation"));

        textWidth = Assets.gameFont.getTextWidth(localizedAnimation);
        textScale = 1.50f;
        // The stored width is the scaled one, so drawTitle can centre the text by subtracting half
        // of it.
        textWidth *= textScale;

        collisionScaleX = Float.parseFloat(polyline.get("collisionScaleX", "0.3"));
        collisionScaleY = Float.parseFloat(polyline.get("collisionScaleY", "1"));
    }

    private void playStartAnimation() {
        animation.setState(AnimIds.tutorialShow, false, 1);
    }

    @Override
    public void update() {
        updateSensorPosition();
        sensor.update();
        updateState();

        // The collision bone is rescaled every frame before the skeleton update, so the config
        // scales take effect in this frame's pose.
        collisionBone.b(collisionScaleX, collisionScaleY);

        animation.data.skeleton.h().b(scaleX, scaleY);
        animation.update();
        collider.update();
    }

    private void updateSensorPosition() {
        float sensorX = rootBone.n() + position.x;
        float sensorY = rootBone.o() + position.y;
        sensor.setPosition(sensorX, sensorY);
    }

    private void updateState() {
        // While touchUpFlag is false, any set SceneManager flag dismisses the sensor.
        if (SceneManager.isAnyFlagSet() && !SceneManager.touchUpFlag) {
            triggerSensor();
        }
        if (animation.state == AnimIds.tutorialLoop) {
            // Only in the loop state does a dismissed sensor start the hide animation;
            // onAnimationComplete then restores gameplay when the hide ends.
            if (sensor.isDismissed()) {
                animation.setState(AnimIds.tutorialHide, false, 1);
            }
        } else {
            // Outside the loop state the cooldown ticks. When it reports done, the object becomes
            // invisible and triggered is cleared, so a later collision can activate it again,
            // subject to the count limit.
            if(cooldown.update()) {
                visible = false;
                triggered = false;
                cooldown.stop();
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 offset) {

        if (hidden == false) {
            SpineAnimation.drawSkeleton(spriteBatch, animation.data.skeleton, offset);
            sensor.draw(spriteBatch, offset);
            drawTitle(spriteBatch, offset);
        }
        collider.draw(spriteBatch, offset);
        if (Logger.debugEnabled) {
            Bitmap.drawDotOffset(spriteBatch, attachBone.n() + this.position.x, attachBone.o() + this.position.y, offset);
        }
    }

    private void drawTitle(PolygonSpriteBatch spriteBatch, Vector3 offset) {
        // Centres the title on the title bone; with a scaled width of 200, the text starts 100 to
        // the left of the bone's point.
        float drawX = titleBone.n() + this.position.x - textWidth / 2;
        float drawY = titleBone.o() + this.position.y - Assets.gameFont.getLineHeight() / 2;
        Assets.gameFont.drawString(localizedAnimation, spriteBatch, (int)(drawX - offset.x), (int)(drawY - offset.y), 253, 232, 61, 255, textScale);
    }

    @Override
    public void onAnimationComplete(int animID) {
        if (animID == AnimIds.tutorialShow) {
            sensor.playAnimation();
            // When the show animation ends, the sensor animation starts and the object enters the
            // loop state, where updateState watches for dismissal.
            animation.setState(AnimIds.tutorialLoop, false, -1);
        } else if (animID == AnimIds.tutorialHide) {
            CameraManager.resume();
            cooldown.start();
            hidden = true;
            Player.isDisabled = false;
            Enemy.suspended = false;
        }
    }

    public void triggerSensor() {
        sensor.dismiss();
    }

    @Override
    public boolean onCollide(GameObject gameObject) {
        // triggered blocks repeat activation while the popup is up or cooling down, and
        // isMaxReached enforces the configured limit.
        if (gameObject.typeId == 100 && !triggered && !isMaxReached()) {
            gameObject.onCollide(this);
            alignToAttach();
            onActivated();
            triggered = true;
            triggeredAny = true;
            activationCount++;
            saveActivationCount();
        }
        return false;
    }

    private void alignToAttach() {
        // If the attach point lies beyond CameraManager.getTop(), the object moves back by the
        // excess; an attach point at 500 with the top at 450 gives diffY 50, and position.y drops
        // by 50.
        float diffY = attachBone.o() + position.y - CameraManager.getTop();
        if (diffY > 0) {
            position.y -= diffY;
        }
    }

    private void onActivated() {
        SoundManager.stopAllSounds();
        // Flags are cleared so that flags already set do not reach updateState's dismiss check and
        // close the popup at once.
        SceneManager.resetFlags();
        Player.isDisabled = true;
        Enemy.suspended = true;
        CameraManager.pause();
        sensor.reset();
        playStartAnimation();
        hidden = false;
        visible = true;
    }

    @Override
    public void onAnimationEvent(int animID, float time, String event) {

    }

    private void saveActivationCount() {
        if (activationCountType == 3) {
            // Type 4 counts are not saved anywhere, so they last only as long as this instance.
            Preferences.setValue("tutActiCount_" + animationKey, "" + activationCount);
        } else if (activationCountType == 2) {
            activationCounts.put(animationKey, activationCount);
        }
    }

    private boolean isMaxReached() {
        return activationCount >= activationMaxCount;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    public boolean isComplete() {
        if (sensor.isManualDismiss() && !sensor.isDismissed()) {
            return true;
        }
        return false;
    }
}
