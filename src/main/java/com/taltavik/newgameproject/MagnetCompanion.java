/*
 * Draws a magnet sprite that, while the shared magnet timer runs, eases toward a spot behind and
 * below the player and blinks during the last quarter of the timer. The timer and the active flag
 * are static and shared. The constructor replaces magnetTimer with a new one built from
 * AnimIds.magnetTime, startMagnet starts it and sets the flag, update clears the flag when the
 * timer reports done, and resetMagnet drops the timer. A MagnetCompanion must therefore be built
 * after resetMagnet and before startMagnet is called. loadMagnetDuration picks the duration from a
 * store upgrade level.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;
import com.taltavik.newgameproject.playerstate.Player;

public class MagnetCompanion extends GameObject {

    public static boolean magnetActive;
    public static FrameTimer magnetTimer;
    /**
     * Indexed by the store upgrade level of item 6. Levels 1 to 4 select 15, 20, 30 or 45, and
     * level 0 keeps the current time.
     */
    static int[] magnetDurations = {
            10,
            15,
            20,
            30,
            45
    };
    private boolean blinkStarted;
    private FrameTimer blinkTimer;
    private boolean blinkVisible;

    private int facing = 1;
    private float facingScale;


    public MagnetCompanion(float startX, float startY) {
        super();
        this.typeId = 504;
        position = new Vector3(startX, startY);
        blinkStarted = false;
        blinkTimer = new FrameTimer(0.1f);
        blinkVisible = false;

        // facingScale stays 0 until followPlayer runs, so a draw before the first update has zero
        // horizontal scale.
        facingScale = 0;
        magnetActive = false;
        // Sorts one above the player, so GameplayView.player must already exist when this is
        // constructed.
        sortKey = GameplayView.player.sortKey + 1;
        facing = GameplayView.player.position.x > position.x ? 1 : -1;

        magnetTimer = new FrameTimer(AnimIds.magnetTime);
    }

    public static void resetMagnet() {
        magnetActive = false;
        magnetTimer = null;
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
    public void onAnimationComplete(int key) {

    }

    @Override
    public void onAnimationEvent(int key, float extra, String e) {

    }

    /**
     * The box uses the object's scaleX and scaleY, not the 0.7 factor applied in draw.
     */
    @Override
    public void updateBounds() {
        //Update Hitbox
        left = position.x - (Assets.magnetImage.getWidth() * scaleX / 2);
        right = position.x + (Assets.magnetImage.getWidth() * scaleX / 2);
        bottom = position.y - (Assets.magnetImage.getHeight() * scaleY / 2);
        top = position.y + (Assets.magnetImage.getHeight() * scaleY / 2);
    }

    @Override
    public void update() {
        // End magnet effect
        if (MagnetCompanion.magnetTimer.update()) {
            // Once the timer reports done, the effect ends: blinking is stopped and reset, and the
            // shared flag is cleared.
            MagnetCompanion.magnetTimer.stop();
            visible = true;

            // Stop blinking
            blinkTimer.stop();
            blinkVisible = false;
            MagnetCompanion.magnetActive = false;
            blinkStarted = false;
        } else {
            // ACTIVE - Initiating smooth follow player
            followPlayer();
        }

        // Start blinking when only 25% time remains
        if (magnetTimer.getFrameCount() > 0.75 * magnetTimer.getDurationFrames() && !blinkStarted) {
            // Triggered once the elapsed frame count passes three quarters of the duration, for
            // example after frame 450 of 600. blinkStarted keeps blinkTimer.start from being
            // called again on later frames.
            blinkStarted = true;
            blinkTimer.start();
        }
        if (!MagnetCompanion.magnetActive)
            visible = true;

    }

    private void followPlayer() {
        int direction = Player.facingRight ? 1 : -1;
        // The target is 70 units behind the player's facing side and 40 below. With a factor of
        // 0.1, a linear lerp closes a tenth of the gap per update, so a position of 0 heading to
        // 100 moves to 10, then to 19.
        float targetX = GameplayView.player.position.x - direction * 70;
        float targetY = GameplayView.player.position.y - 40;
        // Smooth lerp
        float lerpFactor = 0.1f;
        position.x = GeometryUtils.lerp(position.x, targetX, lerpFactor);
        position.y = GeometryUtils.lerp(position.y, targetY, lerpFactor);
        // Face player direction
        facing = GameplayView.player.position.x > position.x ? 1 : -1;

        // The horizontal flip follows the player's facing, not which side of the player the
        // companion is on.
        if (direction == -1)
            facingScale = -1;
        else
            facingScale = 1;
        // Reflect horizontally by flipping scaleX
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Vector3 viewPoint) {

        // BLINKING LOGIC
        if (blinkStarted) {
            // blinkTimer is advanced in draw, so the blink rate follows draw calls. Each tick
            // flips visibility, and the sprite is drawn only during visible phases.
            if (blinkTimer.update()) {
                blinkVisible = !blinkVisible;
            }

            if (blinkVisible) {

                Bitmap.drawScaled(polygonSpriteBatch, Assets.magnetImage,
                        position.x - viewPoint.x,
                        position.y - viewPoint.y,
                        0,
                        0, 0,
                        0.7f * facingScale, 0.7f);

            }
        } else {

            Bitmap.drawScaled(polygonSpriteBatch, Assets.magnetImage,
                    position.x - viewPoint.x,
                    position.y - viewPoint.y,
                    0,
                    0, 0,
                    0.7f * facingScale, 0.7f);
        }

        drawDebug(polygonSpriteBatch, viewPoint);
    }

    public static void startMagnet() {
        magnetTimer.start();
        magnetActive = true;
    }


    public static void loadMagnetDuration() {
        // The constructor reads AnimIds.magnetTime, so this must run before a companion is built
        // for a new duration to apply. The resulting time is saved to Preferences even when it is
        // unchanged.
        int level = StoreCatalog.getUpgradeLevel(6);
        if (level > 0) {
            AnimIds.magnetTime = magnetDurations[level];
        }
        Preferences.putString("magnetTime", AnimIds.magnetTime + "");
    }


}
