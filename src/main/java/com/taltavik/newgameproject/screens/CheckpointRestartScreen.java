/*
 * Restores the player at the last flower checkpoint and then hands control back to the game. A
 * stage-based handler drives the flow. createButtons rebuilds it at stage 1, and it is called from
 * the constructor and from onShow, so each showing starts with a restart. At stage 1 onUpdate
 * calls restartFromCheckpoint, which rebuilds player, weapon, map and camera state and then moves
 * the handler to stage 2 so the restart runs once; at stage 3 the screen is left through
 * GameplayView.pushScreen(null). The game world is updated every frame and drawn beneath whatever
 * the handler renders.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Logger;
import com.taltavik.core.ScreenContext;
import com.taltavik.newgameproject.FlowerCheckpoint;
import com.taltavik.newgameproject.AnimIds;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.LevelManager;
import com.taltavik.newgameproject.LevelType;
import com.taltavik.newgameproject.LinkedSprite;
import com.taltavik.newgameproject.MagnetCompanion;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerInventory;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.animation.BaseAnimation;
import com.taltavik.newgameproject.animation.ImageRotateAnimation;
import com.taltavik.newgameproject.camera.CameraManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.WeaponContainer;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.playerstate.PlayerStats;
import com.taltavik.graphics.Bitmap;

public class CheckpointRestartScreen extends BaseScreen {
    /**
     * Stage machine shared by onUpdate, restartFromCheckpoint and onDraw; its stage picks what
     * each frame does.
     */
    BaseAnimation phaseHandler;

    public CheckpointRestartScreen(int id, ScreenContext gp) {
        super(id, gp);
        createButtons();
    }

    @Override
    public void createButtons() {
            // A fresh handler is set to stage 1 and updated once, so the next onUpdate starts the
            // checkpoint restart.
            phaseHandler = new ImageRotateAnimation();
            phaseHandler.setStage(1);
            phaseHandler.update();
  }

    @Override
    protected void onUpdate() {
        // The handler is updated before its stage is read, so the switch sees the stage after this
        // frame's update.
        phaseHandler.update();
        switch (phaseHandler.getStage()) {

                case 1:
                    restartFromCheckpoint();

                    break;
                // Stage 3 closes this screen the same way PauseScreen2.exitToMenu does, by pushing
                // a null screen.
                case 3:
                    GameplayView.pushScreen((BaseScreen) null);
                    break;
        }
        // Runs on every frame whatever the stage, so the world keeps moving while the handler
        // animates.
        GameplayView.updateGame();

    }

    /**
     * Resets the player to the stored checkpoint and resyncs level, actors, music and camera, then
     * moves to stage 2 so onUpdate does not repeat it.
     */
    public void restartFromCheckpoint() {
        current = null;
        Logger.log("RESTART FROM CHECKPOINT");
        GameplayView.player.setVelocity(0, 0, 1);
        GameplayView.player.resetAttackState();
        // Without unlimited weapons the player loses the carried weapon (type -1, zero ammo) and
        // the weapon HUD is timed out; with them the player gets type 0 and the ammo count saved
        // in PlayerStats.
        if (!PlayerInventory.hasUnlimitedWeapons()) {
            PlayerInventory.setWeaponType(-1);
            PlayerInventory.setWeaponAmmo(0);
            WeaponContainer.getInstance().onTimeout();
        } else {
            PlayerInventory.setWeaponType(0);
            PlayerInventory.setWeaponAmmo(PlayerStats.getWeaponCount());
        }

        // In bull-running levels the player object is rebuilt, so everything below (facing,
        // position, map entry) is applied to the new instance.
        if (LevelManager.levelType == LevelType.BULL_RUNNING) {
            Player.isInBonusMode = false;
            GameplayView.createPlayer();
        }
        // Facing and position come from static FlowerCheckpoint values; reset() is called only
        // after the position is set.
        GameplayView.player.setFacingDirection(FlowerCheckpoint.checkpointId);
        GameplayView.player.position.x = FlowerCheckpoint.camNodeX;
        GameplayView.player.position.y = FlowerCheckpoint.camNodeY;
        GameplayView.player.reset();

        // The player is re-added to the map after any recreation above.
        GameplayView.map.addEntity(GameplayView.player);
        if (LevelManager.terrain == AnimIds.Terrain.CAVE) {
            LinkedSprite.resetAllChains();
        }
        // parentLevel may be null, so its reset is guarded here and again before the minecart
        // sound.
        if (GameplayView.player.parentLevel != null) {
            GameplayView.player.parentLevel.reset();
        }
        GameplayView.map.resetActors();
        CameraManager.setTarget(GameplayView.player);
        MusicManager.playTrack(6);
        // Moving to stage 2 keeps the stage 1 branch in onUpdate from calling this method again.
        phaseHandler.setStage(2);
        if (GameplayView.player.parentLevel != null && GameplayView.player.parentLevel.checkpointType != 2) {
            SoundManager.playSound(AnimIds.MINECART_RIDE);
        }
        Enemy.enemiesPaused = false;
        CameraManager.reset();
        CameraManager.init(GameplayView.map);

    }


    @Override
    protected void onRender(PolygonSpriteBatch ln) {
        Bitmap.clearColorBuffer();
        GameplayView.drawWorld(ln);
    }

    @Override
    protected void onDraw(PolygonSpriteBatch ln) {
        phaseHandler.render(ln);

    }

    @Override
    public void onShow() {
        // The magnet companion is switched off, and the handler is rebuilt so each showing
        // restarts from the checkpoint.
        MagnetCompanion.magnetActive = false;
        createButtons();
    }

    @Override
    public void onHide() {
        // Restores the scene and resumes music when the screen goes away.
        SceneManager.restoreScene();
        MusicManager.resumeMusic();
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


    @Override
    public void onDialogResult(int value) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onAnimationComplete(int id) {

    }

    @Override
    public void onAnimationEvent(int id, float time, String eventName) {


    }
}
