/*
 * Keeps a shop door skeleton in an idle animation and switches to a beckoning idle while the
 * player is within 320 horizontally. When sendShopEnterEvent is called, it plays an entry
 * animation. That call also clears scene flags, locks input, makes the player blink and logs an
 * InGameShopEnter analytics event. When the entry animation completes, the door returns to idle
 * and GameplayView.showNextLevel is called.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.GameObject;
import com.taltavik.core.RectCollider;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.Preferences;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.utilities.EventParams;

/**
 * Door leading to the in-game shop.
 * 1. plays an idle animation, and a beckoning one while the player is near.
 * 2. plays the open animation when the player enters.
 * 3. sends the shop enter event to analytics.
 */

public class ShopDoor extends GameObject{

    /**
     * Animation ids are derived from name strings by RandomUtil.stringToId.
     */
    public static final int idleAnim = RandomUtil.stringToId("idle");
    public static final int slideOpenAnim = RandomUtil.stringToId("slideOpen");
    public static final int idleWithHandAnim = RandomUtil.stringToId("idle_withhand");
    public static final int idleShopClosedAnim = RandomUtil.stringToId("idle_shopclosed");
    public static final int inOpenAnim = RandomUtil.stringToId("inOpen");

    boolean playerNear;
    /**
     * Horizontal distance, in the same units as position, within which the player counts as near.
     */
    private int proximityRange = 320;

    public ShopDoor(float x, float y, float[] areaVertices, float[] triggerVertices, Dictionary<String, String> config) {
        this.typeId = 505;
        this.position = new Vector3(x, y);
        this.velocity = new Vector3(0f, 0f);
        this.animation = new SkeletonAnimation(this, new SpineAnimation(this, Assets.shopDoorAtlas, Assets.shopDoorSkeletonData));
        this.collider = new RectCollider(this, 0, 0);
        playIdle();
        // A short 0.02 mix smooths the switch from the beckoning idle into the entry animation.
        this.animation.data.setMix(idleWithHandAnim, inOpenAnim, 0.02f);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollide(GameObject other) {
        return false;
    }

    @Override
    public void update() {
        updateAnimation();
        collider.update();
        animation.update();
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 offset) {
        SpineAnimation.drawSkeleton(spriteBatch, animation.data.skeleton, offset);
        collider.draw(spriteBatch, offset);
    }

    @Override
    public void onAnimationComplete(int animID) {
        // Only the entry animation's completion resets the door and moves on to the next level.
        if(animID == inOpenAnim){
            playIdle();
            GameplayView.showNextLevel();
        }
    }

    @Override
    public void onAnimationEvent(int animID, float frame, String eventName) {

    }

    public void playIdle(){
        animation.setState(idleAnim, true, -1);
    }

    public void updateAnimation(){
        // Only x is compared: a player 300 to either side is near, and one 330 away is not.
        if(Math.abs(GameplayView.player.position.x - position.x) > proximityRange){
            playerNear = false;
        }else{
            playerNear = true;
        }
        // Each branch skips the entry state and the state it would set, so the entry animation is
        // never cut off and a running loop is not restarted every frame.
        if(playerNear && animation.state != inOpenAnim && animation.state != idleWithHandAnim){
            animation.setState(idleWithHandAnim, true, -1);
        }else if(!playerNear && animation.state != inOpenAnim && animation.state !=  idleAnim){
            playIdle();
        }
    }

    public void sendShopEnterEvent(){
        // Send shop entered analytics event
        SceneManager.resetFlags();
        SceneManager.lockInput();
        GameplayView.player.isBlinking = true;
        // The animation starts before the analytics block, so an exception there cannot stop the
        // entry.
        animation.setState(inOpenAnim, true, 1);

        try {
            EventParams eventParams = new EventParams();

            eventParams.put("Lives", "" + Player.lives);
            eventParams.put("LaunchCount ", Preferences.getValue("launchCount", "Unable To read Launch Count"));
            eventParams.put("CurrentFruits", PlayerInventory.getFruitCount() + "");
            eventParams.put("CurrentLevel", LevelManager.getLevelName() + "");

            Analytics.logEvent("InGameShopEnter", eventParams, false);
        } catch (Exception e) {
            // Any exception while building or sending the event is logged and swallowed.
            Logger.log("Error While Creating Analytics View gamePlay Event");
        }
    }


}
