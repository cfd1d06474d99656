/*
 * Runs a tutorial carousel of six looping skeleton animations placed 800 pixels apart in a row. A
 * tap release or a swipe changes currentIndex, and each update eases scrollX toward -800 times
 * that index and repositions every scene from it. Only the current scene and its two neighbours
 * are updated and drawn, each on a plank with a label taken from the name of its running
 * animation. The back button sets a flag that the next update turns into a switch to screen 501.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.GameFont;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.core.GeometryUtils;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.GameInputListener;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.graphics.SpineAnimation;
import com.taltavik.newgameproject.Assets;
import com.taltavik.newgameproject.GameController;

import java.io.IOException;

public class ViewHelp extends ScreenContext implements GameInputListener {

    int frameCount;
    /**
     * -999 marks no tracked pointer; a swipe sets it, so a release arriving after the swipe does
     * not also advance.
     */
    int pointerId = -999;
    /**
     * Easing factor from 0 to 1, reset to 0 on each scene change and raised by SLIDE_STEP per
     * update, so it reaches 1 after about 100 updates.
     */
    private float slideProgress;
    private final float SLIDE_STEP = 0.01f;
    private Bitmap background;
    private Bitmap backImage;
    private Button2 backButton;
    private Bitmap plank;
    /**
     * Current horizontal offset of the row; positionScenes adds it to every scene's x.
     */
    private float scrollX;

    /**
     * Horizontal and vertical scale for each plank, applied around the plank's centre.
     */
    float plankScaleX = 1.5f, plankScaleY = 1;
    /**
     * Label offset inside a plank: half its width across and a tenth of its height.
     */
    private Vector3 plankPosition;
    private float textAlpha;
    private SpineAnimation tutorialScenes[];

    int currentIndex;
    private boolean exitRequested;

    public ViewHelp() {
        super("ViewHelp");
        screenId = 504;
        loadAssets();
        RandomUtil.onTutorialOpened();
        exitRequested = false;

        // Labels start as empty strings, so render has strings to draw even before the first
        // update sets them.
        nextLabel = "";
        currentLabel = "";
        previousLabel = "";
    }

    @Override
    public void onBackKey() {
        exitRequested = true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void update() {
        // Exit is checked first, so no scene updates or scrolling happen on that frame.
        if (exitRequested) {
            GameController.switchScreen(501);
            return;
        }

        frameCount++;

        // Only the current scene and its neighbours advance; scenes further away stay frozen until
        // they come into range.
        if (currentIndex > 0) {
            tutorialScenes[currentIndex - 1].update();
        }
        tutorialScenes[currentIndex].update();
        if (currentIndex < tutorialScenes.length - 1) {
            tutorialScenes[currentIndex + 1].update();
        }

        // Labels are recomputed every update from each visible scene's current animation; a
        // neighbour missing at either end gets an empty label.
        previousLabel = "";
        if (currentIndex > 0) {
            previousLabel = labelFor(tutorialScenes[currentIndex - 1].getCurrentAnimation());
        }
        currentLabel = labelFor(tutorialScenes[currentIndex].getCurrentAnimation());
        nextLabel = "";
        if (currentIndex < tutorialScenes.length - 1) {
            nextLabel = labelFor(tutorialScenes[currentIndex + 1].getCurrentAnimation());
        }

        textAlpha = 1f;
        slideToTarget();

    }

    /**
     * The target is -800 times currentIndex, for example -1600 for index 2; scrollX is blended
     * toward it by slideProgress, which is capped at 1, and every scene is then moved with
     * positionScenes.
     */
    public void slideToTarget() {
        slideProgress += SLIDE_STEP;
        slideProgress = (slideProgress > 1f) ? 1f : slideProgress;

        scrollX = GeometryUtils.lerp(scrollX, -800 * currentIndex, slideProgress);
        positionScenes(scrollX);
    }

    @Override
    public void render(PolygonSpriteBatch ctx, float alpha) {

    }

    @Override
    public void render(PolygonSpriteBatch ctx) {
        Bitmap.drawAt(ctx, background, 0f, 0f);

        // Plank positions come from the current skeleton, so the planks follow the slide; the
        // neighbour planks are offset by the 800-pixel scene spacing.
        float plankX = tutorialScenes[currentIndex].skeleton.getX() - plank.getWidth() / 2;
        float plankY = tutorialScenes[currentIndex].skeleton.getY() - plank.getHeight() / 2;

        // one plank per visible scene: previous, current and next
        Bitmap.drawScaled(ctx, plank, (int) plankX - 800, (int) plankY, plank.getWidth() / 2, plank.getHeight() / 2, 0f, plankScaleX, plankScaleY);
        Bitmap.drawScaled(ctx, plank, (int) plankX, (int) plankY, plank.getWidth() / 2, plank.getHeight() / 2, 0f, plankScaleX, plankScaleY);
        Bitmap.drawScaled(ctx, plank, (int) plankX + 800, (int) plankY, plank.getWidth() / 2, plank.getHeight() / 2, 0f, plankScaleX, plankScaleY);

        if (currentIndex > 0) {
            SpineAnimation.draw(ctx, tutorialScenes[currentIndex - 1].skeleton);
        }
        SpineAnimation.draw(ctx, tutorialScenes[currentIndex].skeleton);
        if (currentIndex < tutorialScenes.length - 1) {
            SpineAnimation.draw(ctx, tutorialScenes[currentIndex + 1].skeleton);
        }

        // Each label is centred on its plank: plank x plus half the plank width minus half the
        // text width, drawn at plankY plus a tenth of the plank height.
        Assets.hudFont.drawString(previousLabel, ctx, (int) plankX - 800 + plankPosition.x - Assets.hudFont.getStringWidth(previousLabel) / 2, plankPosition.y + (int) plankY, 253, 232, 61, 255, textAlpha);
        Assets.hudFont.drawString(currentLabel, ctx, (int) plankX + plankPosition.x - Assets.hudFont.getStringWidth(currentLabel) / 2, plankPosition.y + (int) plankY, 253, 232, 61, 255, textAlpha);
        Assets.hudFont.drawString(nextLabel, ctx, (int) plankX + 800 + plankPosition.x - Assets.hudFont.getStringWidth(nextLabel) / 2, plankPosition.y + (int) plankY, 253, 232, 61, 255, textAlpha);

        backButton.draw(ctx);
    }

    @Override
    public void onKeyPressed(int keycode) {
    }


    @Override
    public void onKeyReleased(int keycode) {
    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        // A back press only sets the flag; the switch happens in the next update.
        if (backButton.contains(x, y)) {
            GameController.playClickSound();
            exitRequested = true;
        }

        // Pressing records the pointer, so its release advances one scene through nextScene.
        this.pointerId = pointer;
    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {
        if (pointerId == pointer) {
            nextScene();
        }
    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {
    }

    @Override
    public void onUserSelection(int dir) {
    }

    @Override
    public void onSwipe(int keyCode, int param) {
        pointerId = -999;
        if (keyCode == 118) {
            nextScene();
        } else if (keyCode == 119) {
            previousScene();
        }

    }

    @Override
    public void onUserInput(String msg) {
    }

    @Override
    public void onNotice(String msg) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void deallocate() {
        AssetManager.releaseScreen(this, null, false);
    }

    @Override
    public void render3D(ModelBatch ctx) {
    }

    private void loadAssets() {
        background = new Bitmap("Images/GUI/Menu/menubg.png");
        backImage = new Bitmap("Images/GUI/Help/back");

        plank = new Bitmap("Images/GUI/Help/plank");
        // All six scenes load the same skeleton at scale 0.26 and differ only in the looping
        // animation set below.
        tutorialScenes = new SpineAnimation[]{
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
                new SpineAnimation("Images/GameObjects/Tutorial/Scene/", "skeleton", 0.26f, this),
        };

        tutorialScenes[0].setAnimation("doubleJump", true);
        tutorialScenes[1].setAnimation("pickUp", true);
        tutorialScenes[2].setAnimation("jumpOver", true);
        tutorialScenes[3].setAnimation("switch", true);
        tutorialScenes[4].setAnimation("glide", true);
        tutorialScenes[5].setAnimation("cannon", true);

        // Places scene i at x = i*800 + 400, so scene 0 starts at (400, 240).
        positionScenes(0);

        backButton = Button2.create(0, 80f, 48f, backImage);
        try {
            // The font goes into the shared Assets.hudFont; a load failure is only printed and
            // leaves that field unchanged.
            Assets.hudFont = new GameFont("/Images/GUI/HUD/fonts", "HUDFont");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        plankPosition = new Vector3(plank.getWidth() / 2, plank.getHeight() * 0.1f);
    }

    public void positionScenes(float pos) {
        for (int i = 0; i < tutorialScenes.length; i++) {
            // With pos -800, scene 1 sits at x 400, scene 0 at -400 and scene 2 at 1200.
            tutorialScenes[i].skeleton.setPosition(i * 800 + pos + 400f, 240f);
        }
    }

    private void previousScene() {
        // At either end the call does nothing, so no click plays and slideProgress is kept.
        if (currentIndex > 0) {
            currentIndex--;
            slideProgress = 0;
            GameController.playClickSound();
        }

    }

    private void nextScene() {
        if (currentIndex < tutorialScenes.length - 1) {
            currentIndex++;
            // Resetting slideProgress restarts the easing from the current scrollX toward the new
            // target.
            slideProgress = 0;
            GameController.playClickSound();
        }
    }

    private String nextLabel;
    private String currentLabel;
    private String previousLabel;

    /**
     * Maps the six animation names used by loadAssets to display text and returns an empty string
     * for any other name; a null name throws NullPointerException because equals is called on it.
     */
    public static String labelFor(String name) {
        String text = "";
        if (name.equals("doubleJump")) {
            text = "Double Jump";
        } else if (name.equals("pickUp")) {
            text = "Pick Up";
        } else if (name.equals("jumpOver")) {
            text = "Jump Over";
        } else if (name.equals("switch")) {
            text = "Switch";
        } else if (name.equals("glide")) {
            text = "Glide";
        } else if (name.equals("cannon")) {
            text = "Cannon";
        }
        return text;
    }

    @Override
    public void onAnimationComplete(int index) {

    }

    @Override
    public void onAnimationEvent(int index, float timeMultiplier, String animName) {

    }


}
