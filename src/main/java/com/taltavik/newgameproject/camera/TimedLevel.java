/*
 * Camera node for a timed area: enterNode resets the state, creates a fresh ImageRotateAnimation
 * and makes this the current camera node, then update advances a four-state machine every frame.
 * State 0 keeps the player disabled until the animation reaches stage 1. State 1 moves the player
 * to the spawn point, sets the camera rectangle and zoom from the node config, starts music and
 * moves the animation to stage 2. State 2 waits for stage 3 and starts the node timer, and state 3
 * runs camera updates and pushes a timed-out screen when the timer speed goes negative.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.Dictionary;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.GameplayView;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SceneManager;
import com.taltavik.newgameproject.animation.ImageRotateAnimation;
import com.taltavik.newgameproject.playerstate.Player;
import com.taltavik.newgameproject.screens.TimedMessageScreen;

public class TimedLevel extends CamNode
{
    Vector3 savedPosition;
    private byte state;
    private ImageRotateAnimation sequencer;
    private float timeLeft = 3000f;
    private boolean isLocalPlayer;
    private boolean gameLost;
    Vector3 drawOffset = new Vector3();
    Vector3 spawnPosition;

    public TimedLevel(String id, Vector3 position, Dictionary<String, String> iProperties, Dictionary<String, String> genericProperties){
        super(id, position, iProperties, genericProperties);

        this.priority = 501;
        spawnPosition = new Vector3();
        // Both spawn properties must be present and numeric, or parseFloat throws and the node is
        // not built.
        spawnPosition.x = Float.parseFloat(genericProperties.get("spawnX"));
        // The y value is negated, so spawnY 120 becomes -120.
        spawnPosition.y = Float.parseFloat(genericProperties.get("spawnY")) * -1;

    }

    @Override
    public void update() {
        // update relies on enterNode having created sequencer; the animation advances before the
        // state step, so a stage reached this frame is seen by that step.
        sequencer.update();

        switch (state){
            case 0:
                isOutsideAnchorRange();
                break;

            case 1:
                snapToPrime();
                break;

            case 2:
                anchorToEdges();
                break;
            case 3:
                lockAxesAfterDelay();
                break;
        }
    }

    /**
     * Runs the inherited camera update every frame, then the timer when the node has one.
     */
    private void lockAxesAfterDelay() {
        super.update();
        if (nodeConfig.timer != null){//do lost check
            nodeConfig.timer.update();
            // The timeout screen is pushed only while GameplayView has no current screen, and the
            // timer is stopped and hidden first.
            if (nodeConfig.timer.getSpeed() < 0 && GameplayView.currentScreen == null) {
                //only when no other screen is shown
                nodeConfig.timer.stopRunning();
                nodeConfig.timer.setVisible(false);
                GameplayView.pushScreen(new TimedMessageScreen(407, GameplayView.getInstance(), "Timed Out!", 2000));

            }
        }

    }

    @Override
    public void paintNode(PolygonSpriteBatch g, Vector3 position)
    {
        // The current node's trigger area is drawn green at alpha 150 and any other node's grey at
        // alpha 100, both shifted by the camera position.
        if (CameraManager.currentNode.equals(this))
        {
            Bitmap.drawAtSize(g, triggerRect.getLeft() - position.x, triggerRect.getTop() - position.y,
                    triggerRect.getWidth(), triggerRect.getHeight(), 0,255,0,150);
        }
        else
        {
            Bitmap.drawAtSize(g, triggerRect.getLeft()- position.x, triggerRect.getTop() - position.y,
                    triggerRect.getWidth(), triggerRect.getHeight(), 128,128,128,100);
        }

        // Config info is drawn around the trigger center, reusing drawOffset on each paint.
        drawOffset.x = triggerRect.getCenterX();//center of the trigger
        drawOffset.y = triggerRect.getCenterY();
        nodeConfig.drawInfo(g, position, drawOffset);
    }

    @Override
    public void paintAnchor(PolygonSpriteBatch g)
    {
        sequencer.render(g);

        if (nodeConfig.timer != null){
            nodeConfig.timer.drawOverlay(g);
            // Drawn at 400, 240 with scale 2, the center of the 800 by 480 frame also used for the
            // camera size; enterNode clears gameLost on each entry.
            if (gameLost){
                Bitmap.drawTextWithScale(g, "YOU LOSE!!!", 400f,240f,255,255,255,255, 2.0f);
                timeLeft = -16.666f;
            }
        }
    }

    private void isOutsideAnchorRange(){
        // Stays in state 0 until the animation reports stage 1, disabling the player on every
        // frame meanwhile.
        if (sequencer.getStage() == 1){
            state = 1;
        }

        Player.isDisabled = true;
    }

    private void snapToPrime() {



            sequencer.setStage(1);
            // The player is placed at the spawn point and horizontal velocity is zeroed; vertical
            // velocity is left as it is.
            GameplayView.player.position.x = spawnPosition.x;
            GameplayView.player.position.y = spawnPosition.y;

        Player.isDisabled = false;

        GameplayView.player.velocity.x = 0;

        SceneManager.resetFlags();

        // The camera shows 800 by 480 divided by the node scale, so scale 2 gives a 400 by 240
        // rectangle at camPosition.
        CameraManager.cameraRect.set(nodeConfig.camPosition.x, nodeConfig.camPosition.y, 800f/nodeConfig.scale, 480f/nodeConfig.scale);
        CameraManager.debugConfig.scale = nodeConfig.scale;

        lastZoom = nodeConfig.scale;


        sequencer.setStage(2);

        // A node entered from an exit node that links to it takes the first music branch;
        // otherwise a bonus area takes the second, and any other node starts no music.
        if (isLocalPlayer){
            MusicManager.playMusic(6);
            GameplayView.player.onEnterOwnNode();
        }else if (nodeConfig.isBonusArea){
            MusicManager.playMusic(7);
            GameplayView.player.onEnterTimedNode();
        }

        // State 1 does its work in a single frame, as it moves straight to state 2.
        state = 2;
    }

    private void anchorToEdges(){
        // On stage 3 the timer, if any, is reset, shown and started, and the node enters state 3,
        // which isReady reports as ready.
        if (sequencer.getStage() == 3){
            if (nodeConfig.timer != null){
                nodeConfig.timer.reset();
                nodeConfig.timer.setVisible(true); nodeConfig.timer.startRunning();

            }
            state = 3;
            sequencer.finish();
        }
    }

    @Override
    public String toString(){
        return "" + super.toString();
    }

    @Override
    public void enterNode(CamNode exitNode){
        CameraManager.debugConfig.mergeFrom(nodeConfig);

        // A new vector copies the target position, so later target moves leave the saved value
        // unchanged.
        savedPosition = new Vector3();
        savedPosition.x = CameraManager.target.position.x;
        savedPosition.y = CameraManager.target.position.y;

        state = 0;
        sequencer = new ImageRotateAnimation();

        // exitNode must not be null; isLocalPlayer is true when this node equals the exit node's
        // linked node.
        isLocalPlayer = equals(exitNode.nodeConfig.linkedNode);
        gameLost = false;

        CameraManager.setCurrentNode(this);

        // Bonus areas also set the scroll function index to 1 and set scaleMax equal to the
        // current scale.
        if (nodeConfig.isBonusArea){
            GameController.startTrackingEvent("ACHIEVEMENT_ID_PLACEHOLDER");
            nodeConfig.scrollFunctionIndex = 1;
            CameraManager.debugConfig.scaleMax = CameraManager.debugConfig.scale;
        }


        visitCount++;

    }

    @Override
    public boolean isReady(){
        return state == 3;
    }
}
