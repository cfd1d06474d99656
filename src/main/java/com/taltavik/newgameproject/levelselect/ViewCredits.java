/*
 * Shows a scrolling credits screen built as a tree of heading and line nodes. The constructor
 * loads the credits image package, gives both node classes their fonts, builds the tree, lays it
 * out at the start position, and then loads the background and back button. Each update moves
 * scrollY by the auto-scroll speed plus any drag velocity and lays the tree out again, while
 * render draws the background, the tree and the back button. Touches on the follow-icon row open a
 * link, the back button, back key or key 101 go to screen 501, and deallocate releases what the
 * constructor loaded.
 */
package com.taltavik.newgameproject.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.core.Button2;
import com.taltavik.core.GameFont;
import com.taltavik.core.ScreenContext;
import com.taltavik.core.Vector3;
import com.taltavik.graphics.AssetManager;
import com.taltavik.graphics.Bitmap;
import com.taltavik.graphics.RandomUtil;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.riextensions.utilities.MainThread;

public class ViewCredits extends ScreenContext {
    /**
     * Static, so it outlives a screen instance; deallocate reads it and stops the music when it
     * equals 506.
     */
    public static int pendingScreen;
    public static String pendingText;

    /**
     * Sets both static fields back to 0 and null, so a later deallocate does not see a stale 506.
     */
    public static void reset() {
        pendingScreen = 0;
        pendingText = null;
    }

    /**
     * Vertical position passed to content.layout on every update; starts at 336 and is set to 480
     * once the tree leaves the screen.
     */
    private float scrollY;
    /**
     * Pixels subtracted from scrollY per update: 1 normally, doubled or negated while keys 114 or
     * 115 are held, and back to 1 on release.
     */
    private float scrollSpeed;
    /**
     * Pointer that owns the current drag; -99 matches no pointer, so onPointerDragged ignores
     * every event until the next press.
     */
    private int touchPointer;
    /**
     * Last drag delta in pixels, added to scrollY on every update until the next drag event, press
     * or release changes it.
     */
    private float scrollVelocity;
    /**
     * Y of the previous press or drag event, used to compute the next delta.
     */
    private float lastTouchY;
    private CreditNode content;
    private Bitmap backImage;
    private Bitmap background;
    private Vector3 layout;
    private Button2 backButton;
    /**
     * Null when GameController.pendingRestore was set at build time; every use of it is guarded by
     * that same flag.
     */
    private IconRow followRow;
    /**
     * Set by the back key and acted on in the next update, so the screen switch happens inside
     * update rather than in the key callback.
     */
    private boolean exitRequested;

    public ViewCredits() {
        super("ViewCredits");
        screenId = 502;

        // With speed 1 the credits move one pixel per update before any drag or key changes it.
        scrollSpeed = 1f;
        scrollY = 336;
        // Loaded before fonts and nodes are created, and unloaded again in deallocate.
        Bitmap.loadPackage("/Images/GUI/Credits/package");
        // Fonts are configured before buildContent, so both node classes already have them when
        // the first node is built.
        loadFonts();
        buildContent();
        // Runs last; backButton is null until here, and render and onPointerReleased use it
        // without a check.
        loadAssets();
        exitRequested = false;
    }

    private void loadFonts() {

        // A failure is only printed, so construction continues even if a font fails to load.
        try {
            CreditHeading.configure(new GameFont("Images/GUI/Credits/headingFont", "CH"), 10);
            CreditLine.configure(new GameFont("Images/GUI/Credits/contentFont", "CC"), 5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buildContent() {
        CreditNode gameTitle = new CreditHeading("Jungle Adventures 2");
        // Development and test builds get a blank line and the version string under the title;
        // other builds show the title alone.
        if (RandomUtil.isDevBuild() || RandomUtil.isTestBuild()) {
            gameTitle.add(new CreditLine(" "));
            gameTitle.add(new CreditLine("Version " + MainThread.getVersion()));
        }

        CreditNode copyright = buildCopyright();
        CreditNode credits = buildCredits();
        CreditHeading followHeading = new CreditHeading("FOLLOW US ON");
        Button2 buttons[];

        // Button ids 0, 1 and 2 match the cases in onPointerPressed; the buttons sit at x 300, 400
        // and 500 with y 100.
        if (!GameController.skipAds) {
            buttons = new Button2[]{
                    Button2.create(0, 2 * 150, 100, new Bitmap("Images/GUI/Credits/fb.png")),
                    Button2.create(1, 2 * 200, 100, new Bitmap("Images/GUI/Credits/gPlus.png")),
                    Button2.create(2, 2 * 250, 100, new Bitmap("Images/GUI/Credits/twitter.png"))
            };
        } else {
            // With skipAds set, the id 1 button is left out, so the row holds ids 0 and 2 at x 300
            // and 500 and no press can reach case 1.
            buttons = new Button2[]{
                    Button2.create(0, 2 * 150, 100, new Bitmap("Images/GUI/Credits/fb.png")),
                    Button2.create(2, 2 * 250, 100, new Bitmap("Images/GUI/Credits/twitter.png"))
            };
        }

        // Under pendingRestore no row is made, and the follow heading is not added either.
        if (!GameController.pendingRestore) {
            followRow = new IconRow(buttons);
        }

        content = new CreditHeading("");
        content.add(gameTitle);
        content.add(new CreditHeading(""));
        content.add(copyright);
        content.add(new CreditHeading(""));
        content.add(credits);
        if (!GameController.pendingRestore) {
            content.add(new CreditHeading(""));
            content.add(followHeading);
            content.add(new CreditHeading(""));
            content.add(followRow);
        }
        content.add(new CreditHeading(""));
        content.add(new CreditHeading("THANKS FOR PLAYING!!"));
        // Places every node from the starting scrollY of 336 before the first update runs.
        content.layout((int) scrollY);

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
        // Exit is handled before scrolling, so the last frame does not move the tree.
        if (exitRequested) {
            returnToMenu();
            return;
        }

        // auto scroll plus drag velocity; start again from the screen bottom once the text leaves the screen
        scrollY = scrollY - scrollSpeed;
        // Adds the drag delta on top of auto-scroll: with scrollSpeed 1 and a 10-pixel drag delta,
        // scrollY grows by 9 each update until the finger stops or lifts.
        scrollY += scrollVelocity * 1;
        content.layout(scrollY);

        // Both bounds checks put scrollY back at 480, once the tree's bottom drops below 0 or its
        // y rises above 480.
        if (content.bottom < 0) {
            scrollY = 480f;
        }
        if (content.y > 480f) {
            scrollY = 480f;
        }

    }

    @Override
    public void render(PolygonSpriteBatch ctx, float alpha) {
    }

    @Override
    public void onKeyPressed(int keycode) {
        // 114 speeds up, 115 reverses the scrolling, 101 leaves the screen
        if (keycode == 114) {
            // Doubles on each press, so pressing 114 twice without releasing gives 4.
            scrollSpeed *= 2;
        } else if (keycode == 115) {
            // Multiplying by -2 flips direction at double speed: 1 becomes -2, so scrollY then
            // rises by 2 per update.
            scrollSpeed *= -2;
        } else if (keycode == 101) {
            returnToMenu();
        }
    }

    @Override
    public void onKeyReleased(int keycode) {
        // Releasing either key restores speed 1, however many presses changed it.
        if ((keycode == 114) || (keycode == 115)) {
            scrollSpeed = 1;
        }
    }

    @Override
    public void onPointerPressed(int pointer, int x, int y) {
        // The row only exists without pendingRestore, so this guard keeps findButtonId off a null
        // field.
        if (!GameController.pendingRestore) {
            int index = followRow.findButtonId(x, y);
            // The id from findButtonId is matched to 0, 1 and 2, each opening its link through
            // RandomUtil.openUrl; any other result opens nothing.
            switch (index) {
                case 0: {
                    String url = "https://facebook.com/ExampleStudio";
                    RandomUtil.openUrl(url);
                    break;
                }
                case 1: {
                    String url = "https://plus.google.com/+ExampleStudio";
                    RandomUtil.openUrl(url);
                    break;
                }
                case 2: {
                    String url = "https://twitter.com/ExampleStudio";
                    RandomUtil.openUrl(url);
                    break;
                }
            }
        }
        // Every press, on an icon or not, also starts a drag with this pointer and stops any
        // motion left from the last drag.
        touchPointer = pointer;
        lastTouchY = y;
        scrollVelocity = 0f;

    }

    @Override
    public void onPointerReleased(int pointer, int x, int y) {
        // The back button acts on release rather than press, and drags that leave the screen area
        // also come through here.
        if (backButton.contains(x, y)) {
            returnToMenu();
        }
        scrollVelocity = 0f;
        // After release no pointer matches, so later drags are ignored until the next press.
        touchPointer = -99;
    }

    @Override
    public void onPointerDragged(int pointer, int x, int y) {
        if (touchPointer == pointer) {
            // Delta from the last event: moving from y 200 to 215 sets velocity 15.
            scrollVelocity = (y - lastTouchY);
            lastTouchY = y;

            // Leaving the area ends the drag as if the pointer were released, which also runs the
            // back-button test at that point.
            if (isOffScreen(x, y)) {
                onPointerReleased(pointer, x, y); // touch off
            }
        }
    }

    @Override
    public void onUserSelection(int dir) {
    }

    @Override
    public void deallocate() {
        // Releases screen assets, unloads the credits package and the fonts set by the
        // constructor, then unloads every package.
        AssetManager.releaseScreen(this, null, false);
        Bitmap.unloadPackage("/Images/GUI/Credits/package");
        CreditHeading.clearFont();
        CreditLine.clearFont();
        Bitmap.unloadAllPackages();
        // Music is stopped only when the pending screen is 506.
        if (pendingScreen == 506) {
            MusicManager.stopMusic();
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
    public void render3D(ModelBatch ctx) {
    }

    /**
     * True outside the rectangle x 40..760, y 24..456; points on those edges count as inside.
     */
    private boolean isOffScreen(int x, int y) {
        return (y < 24 || y > 456 || x < 40 || x > 760);
    }

    /**
     * A heading node with one child line; the section builders below all follow this
     * heading-plus-lines pattern.
     */
    private CreditNode buildPrivacyPolicy() {
        CreditNode privacy = new CreditHeading("Privacy Policy");
        privacy.add(new CreditLine("www.examplestudio.example/privacy"));
        return privacy;
    }

    private CreditNode buildDisclaimer() {
        CreditNode disclaimer = new CreditHeading("Disclaimer");
        disclaimer.add(new CreditLine("This software is provided without"));
        disclaimer.add(new CreditLine("warranty of any kind. Developer"));
        disclaimer.add(new CreditLine("will not be liable to any damages"));
        disclaimer.add(new CreditLine("or loss relating to your use"));
        disclaimer.add(new CreditLine("of this software"));
        disclaimer.add(new CreditLine("Visit www.examplestudio.example"));
        disclaimer.add(new CreditLine("for more details"));
        return disclaimer;
    }

    /**
     * Builds one heading per role, each followed by its name lines and a trailing empty line that
     * spaces it from the next section. Display order follows the root.add calls, not the order the
     * sections are built in; level design direction, for example, is shown before level design.
     */
    private CreditNode buildCredits() {

        CreditNode projectLead = new CreditHeading("Project Lead");
        projectLead.add(new CreditLine("Alex Morgan"));
        projectLead.add(new CreditLine("Sam Morgan"));
        projectLead.add(new CreditLine(""));

        CreditNode gameDesign = new CreditHeading("Game Design");
        gameDesign.add(new CreditLine("Sam Morgan"));
        gameDesign.add(new CreditLine(""));


        CreditNode mainProgramming = new CreditHeading("Main Programming");
        mainProgramming.add(new CreditLine("Chris B. Dalton"));
        mainProgramming.add(new CreditLine("Dana Ellis"));
        mainProgramming.add(new CreditLine("Pat G. Foster"));
        mainProgramming.add(new CreditLine("Alex Morgan"));
        mainProgramming.add(new CreditLine("Terry V. Grant"));
        mainProgramming.add(new CreditLine("Val D. Hayes"));
        mainProgramming.add(new CreditLine(""));

        CreditNode additionalProgramming = new CreditHeading("Additional Programming");
        additionalProgramming.add(new CreditLine("Andy D. Irwin"));
        additionalProgramming.add(new CreditLine("Shelby Jones"));
        additionalProgramming.add(new CreditLine(""));

        CreditNode engineProgramming = new CreditHeading("Game Engine Programming");
        engineProgramming.add(new CreditLine("Alex Morgan"));
        engineProgramming.add(new CreditLine(""));

        CreditNode iosPort = new CreditHeading("Ported on iOS by");
        iosPort.add(new CreditLine("Chris B. Dalton"));
        iosPort.add(new CreditLine(""));

        CreditNode windowsPort = new CreditHeading("Ported on Windows by");
        windowsPort.add(new CreditLine("Chris B. Dalton"));
        windowsPort.add(new CreditLine(""));

        CreditNode mainArt = new CreditHeading("Main Game Art");
        mainArt.add(new CreditLine("Aaron O. Kent"));
        mainArt.add(new CreditLine("Drew Lang"));
        mainArt.add(new CreditLine("Gwen Mills"));
        mainArt.add(new CreditLine("Max Nolan"));
        mainArt.add(new CreditLine("Robin Owens"));
        mainArt.add(new CreditLine("Sean S. Parker"));
        mainArt.add(new CreditLine(""));

        CreditNode artComposition = new CreditHeading("Art Composition");
        artComposition.add(new CreditLine("Aaron O. Kent"));
        artComposition.add(new CreditLine("Drew Lang"));
        artComposition.add(new CreditLine("Gwen Mills"));
        artComposition.add(new CreditLine("Sean S. Parker"));
        artComposition.add(new CreditLine(""));

        CreditNode characterSketches = new CreditHeading("Character Sketches");
        characterSketches.add(new CreditLine("Robin Owens"));
        characterSketches.add(new CreditLine(""));

        CreditHeading visualEffects = new CreditHeading("Visual Effects");
        visualEffects.add(new CreditLine("Mike B. Quinn"));
        visualEffects.add(new CreditLine("Sam Morgan"));
        visualEffects.add(new CreditLine(""));

        CreditNode animation = new CreditHeading("Animation");
        animation.add(new CreditLine("Mike B. Quinn"));
        animation.add(new CreditLine("Sam Morgan"));
        animation.add(new CreditLine(""));

        CreditNode animationAssistance = new CreditHeading("Animation Assistance");
        animationAssistance.add(new CreditLine("Lee Reed"));
        animationAssistance.add(new CreditLine(""));

        CreditNode storyStripArt = new CreditHeading("Story Strip Art");
        storyStripArt.add(new CreditLine("Dina Scott"));
        storyStripArt.add(new CreditLine("Ray P. Turner"));
        storyStripArt.add(new CreditLine("Robin Owens"));
        storyStripArt.add(new CreditLine("Stan Upton"));
        storyStripArt.add(new CreditLine(""));

        CreditNode storeArt = new CreditHeading("Store GUI Art");
        storeArt.add(new CreditLine("Ian Vance"));
        storeArt.add(new CreditLine("Mike B. Quinn"));
        storeArt.add(new CreditLine(""));

        CreditNode storyWriter = new CreditHeading("Story Writer");
        storyWriter.add(new CreditLine("Sam Morgan"));
        storyWriter.add(new CreditLine(""));


        CreditHeading levelDesign = new CreditHeading("Level Design");
        levelDesign.add(new CreditLine("Gary Walsh"));
        levelDesign.add(new CreditLine("Ian Vance"));
        levelDesign.add(new CreditLine("Mark Young"));
        levelDesign.add(new CreditLine("Nick Baxter"));
        levelDesign.add(new CreditLine("Abe B. Cole"));
        levelDesign.add(new CreditLine(""));

        CreditHeading levelDesignDirection = new CreditHeading("Level Design Direction");
        levelDesignDirection.add(new CreditLine("Sam Morgan"));
        levelDesignDirection.add(new CreditLine(""));

        CreditHeading testing = new CreditHeading("Testing");
        testing.add(new CreditLine("Ian Vance"));
        testing.add(new CreditLine("Mark Young"));
        testing.add(new CreditLine("Sam Morgan"));
        testing.add(new CreditLine(""));

        CreditHeading music = new CreditHeading("Music");
        music.add(new CreditLine("On the Ropes"));
        music.add(new CreditLine("Music by Jordan Fox"));
        music.add(new CreditLine("www.musicsite.example"));
        music.add(new CreditLine(""));

        CreditHeading qualityAssurance = new CreditHeading("Quality Assurance");
        qualityAssurance.add(new CreditLine("Alex Morgan"));
        qualityAssurance.add(new CreditLine("Sam Morgan"));
        qualityAssurance.add(new CreditLine(""));

        CreditHeading renderingEngine = new CreditHeading("Rendering Engine");
        renderingEngine.add(new CreditLine("libGDX"));
        renderingEngine.add(new CreditLine(""));

        CreditNode root = new CreditHeading("CREDITS");
        root.add(new CreditHeading(""));
        root.add(projectLead);
        root.add(gameDesign);
        root.add(mainProgramming);
        root.add(additionalProgramming);
        root.add(engineProgramming);
        root.add(mainArt);
        root.add(artComposition);
        root.add(characterSketches);
        root.add(visualEffects);
        root.add(animation);
        root.add(animationAssistance);
        root.add(storyStripArt);
        root.add(storeArt);
        root.add(storyWriter);
        root.add(levelDesignDirection);
        root.add(levelDesign);
        root.add(testing);
        root.add(music);
        root.add(qualityAssurance);
        root.add(renderingEngine);
        return root;
    }


    /**
     * Groups the legal text, studio heading, support contacts, privacy policy and disclaimer under
     * an untitled root, with empty headings between them as spacers.
     */
    private CreditNode buildCopyright() {
        CreditNode info = new CreditHeading("Copyright 2016");
        info.add(new CreditLine("~Example Studio Games Pvt Ltd."));
        info.add(new CreditLine(""));
        info.add(new CreditLine("Jungle Adventure 2|"));
        info.add(new CreditLine(""));
        info.add(new CreditLine("Game characters, Addu|, Example Studio"));
        info.add(new CreditLine("and logo are copyrights of Example Studio"));
        info.add(new CreditLine(" Games Pvt Ltd. and are protected by"));
        info.add(new CreditLine("copyrights and trademark laws."));
        info.add(new CreditLine(""));
        info.add(new CreditLine("All rights reserved"));

        CreditHeading rendered = new CreditHeading("Example Studio");

        CreditNode infoSupport = new CreditHeading("Info and Support");
        infoSupport.add(new CreditLine("www.examplestudio.example"));
        infoSupport.add(new CreditLine("support@examplestudio.example"));

        CreditNode privacyPolicy = buildPrivacyPolicy();
        CreditNode disclaimer = buildDisclaimer();

        CreditNode root = new CreditHeading("");
        root.add(info);
        root.add(new CreditHeading(""));
        root.add(rendered);
        root.add(new CreditHeading(""));
        root.add(infoSupport);
        root.add(new CreditHeading(""));
        root.add(privacyPolicy);
        root.add(new CreditHeading(""));
        root.add(disclaimer);

        return root;
    }

    /**
     * Loads the background and back image and puts the back button, id 12 and sized 100 by 100, at
     * (80, 432).
     */
    private void loadAssets() {
        backImage = new Bitmap("Images/GUI/Help/back");
        background = new Bitmap("Images/GUI/Credits/creditsBG.png");
        layout = new Vector3();
        layout.x = 80f;
        layout.y = 432f;
        backButton = Button2.createSized(12, (int) layout.x, (int) layout.y, backImage, 100, 100);
    }

    /**
     * Shared exit path for the back key, key 101 and the back button.
     */
    private void returnToMenu() {
        GameController.switchScreen(501);
    }

    @Override
    public void render(PolygonSpriteBatch ctx) {
        // Centers the background on (400, 240): a 1000 by 600 image is drawn at (-100, -60).
        Bitmap.drawAt(ctx, background, 400 - background.getWidth() / 2, 240 - background.getHeight() / 2);
        content.render(ctx);
        // Drawn last so the button stays on top of the scrolling text.
        backButton.draw(ctx);
    }

    @Override
    public void onSwipe(int keyCode, int param) {

    }

}
