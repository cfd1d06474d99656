/*
 * Keeps gameplay running behind a text message: the world goes on updating and drawing while a
 * centred message is shown for a set number of milliseconds, with the player disabled and the
 * current camera node's timer stopped. When the time runs out, it pushes a null screen and leaves
 * the bonus area; onHide enables the player again.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.TextBlock;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.playerstate.Player;

public class TimedMessageScreen extends BaseScreen {

    private TextBlock message;
    /**
     * Milliseconds left, counted down by a fixed amount on each update.
     */
    private float remainingTime;

    public TimedMessageScreen(int id, ScreenContext screenContext, String text, int millis)
    {
        super(id, screenContext);
        message = new TextBlock(Assets.gameFont, 400,200, text, 1);
        message.setHAlign(1);
        remainingTime = millis;
        // The player is disabled from construction, before the screen is shown.
        Player.isDisabled = true;
    }

    @Override
    public void createButtons()
    {

    }

    @Override
    public void onMessage(String id) {

    }

    @Override
    public void onDialogResult(int result) {

    }

    @Override
    public void onRestart()
    {
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int eventId, float duration, String animationName) {

    }

    @Override
    protected void onUpdate()
    {
        Player.isDisabled = true;
        // The current node's timer, if any, is stopped on every update while the message is up.
        com.taltavik.newgameproject.WatchObject watchObject = com.taltavik.newgameproject.camera.CameraManager.getCurrentNode().nodeConfig.timer;
        if (watchObject != null) watchObject.stopRunning();

        com.taltavik.newgameproject.GameplayView.updateGame();
        // Each update counts as 1000/60 ms. A 2000 ms message runs out on the 121st update, since
        // 120 updates leave about 0.08.
        remainingTime -= 16.666f;
        if (remainingTime <= 0)
        {
            // Player.isDisabled is set again after the push and is cleared only by onHide.
            com.taltavik.newgameproject.GameplayView.pushScreen(null);
            Player.isDisabled = true;
            com.taltavik.newgameproject.camera.CameraManager.exitBonusArea();
        }
    }

    @Override
    protected void onRender(PolygonSpriteBatch spriteBatch)
    {
        com.taltavik.graphics.Bitmap.clearColorBuffer();
        com.taltavik.newgameproject.GameplayView.drawWorld(spriteBatch);
    }

    @Override
    protected void onDraw(PolygonSpriteBatch spriteBatch)
    {
        // Centres the block on 400,240 using its own width and height.
        float x = 400 - message.width / 2;
        float y = 240 - message.height / 2;
        message.draw(spriteBatch,x,y);
    }

    @Override
    public void onShow()
    {

    }

    @Override
    public void onHide()
    {
        Player.isDisabled = false;
    }

    @Override
    public void onKeyUp(int keyCode)
    {

    }

    @Override
    public void onKeyDown(int keyCode)
    {

    }

    @Override
    public void onTouchDown(int index, int x, int y) {

    }

    @Override
    public void onTouchUp(int index, int x, int y) {

    }

    @Override
    public void onTouchDragged(int index, int x, int y) {

    }


}
