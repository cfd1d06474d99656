/*
 * Transition screen run by a stage-based handler built as ImageRotateAnimation(0.15f, 2). In
 * stages 0 and 2 onUpdate advances the handler while the world is drawn underneath. In stage 1 the
 * frame is cleared and tickGame runs every frame, handing off to the menu if a level is active, to
 * game over if no lives remain, or to the loading screen otherwise. onShow rebuilds the handler
 * and restarts it at stage 0.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.GeometryUtils;
import com.taltavik.core.Vector3;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.animation.BaseAnimation;
import com.taltavik.newgameproject.animation.ImageRotateAnimation;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.graphics.Bitmap;

public class SlideInScreen extends BaseScreen {


    /**
     * Grows by 16 on each loading-branch tickGame call; onShow sets it back to 0.
     */
    int elapsedTicks;


    /**
     * Lerped toward 150 in the loading branch; createButtons sets it back to 0.
     */
    float slideOffset;
    Vector3 anchorPoint;
    private BaseAnimation phaseHandler;

    public static void resetStatics() {
    }

    public SlideInScreen(int id, ScreenContext gp) {
        super(id, gp);
        createButtons();
    }

    @Override
    public void onAnimationComplete(int id) {
    }

    @Override
    public void onAnimationEvent(int id, float time, String eventName) {


    }


    /**
     * Builds a new handler each time, so state from the previous showing is dropped.
     */
    @Override
    public void createButtons() {
        slideOffset = 0;
        anchorPoint = new Vector3(300, 240);
        phaseHandler = new ImageRotateAnimation(0.15f,2);
    }


    @Override
    protected void onUpdate() {
        if (phaseHandler != null) {
            switch (phaseHandler.getStage()) {
                case 0:
                    phaseHandler.update();
                    break;
                // The handler is not updated in stage 1, so nothing in this class leaves stage 1;
                // tickGame runs every frame while it holds.
                case 1:
                    tickGame();
                    break;
                case 2:
                    phaseHandler.update();
                    break;
            }
        }

    }

    /**
     * The three outcomes are exclusive: an active level wins over the lives check, and zero or
     * negative lives go to game over before the loading screen.
     */
    private void tickGame() {
        boolean runningLevel = LevelManager.levelActive;
        if (runningLevel) {
            GameplayView.getInstance().showMenu();
        } else {
            if (Player.lives <= 0) {
                GameplayView.getInstance().onGameOver();
            } else {
                elapsedTicks += 16;
                GameplayView.getInstance().showLoadingScreen();
                slideOffset = GeometryUtils.lerp(slideOffset, 150, 0.05f);
            }
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch ln) {
        if (phaseHandler != null) {
            // Stage 1 shows a cleared frame; every other stage shows the world.
            if (phaseHandler.getStage() != 1) {
                GameplayView.drawWorld(ln);
            } else if (phaseHandler.getStage() == 1) {
                Bitmap.clearColorBuffer();
            }

        }

    }

    @Override
    protected void onDraw(PolygonSpriteBatch ln) {
        // The handler is drawn only outside an active level, and stage 3 is drawn though onUpdate
        // never advances it.
        if (phaseHandler != null && !LevelManager.levelActive) {
            switch (phaseHandler.getStage()) {
                case 0:
                case 2:
                case 3:
                    phaseHandler.render(ln);
                    break;
            }
        }


    }


    @Override
    public void onShow() {
        // The handler is recreated before its stage is set, which avoids a null handler in
        // setStage.
        createButtons();
        elapsedTicks = 0;
        phaseHandler.setStage(0);
        SoundManager.stopAllSounds();
    }

    @Override
    public void onHide() {
        // Hiding only calls exitSlide, which does nothing.
        exitSlide();
    }

    @Override
    public void onKeyUp(int keycode) {
    }

    @Override
    public void onKeyDown(int keycode) {

    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDown(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

    }

    @Override
    public void onRestart() {
    }

    public void exitSlide() {
    }

    @Override
    public void onDialogResult(int value) {
    }

    @Override
    public void onMessage(String msg) {
    }


}
