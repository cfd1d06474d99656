/*
 * Runs a countdown tied to a host mesh. The constructor builds a timer from a duration string plus
 * a static bonus that every instance shares. update starts the timer once timerRunning is set, and
 * marks the object removed when the timer reports that it is done. The bonus is kept in
 * Preferences, so loadConfig has to run before construction for a saved bonus to count, and each
 * add or remove writes the new total back. The attached animation has no frames and zero size, so
 * the only thing drawn is debug text.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.AnimationBase;
import com.taltavik.core.GameObject;
import com.taltavik.core.MovingMesh;
import com.taltavik.core.RectCollider;
import com.taltavik.core.TerrainArea;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Preferences;

public class BonusTimerArea extends GameObject {

    public boolean timerRunning = false;
    int durationSec;
    boolean timerStarted;
    FrameTimer timer;
    private MovingMesh host;
    /**
     * Static, so one value is shared by all instances. It is read only in the constructor, so
     * changing it later leaves timers that already exist at their original length.
     */
    private static int bonusSeconds;
    private TerrainArea listener;

    public BonusTimerArea(MovingMesh host, String time) {
        this.typeId = 325;
        position = new Vector3(host.location.x, host.location.y);
        if(time == null)
           time = "180";
        durationSec = Integer.parseInt(time.trim());
        Logger.log("Time sec" + durationSec, (short) 1);
        this.host = host;

        this.animation = new AnimationBase() {

            @Override
            public void update() {

            }

            @Override
            public void setState(int index, boolean loop, int numOfTimes) {

            }

            @Override
            public int getWidth() {
                return 0;
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void deallocate() {

            }
        };

        // Example: time "180" with a bonus of 20 builds a timer of 200.
        this.timer = new FrameTimer(durationSec + bonusSeconds);
        collider = new RectCollider(this, -300, -300);
        Logger.log("Secret Area Started", (short) 1);
    }

    public static void resetBonusSeconds() {
        // Clears only the value in memory. The stored preference keeps its number until
        // addBonusSeconds or removeBonusSeconds writes again.
        bonusSeconds = 0;
    }

    /**
     * Divides by 60 twice. For example, 7320 gives 122, then minutes 2 and seconds 2, printed as
     * "02:02". Minutes are not wrapped, so 100 or more prints with three digits.
     */
    public String formatTime(int ms) {
        long h = ms / 60;
        int m = (int) (h / 60);
        h = h % 60;
        int s = (int) h;
        String mm = (m < 10) ? "0" + m : m + "";
        String ss = (s < 10) ? "0" + s : s + "";
        return mm + ":" + ss;
    }

    @Override
    public void onAnimationComplete(int type) {

    }

    @Override
    public void onAnimationEvent(int frame, float time, String event) {
    }

    @Override
    public void onActivate() {
    }

    @Override
    public boolean onCollide(GameObject otherObject) {

        if (otherObject.typeId == 100 && !timerStarted) {
        }
        return false;
    }

    public void setListener(TerrainArea listener) {
        this.listener = listener;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void update() {
        // timerStarted limits startTimer to one call, even though timerRunning stays true.
        if (timerRunning && !timerStarted)
            startTimer();

        // Runs every frame, also before the timer has been started. A true result stops the timer
        // and flags the object for removal.
        if (timer.update()) {
            timer.stop();
            removed = true;
        }
    }

    private void startTimer() {
        if (!timer.isActive())
            timer.start();
        // Sets entry 3 of the host's colors to 50 when the countdown begins.
        host.colors[3] = 50;
        timerStarted = true;
    }


    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point) {
        if(Logger.debugEnabled) {
            Bitmap.drawTextTinted(spriteBatch, "Timer :- " + formatTime(timer.getFrameCount()), 680 - Bitmap.getTextWidth("Timer :- " + formatTime(timer.getFrameCount())) / 2, 264 - Bitmap.getLineHeight() / 2, 255, 255, 255, 255);
        }
    }

    public static void addBonusSeconds() {
        // Each call adds 10 and saves the new total as a string, so a later loadConfig picks it
        // up.
        bonusSeconds = bonusSeconds + 10;
        Preferences.put("Add_BONUS_LEVEL_SECONDS", bonusSeconds + "");
    }

    public static void loadConfig() {
        // A missing key gives 0. Stored text that is not an integer makes parseInt throw.
        bonusSeconds = Integer.parseInt(Preferences.get("Add_BONUS_LEVEL_SECONDS", "" + 0));
    }

    public static void removeBonusSeconds() {
        bonusSeconds = bonusSeconds - 10;
        Preferences.put("Add_BONUS_LEVEL_SECONDS", bonusSeconds + "");
    }


}
