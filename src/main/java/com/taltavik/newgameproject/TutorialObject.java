/*
 * Plays a skeleton tutorial animation whose settings come from a parameter dictionary, and stops
 * drawing it once it is dismissed. In auto mode, the first completed animation dismisses it. In
 * manual mode, the first completion enables the HUD skip control and replays with a loop limit of
 * -1, and dismiss then ends it. The skeleton is drawn only while showing is false, and
 * playAnimation is what clears showing. A snapshot taken after parsing lets reset return to the
 * settings the object was built with.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameObject;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Dictionary;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.core.SkeletonAnimation;
import com.taltavik.newgameproject.controller.HudController;

public class TutorialObject extends GameObject{
    private boolean dismissed;
    private String folderPath;
    private int animationId;
    private int loopLimit;
    private int dismissMode;
    private int dismissCount;
    private boolean triggered;
    private int savedLoopLimit;
    private int savedDismissMode;
    private int savedDismissCount;
    private String savedFolderPath;
    private int savedAnimationId;
    private boolean showing = true;
    private Dictionary<String, String> params;
    private float[] spawnPoint;

    public TutorialObject(float x, float y, float[] mX, Dictionary<String, String> params)
    {
        this.params = params;
        location = new Vector3(x, y);
        // The first two entries of this array position the skeleton every frame, so it needs at
        // least two.
        spawnPoint = mX;

        readParams(this.params);

        if(this.animation == null) {
            this.animation = new SkeletonAnimation(this, this.folderPath, "skeleton", 0.26f);
        }

        saveState();
    }

    private void readParams(Dictionary<String, String> params)
    {
        // Defaults are 3 loops, "player" dismissal, a dismiss count of 1, folder "Scene" and
        // animation "doubleJump". Counts that are not numbers make parseInt throw.
        this.loopLimit = Integer.parseInt(params.get("loopCount", "3"));
        this.dismissMode = parseDismissMode(params);
        this.dismissCount = Integer.parseInt(params.get("dismissCount", "1"));
        this.folderPath = "Images/GameObjects/Tutorial/"+(String)params.get("folder", "Scene");
        this.animationId = RandomUtil.parseAnimationId(params.get("animation", "doubleJump"));


        // Example: with no dismiss key the mode is 2 and dismissCount is 1, so loopLimit becomes 1
        // instead of 3.
        if(this.dismissMode == 2) {
            this.loopLimit = this.dismissCount;
        }
    }

    private void saveState()
    {
        this.savedLoopLimit = this.loopLimit;
        this.savedDismissMode = this.dismissMode;
        this.savedDismissCount = this.dismissCount;
        this.savedFolderPath = this.folderPath;
        this.savedAnimationId = this.animationId;
    }

    private void restoreState()
    {
        this.loopLimit = this.savedLoopLimit;
        this.dismissMode = this.savedDismissMode;
        this.dismissCount = this.savedDismissCount;
        this.folderPath = this.savedFolderPath;
        this.animationId = this.savedAnimationId;
    }

    private int parseDismissMode(Dictionary<String, String> params)
    {
        // Only the exact text "auto" selects mode 1. Any other value, including a missing key,
        // gives 2.
        return params.get("dismiss", "player").equals("auto") ? 1 : 2;
    }

    @Override
    public void onAnimationComplete(int type)
    {
        if (this.dismissMode == 1) {
            // Setting showing to true right after this stops the drawing.
            this.dismissed = true;
            this.showing = true;
        }
        else if (this.dismissMode == 2 && !this.triggered)
        {
            // triggered makes this branch run only once, and dismiss requires it before acting.
            this.triggered = true;

            HudController.enableSkip();
            this.loopLimit = -1;
            playAnimation();
        }
    }

    @Override
    public void onAnimationEvent(int frame, float time, String id)
    {

    }

    @Override
    public void onActivate()
    {

    }

    @Override
    public void deallocate()
    {

    }

    @Override
    public boolean onCollide(GameObject otherObject)
    {
        return false;
    }

    @Override
    public void update()
    {
        if (this.animation != null)
        {
            SkeletonAnimation anim = (SkeletonAnimation)this.animation;
            // setPosition changes location but not spawnPoint, and spawnPoint is what is passed to
            // the skeleton here.
            anim.spine.skeleton.h().b(spawnPoint[0], spawnPoint[1]);

            this.animation.update();
        }
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Vector3 point)
    {
        if ((this.animation != null) && (!this.showing)) {
            SpineAnimation.draw(spriteBatch, ((SkeletonAnimation)this.animation).spine.skeleton, point);
        }
    }

    public void playAnimation()
    {
        this.showing = false;

        // The loop count comes from loopLimit, which is -1 after the manual-mode replay.
        this.animation.setState(this.animationId, true, loopLimit);
    }

    public boolean isDismissed()
    {
        return this.dismissed;
    }

    public void setPosition(float x, float y)
    {
       this.location.x = x;
       this.location.y = y;
    }

    public void dismiss()
    {
        // Calls are ignored in auto mode, and in manual mode before the first completion, because
        // triggered is still false.
        if ((this.triggered) && (!this.dismissed))
        {
            GameController.playClickSound();
            HudController.disableSkip();
            this.dismissed = true;
            this.showing = true;
            // Also clears the shared ActivationTrigger flag.
            ActivationTrigger.triggeredAny = false;
        }
    }

    @Override
    public void reset()
    {
        // restoreState overwrites loopLimit and dismissMode right after this, so the snapshot
        // values are the ones that remain.
        this.loopLimit = 0;
        this.triggered = false;
        this.dismissed = false;
        this.showing = true;
        this.dismissMode = -1;
        restoreState();
    }

    public boolean isManualDismiss()
    {
        return this.dismissMode == 2;
    }
}
